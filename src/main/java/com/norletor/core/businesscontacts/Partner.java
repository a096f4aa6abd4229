/*
 * Maps the local "partner" table of group members and turns server member lists into its rows.
 * fromMapList builds rows through fromMap and tags each with the group id as parentid and the
 * login uid as myid. save and saveAll replace a member's row within that group, so one person can
 * have a row per group. listUnique reduces those to one row per id, while searchByName, the two
 * counts and listByParent read rows as stored. Every query filters on the account's myid, and most
 * return empty or zero when the user has no contactor record.
 */
package com.norletor.core.businesscontacts;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.LoginUtil;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.contactor.Contactor;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@DatabaseTable(tableName = "partner")
public class Partner implements IProguardFields, Serializable {

    private static final long serialVersionUID = -4189613102881453645L;

    /**
     * Upper-cased server id of the person; it is not unique in the table, because the same person
     * is stored once per group.
     */
    @DatabaseField
    private String id; // 用户标识id
    @DatabaseField
    private String enable;
    @DatabaseField
    private String companyid; // 所在公司标识id
    @DatabaseField
    private String loginid; // 登陆账号
    @DatabaseField
    private String name; // 员工姓名
    @DatabaseField
    private String email; // 员工邮箱
    @DatabaseField
    private String mobilephone; // 手机号码
    @DatabaseField
    private String telephone; // 办公电话
    @DatabaseField
    private String exttel; // 办公分机
    @DatabaseField
    private String fax; // 传真
    @DatabaseField
    private String department; // 所在部门
    @DatabaseField
    private String position; // 职务
    @DatabaseField
    private String ismale; // 性别
    @DatabaseField
    private String isadmin; // 是否是管理员
    @DatabaseField
    private String borndate; // 出生日期
    @DatabaseField
    private String signing;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String myid;
    /**
     * Upper-cased id of the group the row was fetched for; together with id and myid it identifies
     * a row.
     */
    @DatabaseField
    private String parentid;

