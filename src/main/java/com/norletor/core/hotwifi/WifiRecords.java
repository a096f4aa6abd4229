/*
 * ORMLite entity for the WifiRecords table, one row per file transfer, with static helpers that go
 * through DaoManager's dao_wifirecords. insert stores a row, queryByStatus and queryByUid filter
 * on the isnew and uid columns, and updateStatus rewrites isnew for one cordid. Every column
 * except the generated key is a string, so dates, sizes and flags are stored as text;
 * SocketClient.saveRecord fills one row for each received file.
 */
package com.norletor.core.hotwifi;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * wifi传输记录表
 *
 */
@DatabaseTable(tableName = "WifiRecords")
public class WifiRecords implements IProguardFields, Serializable {

    private static final long serialVersionUID = -3097748579894931352L;

    /**
     * Key assigned by the database on insert; updateStatus addresses rows by it.
     */
    @DatabaseField(generatedId = true)
    private int cordid;

    /**
     * Timestamp as text; SocketClient writes it as yyyy-MM-dd HH:mm:ss.
     */
    @DatabaseField
    private String corddate;

    @DatabaseField
    private String mycount;

    @DatabaseField
    private String tocount;

    /**
     * Flag compared as an exact string in queryByStatus; received records are stored with false.
     */
    @DatabaseField
    private String isnew;

    /**
     * Direction label such as tosign or fromsign; received files get fromsign.
     */
    @DatabaseField
    private String sendoraccpt;

    @DatabaseField
    private String toname;

    @DatabaseField
    private String filename;

    @DatabaseField
    private String filepath;

    /**
     * Size as text; received files store their byte count in decimal.
     */
    @DatabaseField
    private String filesize;

    @DatabaseField
    private String uid;

    /**
     * Returns what the dao's create returns, or 0 for a null entity without touching the database;
     * an SQLException reaches the caller.
     */
    public static int insert(AppContext context,
                             WifiRecords guoJiEntity) throws SQLException {
        int car = 0;
        if (guoJiEntity != null) {
            car = DaoManager.getInstance(context).dao_wifirecords
                    .create(guoJiEntity);
        }
        return car;
    }


    //按isnew查询记录
    public static List queryByStatus(AppContext context, String isnew) throws SQLException {
        // Exact string match on isnew, so the argument false returns the records saved for
        // received files.
        List results = DaoManager.getInstance(context).dao_wifirecords.queryBuilder()
                .where()
                .eq("isnew", isnew).query();
        return results;
    }

    public static void updateStatus(AppContext context, int cordid, String isnew) throws SQLException {
        // Changes only the isnew column of the row whose cordid matches; when no row matches,
        // nothing changes.
        UpdateBuilder<WifiRecords, ?> builder = DaoManager.getInstance(context).dao_wifirecords
                .updateBuilder();
        builder.updateColumnValue("isnew", isnew).where().eq("cordid", cordid);
        builder.update();
    }

    public static List queryByUid(AppContext context, String uid) throws SQLException {
        // All records stored under one user id; an unknown uid gives an empty list.
        List results = DaoManager.getInstance(context).dao_wifirecords.queryBuilder()
                .where()
                .eq("uid", uid).query();
        return results;
    }

    /**
     * Direction labels written into sendoraccpt; received records use fromsign.
     */
    public static String tosign = "发给:";
    public static String fromsign = "来自:";

    public int getCordid() {
        return cordid;
    }

    public void setCordid(int cordid) {
        this.cordid = cordid;
    }

    public void setCorddate(String corddate) {
        this.corddate = corddate;
    }

    public String getCorddate() {
        return this.corddate;
    }

    public void setMycount(String mycount) {
        this.mycount = mycount;
    }

    public String getMycount() {
        return this.mycount;
    }

    public void setTocount(String tocount) {
        this.tocount = tocount;
    }

    public String getTocount() {
        return this.tocount;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getSendoraccpt() {
        return sendoraccpt;
    }

    public void setSendoraccpt(String sendoraccpt) {
        this.sendoraccpt = sendoraccpt;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
