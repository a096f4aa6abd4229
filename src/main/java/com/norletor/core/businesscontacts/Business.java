/*
 * Maps the local "business" table of groups and turns server JSON into its rows. fromMap builds a
 * row from one JSON object, stamps it with the logged-in uid and moves the company's stored sync
 * time forward. save and saveAll replace rows by id. findCurrent, listRootByCompany and
 * listByParentId read the tree back, and root rows have an empty parentid. Every read and delete
 * here is limited to rows whose myid equals the upper-cased login uid, so one store can hold rows
 * for several accounts.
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
import com.rd.dbhelper.DaoManager;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.SharedPreferUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "business")
public class Business implements IProguardFields, Serializable {

    private static final long serialVersionUID = 176662627081786060L;

    @DatabaseField
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String companyid;
    @DatabaseField
    private String parentid;
    @DatabaseField
    private String date;
    @DatabaseField
    private String remark;
    @DatabaseField
    private int index;
    @DatabaseField
    private String isdel;
    @DatabaseField
    private String changetime;

    /**
     * Upper-cased login uid of the account the row was synced for; this column keeps each
     * account's rows apart.
     */
    @DatabaseField
    private String myid;

    public String getId() {
        return id;
    }
    public void setIndex(int index){
        this.index = index;
    }

    /**
     * Ids, company ids, parent ids and myid are stored upper-cased so later equality filters match
     * whatever case the server sent; a null argument throws NullPointerException.
     */
    public void setId(String id) {
        this.id = id.toUpperCase();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyId() {
        return companyid;
    }

    public void setCompanyId(String companyid) {
        this.companyid = companyid.toUpperCase();
    }

    public String getIsdel() {
        return isdel;
    }

    public void setParentId(String parentid) {
        this.parentid = parentid.toUpperCase();
    }

    public void setDate(String createTime) {
        this.date = createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMyId(String myid) {
        this.myid = myid.toUpperCase();
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public void setChangeTime(String changeTime) {
        this.changetime = changeTime;
    }

    /**
     * Returns the row of the logged-in user's company with the greatest changetime, or null when
     * the user has no contactor record or no such row exists.
     */
    public static Business findCurrent(AppContext appContext) throws SQLException {
        Contactor currentContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
        if (currentContactor != null) {
            QueryBuilder<Business, Integer> qbW = DaoManager.getInstance(appContext).dao_business.queryBuilder();
            // Descending order on changetime lets queryForFirst pick the latest change; changetime
            // is a string, so this holds only while all values share one fixed-width format.
            Where<Business, Integer> w = qbW.orderBy("changetime", false).where()
                    .eq("myid", LoginUtil.getLoginUid2().toUpperCase()).and()
                    .eq("companyid", currentContactor.getCompanyId());
            return w.queryForFirst();
        }
        return null;
    }

    public static Business fromMap(AppContext appContext, JsonNode json) {
        Business business = new Business();
        business.setId(json.getString("Id"));
        business.setName(json.getString("Name"));
        business.setCompanyId(json.getString("CompanyId"));
        business.setParentId(json.getString("ParentId"));
        business.setIndex(json.getInt("Index"));
        business.setDate(json.getString("Date"));
        business.setRemark(json.getString("Remark"));
        business.setIsdel(json.getString("IsDel"));
        String changeTime = json.getString("ChangeTime");
        // Only values of at least 19 characters are cut: a 23-character value keeps its first 19
        // characters, and its T separator becomes a space, giving a form that sorts as text.
        if (changeTime != null && changeTime.length() > 18) {
            // keep the newest change time as the company's sync time
            changeTime = changeTime.substring(0, 19).replace("T", " ");
            business.setChangeTime(changeTime);
            String lastSyncTime = SharedPreferUtil.getBusinessSyncTime(appContext, business.getCompanyId());
            // A text comparison works because both sides have the same 19-character layout; the
            // stored time only moves forward, so an older row never rolls it back.
            if (changeTime.compareTo(lastSyncTime) > 0) {
                SharedPreferUtil.setBusinessSyncTime(appContext, business.getCompanyId(), changeTime);
            }
        } else {
            // A null or short ChangeTime is written to the row as received. A full timestamp is
            // written in its cut form above.
            business.setChangeTime(json.getString("ChangeTime"));
        }
        // A row belongs to whoever is logged in at parse time, so parsing has to run under the
        // account that made the request.
        business.setMyId(LoginUtil.getLoginUid2());
        return business;
    }

    public static List<Business> fromMapList(AppContext appContext, List<JsonNode> nodes) {
        List<Business> businesses = new ArrayList<Business>();
        for (JsonNode json : nodes) {
            Business business = Business.fromMap(appContext, json);
            businesses.add(business);
        }
        return businesses;
    }

    /**
     * No field is declared as the table id, so create alone would add a second row for an id
     * already stored; deleting first gives replace semantics. Null input is ignored.
     */
    public static void save(AppContext appContext, Business business) throws SQLException {
        if (business != null) {
            deleteById(appContext, business.getId());
            DaoManager.getInstance(appContext).dao_business.create(business);
        }
    }

    public static void deleteById(AppContext appContext, String id) throws SQLException {

        DeleteBuilder<Business, Integer> db = DaoManager.getInstance(appContext).dao_business.deleteBuilder();
        db.where().eq("myid", LoginUtil.getLoginUid2().toUpperCase()).and().eq("id", id);

        DaoManager.getInstance(appContext).dao_business.delete(db.prepare());

    }

    /**
     * Root groups are rows stored with an empty parentid; companyId is compared as passed, and
     * stored company ids are upper case.
     */
    public static List<Business> listRootByCompany(AppContext appContext, String companyId) throws SQLException {
        return DaoManager.getInstance(appContext).dao_business.queryBuilder().where().eq("companyid", companyId)
                .and().eq("parentid", "").and().eq("myid", LoginUtil.getLoginUid2().toUpperCase()).query();
    }

    public static void saveAll(AppContext appContext, List<Business> businesses) throws SQLException {
        if (businesses != null) {
            for (Business business : businesses) {
                save(appContext, business);
            }
        }
    }

    /**
     * parentId is matched exactly, so callers pass the upper-cased form that setParentId stores.
     */
    public static List<Business> listByParentId(AppContext appContext, String parentId) throws SQLException {
        return DaoManager.getInstance(appContext).dao_business.queryBuilder().where().eq("parentid", parentId)
                .and().eq("myid", LoginUtil.getLoginUid2().toUpperCase()).query();
    }
}
