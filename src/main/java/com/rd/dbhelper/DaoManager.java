/*
 * Gets one DataBaseHelper through OrmLite's OpenHelperManager and keeps a DAO for each entity
 * table in public fields, shared through a lazily created static instance. The constructor fills
 * every DAO field inside one try block, in the order written. close hands the helper back to
 * OpenHelperManager and resets the static instance so the next getInstance call builds a new one.
 */
package com.rd.dbhelper;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.rd.common.LogUtil;

import java.sql.SQLException;

public class DaoManager {

    /**
     * Each field stays null until the constructor assigns it, and stays null if an earlier getter
     * in the constructor throws.
     */
    public Dao dao_Contacts = null, dao_group = null, dao_groupmember = null,
            dao_conversation = null, dao_message = null, dao_qun = null,
            dao_qunmember = null, dao_productitem = null,
            dao_messagestate = null, dao_phonecontacts = null,
            dao_archive = null, dao_label = null,
            dao_counterPartyHistory = null, dao_cardmodule = null,
            dao_mycard = null, dao_sortmodel = null, dao_groupcard = null,
            dao_news = null, dao_newsUnlick = null, dao_wifirecords = null,
            dao_newsPrograma = null, dao_documentHtml5 = null,
            dao_onlineperson = null, dao_business = null, dao_partner = null;

    public Dao dao_CalendarEvent;
    /**
     * Shared instance returned by getInstance; close sets it back to null.
     */
    private static DaoManager manager = null;
    
    public DataBaseHelper helper;

    /**
     * The context is used only when no shared instance exists; later calls return the cached
     * manager whatever context they pass.
     */
    public static DaoManager getInstance(Context context) {
        if (manager == null) {
            manager = new DaoManager(context);
        }
        return manager;
    }

    public DaoManager(Context context) {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DataBaseHelper.class);
        }
        
        // The first SQLException stops the chain, so if getQunDao throws, dao_qun and every field
        // assigned after it stay null while the earlier ones keep their DAOs.
        try {
            dao_CalendarEvent = helper.getCalendarEventDao();
            dao_Contacts = helper.getContactsDao();
            dao_group = helper.getGroupDao();
            dao_groupmember = helper.getGroupMemberDao();
            dao_message = helper.getMessageDao();
            dao_conversation = helper.getConversationDao();
            dao_qun = helper.getQunDao();
            dao_qunmember = helper.getQunMemberDao();
            dao_productitem = helper.getProductItemDao();
            dao_messagestate = helper.getMessageStateDao();
            dao_archive = helper.getArchiveDao();
            dao_phonecontacts = helper.getPhoneContactsDao();
            dao_label = helper.getLabelDao();
            dao_counterPartyHistory = helper.getCounterPartyHistory();
            dao_cardmodule = helper.getCardModuleDao();
            dao_mycard = helper.getMyCardDao();
            dao_sortmodel = helper.getSortModelDao();
            dao_groupcard = helper.getGroupCardDao();
            dao_news = helper.getNewsDao();
            dao_newsUnlick = helper.getNewsUnlikeDao();
            dao_wifirecords = helper.getWifiRecordDao();
            dao_newsPrograma = helper.getNewsProgramaDao();
            dao_documentHtml5 = helper.getDocumentHtml5Dao();
            dao_onlineperson = helper.getOnLinePersonDao();
            dao_business = helper.getBusinessDao();
            dao_partner = helper.getPartnerDao();

        } catch (SQLException e) {
            // The exception is only logged, so callers get a manager whose remaining DAO fields
            // are null rather than an error.
            LogUtil.logException(e);
        }

    }

    /**
     * Clearing helper makes a second call do nothing. The shared instance is dropped, so the next
     * getInstance call builds a new one.
     */
    public void close() {
        if (helper != null) {
            helper.close();
            OpenHelperManager.releaseHelper();
            helper = null;
            // The static reference is cleared only when it points at this object, so closing a
            // DaoManager built directly with the public constructor leaves the shared one in
            // place.
            if (manager == this) {
                manager = null;
            }
        }
    }
}