    /**
     * Returns null when Id is blank, so fromMapList drops a server entry without an id instead of
     * storing it. Every other field is copied as text, with ids upper-cased by their setters.
     */
    public static Partner fromMap(JsonNode node, String parentId) {
        Partner partner = new Partner();
        partner.setId(node.getString("Id"));
        if (CommonUtils.isBlank(partner.getId())) {
            return null;
        }
        partner.setEnable(node.getString("Enable"));
        partner.setCompanyId(node.getString("CompanyId"));
        partner.setLoginId(node.getString("LoginId"));
        partner.setName(node.getString("Name"));
        partner.setEmail(node.getString("Email"));
        partner.setMobilePhone(node.getString("MobilePhone"));
        partner.setTelephone(node.getString("Telephone"));
        partner.setExtTel(node.getString("ExtTel"));
        partner.setFax(node.getString("Fax"));
        partner.setDepartment(node.getString("Department"));
        partner.setPosition(node.getString("Position"));
        partner.setIsMale(node.getString("IsMale"));
        partner.setIsAdmin(node.getString("IsAdmin"));
        partner.signing = node.getString("Signing");
        partner.setBornDate(node.getString("BornDate"));
        partner.setNickname(node.getString("Nickname"));
        partner.setParentId(parentId);
        partner.setMyId(LoginUtil.getLoginUid2());

        return partner;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id.toUpperCase();
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getCompanyId() {
        return companyid;
    }

    public void setCompanyId(String companyid) {
        this.companyid = companyid.toUpperCase();
    }

    public String getParentId() {
        return this.parentid;
    }

    public void setLoginId(String loginid) {
        this.loginid = loginid.toUpperCase();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobilePhone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setExtTel(String exttel) {
        this.exttel = exttel;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setIsMale(String ismale) {
        this.ismale = ismale;
    }

    public void setIsAdmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public void setBornDate(String borndate) {
        this.borndate = borndate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setParentId(String parentid) {
        this.parentid = parentid.toUpperCase();
    }

    public void setMyId(String myid) {
        this.myid = myid.toUpperCase();
    }

    /**
     * Returns the account's rows with repeated ids removed, keeping the first row the query yields
     * for each id, so a person in three groups appears once. The result is empty without a
     * contactor record.
     */
    public static List<Partner> listUnique(AppContext appContext) throws SQLException {
        Contactor currentContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
        List<Partner> partners = new ArrayList<>();
        List<Partner> unique = new ArrayList<>();
        if (currentContactor != null) {
            QueryBuilder<Partner, Integer> qbP = DaoManager.getInstance(appContext).dao_partner.queryBuilder();

            Where<Partner, Integer> w = qbP.where();
            w.eq("myid", LoginUtil.getLoginUid2().toUpperCase());
            partners = w.query();
            // collected ids kept in a set to skip duplicates
            Set<String> ids = new HashSet<>();
            for (Partner partner : partners) {
                // The check is an exact match against the collected ids.
                if (!ids.contains(partner.getId())) {
                    unique.add(partner);
                    ids.add(partner.getId());
                }
            }
            return unique;
        } else {
            return partners;
        }
    }

    /**
     * keyword is wrapped in % for a substring LIKE match, so % or _ inside it also act as
     * wildcards, and an empty keyword matches every non-null name. Results are not de-duplicated,
     * so a person in several groups appears several times.
     */
    public static List<Partner> searchByName(AppContext appContext, String keyword) throws SQLException {
        Contactor currentContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
        List<Partner> results = new ArrayList<Partner>();
        if (currentContactor != null) {
            QueryBuilder<Partner, Integer> qbP = DaoManager.getInstance(appContext).dao_partner.queryBuilder();

            Where<Partner, Integer> w = qbP.where();
            w.eq("myid", LoginUtil.getLoginUid2().toUpperCase()).and().like("name", "%" + keyword + "%");
            results = w.query();
            return results;
        }
        return results;
    }

    /**
     * Keeps input order and skips entries that fromMap rejected; bId becomes the parentid of each
     * row.
     */
    public static List<Partner> fromMapList(List<JsonNode> nodes, String bId) {
        List<Partner> partners = new ArrayList<Partner>();
        for (JsonNode json : nodes) {
            Partner partner = Partner.fromMap(json, bId);
            if (partner != null) {
                partners.add(partner);
            }
        }
        return partners;
    }

    /**
     * Deletes the account's row with the same id and parentid before create, so a group resync
     * replaces its members' rows while rows of the same person under other groups stay. Null input
     * is ignored.
     */
    public static void save(AppContext appContext, Partner partner) throws SQLException {
        if (partner != null) {
            deleteOne(appContext, partner.getCompanyId(), partner.getParentId(), partner.getId());
            DaoManager.getInstance(appContext).dao_partner.create(partner);
        }
    }

    /**
     * Removes the current account's row for person id in group parentId; both ids are compared as
     * passed.
     */
    public static void deleteOne(AppContext appContext, String companyId, String parentId, String id) throws SQLException {
        DeleteBuilder<Partner, Integer> db = DaoManager.getInstance(appContext).dao_partner.deleteBuilder();
        db.where().eq("myid", LoginUtil.getLoginUid2().toUpperCase()).and().eq("id", id).and()
                .eq("parentid", parentId);

        DaoManager.getInstance(appContext).dao_partner.delete(db.prepare());

    }

    public static void saveAll(AppContext appContext, List<Partner> items) throws SQLException {
        if (items != null) {
            for (Partner item : items) {
                save(appContext, item);
            }
        }
    }

    /**
     * Counts rows, not people: a person stored under two groups adds two. Returns 0 without a
     * contactor record.
     */
    public static long countAll(AppContext appContext) throws SQLException {
        Contactor currentContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
        long count = 0;
        if (currentContactor != null) {
            QueryBuilder<Partner, Integer> qbP = DaoManager.getInstance(appContext).dao_partner.queryBuilder();

            Where<Partner, Integer> w = qbP.where();
            w.eq("myid", LoginUtil.getLoginUid2().toUpperCase());
            count = w.countOf();
        }
        return count;
    }

    /**
     * parentId is upper-cased here to match the stored form; once a contactor record exists, a
     * null parentId throws NullPointerException.
     */
    public static long countByParent(AppContext appContext, String parentId) throws SQLException {
        Contactor currentContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
        long count = 0;
        if (currentContactor != null) {
            QueryBuilder<Partner, Integer> qbP = DaoManager.getInstance(appContext).dao_partner.queryBuilder();

            Where<Partner, Integer> w = qbP.where();
            w.eq("myid", LoginUtil.getLoginUid2().toUpperCase()).and().eq("parentid", parentId.toUpperCase());
            count = w.countOf();
        }
        return count;
    }

    /**
     * Unlike countByParent, this method does not upper-case parentId and does no contactor check,
     * so callers pass the id in stored form.
     */
    public static List<Partner> listByParent(AppContext appContext, String parentId) throws SQLException {
        return DaoManager.getInstance(appContext).dao_partner.queryBuilder().where().eq("parentid", parentId).and()
                .eq("myid", LoginUtil.getLoginUid2().toUpperCase()).query();
    }

}
