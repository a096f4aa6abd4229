/*
 * OrmLite SQLite open helper for the database file yun2win.db at schema version 143, which Android
 * opens and, by comparing versions, sends to onCreate or onUpgrade. onCreate creates each entity
 * table if it is missing, each in its own try block so one failure does not stop the rest.
 * onUpgrade drops selected tables and reruns onCreate to rebuild them; for databases older than
 * 139 it runs the DataTableCopyUtil temp-table SQL around that rebuild. The getters lazily create
 * and cache one DAO per entity and are called by DaoManager, while the temp-table helpers go back
 * through DaoManager.getInstance to reach the Contacts DAO.
 */
package com.rd.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norletor.core.businesscontacts.Business;
import com.norletor.core.businesscontacts.Partner;
import com.norletor.core.hotwifi.WifiRecords;
import com.norletor.core.news.NewsArticle;
import com.norletor.core.news.NewsArticleUnlike;
import com.norletor.core.news.NewsPrograma;
import com.rd.base.AppContext;
import com.rd.bean.Archive;
import com.rd.bean.CounterPartySearchHistory;
import com.rd.bean.MyVisitingCard;
import com.rd.bean.ProductItem;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.widget.calendarevent.CalendarEvent;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Group;
import com.rd.widget.contactor.GroupMember;
import com.rd.widget.contactor.Label;
import com.rd.widget.contactor.OnLinePerson;
import com.rd.widget.contactor.PhoneContactsData;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.DocumentHtml5;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageState;
import com.rd.widget.sortlistview.SortModel;
import com.rd.widget.visitingCard.GroupCard;

import java.sql.SQLException;

/**
 * 数据库管理类
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private final static String TAG = DataBaseHelper.class.getSimpleName();
    private final static String DATABASE_NAME = "yun2win.db";

    /**
     * Raising this makes Android call onUpgrade with the stored version as oldVersion and this
     * value as newVersion. The oldVersion < 139 branches there run for databases older than 139.
     */
    private final static int DATABASE_VERSON = 143;

    /**
     * Kept so the temp-table helpers can reach DaoManager.getInstance.
     */
    private Context mcontext;

    /**
     * Each Dao field is null until its getter first runs and then holds the DAO OrmLite returned
     * for that entity class.
     */
    private Dao dao_CalendarEvent = null;

    private Dao dao_Contacts = null;

    /**
     * 群组列表
     */
    private Dao dao_group = null;

    /**
     * 群组成员列表
     */
    private Dao dao_groupmember = null;

    /**
     * 群列表
     */
    private Dao dao_qun = null;

    /**
     * 群成员列表
     */
    private Dao dao_qunmember = null;

    private Dao dao_conversation = null;

    private Dao dao_message = null;

    private Dao dao_productitem = null;

    private Dao dao_messagestate = null;

    private Dao dao_archive = null;

    private Dao dao_phonecontacts = null;

    private Dao dao_label = null;
    private Dao dao_counterPartyHistory = null;
    private Dao dao_cardmodule = null;  //我的名片模块
    private Dao dao_mycard = null;  //我的名片信息表
    private Dao dao_sortmodel = null;
    private Dao dao_groupcard = null;  //群名片
    
    private Dao dao_news =null;
    private Dao dao_newsUnlick = null;
    
    /**
     * Public, so callers can read it directly, but it is null until getWifiRecordDao has run.
     */
    public  Dao dao_wifirecords =null;
    public  Dao dao_newsPrograma =null;
    private Dao dao_documentHtml5 = null;
    private Dao dao_onlineperson = null;
    private Dao dao_business = null;
    private Dao dao_partner = null;

    
    /**
     * The null argument is the cursor factory; the version passed here is what Android compares
     * with the stored one to choose onCreate or onUpgrade.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSON);
        this.mcontext = context;

    }

    @Override
    public void close() {
        // Closes the underlying connection first, then clears 13 cached DAO fields so their
        // getters fetch new DAOs afterwards; the others, such as dao_conversation, dao_news and
        // dao_partner, keep the DAO they already hold.
        super.close();
        dao_CalendarEvent = null;
        dao_Contacts = null;
        dao_group = null;
        dao_groupmember = null;
        dao_message = null;
        dao_qun = null;
        dao_qunmember = null;
        dao_archive = null;
        dao_phonecontacts = null;
        dao_counterPartyHistory = null;
        dao_cardmodule = null;
        dao_mycard = null;
        dao_sortmodel = null;
    }
    
     /**
      * Runs the create-temp SQL through the shared DaoManager's Contacts DAO, so calling it may
      * create that shared instance. Any exception is logged and swallowed, so onUpgrade carries on
      * with the drops even if this step failed.
      */
     public void creatTempTable(){
         try {
             Dao dao = DaoManager.getInstance(mcontext).dao_Contacts;
             dao.executeRaw(DataTableCopyUtil.CREATE_TEMP_CONTACTOR);
         } catch (Exception e) {
             LogUtil.logException(e);
         }
     }
     
     /**
      * Runs the drop SQL for the temp table through the same Contacts DAO; failures are logged and
      * swallowed.
      */
     public void dropTempTable(){
         try {
             Dao dao = DaoManager.getInstance(mcontext).dao_Contacts;
             dao.executeRaw(DataTableCopyUtil.DROP_CONTACTOR);
         } catch (Exception e) {
             LogUtil.logException(e);
         }
     }
     
     /**
      * Runs the insert SQL through the shared Contacts DAO; it must come after onCreate has
      * rebuilt the Contactor table, and any failure is logged, not thrown.
      */
     public void insertData(int oleVersion){
         try {
             Dao dao = DaoManager.getInstance(mcontext).dao_Contacts;
             dao.executeRaw(DataTableCopyUtil.INSERT_DATA_CONTACTOR);
         } catch (Exception e) {
             LogUtil.logException(e);
         }
         
     }

    /**
     * Every getter follows this pattern: on the first call it asks OrmLite's getDao for the entity
     * class and caches the result. A SQLException from getDao reaches the caller and leaves the
     * field null, so the next call tries again.
     */
    public Dao getArchiveDao() throws SQLException {
        if (dao_archive == null) {
            dao_archive = getDao(Archive.class);
        }
        return dao_archive;
    }
    
    public Dao getBusinessDao() throws SQLException {
        if (dao_business == null) {
            dao_business = getDao(Business.class);
        }
        return dao_business;
    }

    public Dao getCalendarEventDao() throws SQLException {
        if (dao_CalendarEvent == null) {
            dao_CalendarEvent = getDao(CalendarEvent.class);
        }
        return dao_CalendarEvent;
    }
    public Dao getCardModuleDao() throws SQLException {  //我的名片模块的数据库
        if (dao_cardmodule == null) {
            dao_cardmodule = getDao(VisitingCardModule.class);
        }
        return dao_cardmodule;
    }

    public Dao getContactsDao() throws SQLException {
        if (dao_Contacts == null) {
            dao_Contacts = getDao(Contactor.class);
        }
        return dao_Contacts;
    }

    public Dao getConversationDao() throws SQLException {
        if (dao_conversation == null) {
            dao_conversation = getDao(Conversation.class);
        }
        return dao_conversation;
    }

    public Dao getCounterPartyHistory() throws SQLException {
        if (dao_counterPartyHistory == null) {
            dao_counterPartyHistory = getDao(CounterPartySearchHistory.class);
        }
        return dao_counterPartyHistory;
    }

    public Dao getDocumentHtml5Dao() throws SQLException {
        if (dao_documentHtml5 == null) {
            dao_documentHtml5 = getDao(DocumentHtml5.class);
        }
        return dao_documentHtml5;
    }

    public Dao getGroupCardDao() throws SQLException {
        if (dao_groupcard == null) {
            dao_groupcard = getDao(GroupCard.class);
        }
        return dao_groupcard;
    }

    public Dao getGroupDao() throws SQLException {
        if (dao_group == null) {
            dao_group = getDao(Group.class);
        }
        return dao_group;
    }

    public Dao getGroupMemberDao() throws SQLException {
        if (dao_groupmember == null) {
            dao_groupmember = getDao(GroupMember.class);
        }
        return dao_groupmember;
    }

    public Dao getLabelDao() throws SQLException {
        if (dao_label == null) {
            dao_label = getDao(Label.class);
        }
        return dao_label;
    }

    public Dao getMessageDao() throws SQLException {
        if (dao_message == null) {
            dao_message = getDao(MessageModel.class);
        }
        return dao_message;
    }

    public Dao getMessageStateDao() throws SQLException {
        if (dao_messagestate == null) {
            dao_messagestate = getDao(MessageState.class);
        }
        return dao_messagestate;
    }

    public Dao getMyCardDao() throws SQLException {  //我的名片信息的数据库
        if (dao_mycard == null) {
            dao_mycard = getDao(MyVisitingCard.class);
        }
        return dao_mycard;
    }

    public Dao getNewsDao() throws SQLException {
        if (dao_news == null) {
            dao_news = getDao(NewsArticle.class);
        }
        return dao_news;
    }

    public Dao getNewsProgramaDao() throws SQLException {
        if (dao_newsPrograma == null) {
            dao_newsPrograma = getDao(NewsPrograma.class);
        }
        return dao_newsPrograma;
    }

    public Dao getNewsUnlikeDao() throws SQLException {
        if (dao_newsUnlick == null) {
            dao_newsUnlick = getDao(NewsArticleUnlike.class);
        }
        return dao_newsUnlick;
    }

    public Dao getOnLinePersonDao() throws SQLException {
        if (dao_onlineperson == null) {
            dao_onlineperson = getDao(OnLinePerson.class);
        }
        return dao_onlineperson;
    }

    public Dao getPartnerDao() throws SQLException {
        if (dao_partner == null) {
            dao_partner = getDao(Partner.class);
        }
        return dao_partner;
    }

    public Dao getPhoneContactsDao() throws SQLException {
        if (dao_phonecontacts == null) {
            dao_phonecontacts = getDao(PhoneContactsData.class);
        }
        return dao_phonecontacts;
    }

    public Dao getProductItemDao() throws SQLException {
        if (dao_productitem == null) {
            dao_productitem = getDao(ProductItem.class);
        }
        return dao_productitem;
    }

    public Dao getQunDao() throws SQLException {
        if (dao_qun == null) {
            dao_qun = getDao(Qun.class);
        }
        return dao_qun;
    }

    public Dao getQunMemberDao() throws SQLException {
        if (dao_qunmember == null) {
            dao_qunmember = getDao(QunMember.class);
        }
        return dao_qunmember;
    }

    public Dao getSortModelDao() throws SQLException {
        if (dao_sortmodel == null) {
            dao_sortmodel = getDao(SortModel.class);
        }
        return dao_sortmodel;
    }

    public Dao getWifiRecordDao() throws SQLException {
        if (dao_wifirecords == null) {
            dao_wifirecords = getDao(WifiRecords.class);
        }
        return dao_wifirecords;
    }

    /**
     * createTableIfNotExists leaves existing tables and their columns as they are, so when
     * onUpgrade reruns this method only dropped or missing tables are built. Each table has its
     * own try block, so a failure on one is logged and the rest are still attempted.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // Logs the int that createTableIfNotExists returns along with the success text.
            Log.e("yun",
                    "Create database  : NewsPrograma ok "
                            + TableUtils.createTableIfNotExists(cs,
                                    NewsPrograma.class));
        } catch (Exception e) {
            Log.e("yun", "Create database err : NewsPrograma");
        }
        try {
            TableUtils.createTableIfNotExists(cs, CalendarEvent.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : CalendarEvent");
        }
        try {
            TableUtils.createTableIfNotExists(cs, Contactor.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Contactor");
        }

        try {
            TableUtils.createTableIfNotExists(cs, Group.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Group");
        }

        try {
            TableUtils.createTableIfNotExists(cs, GroupMember.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : GroupMember");
        }

        try {
            TableUtils.createTableIfNotExists(cs, Conversation.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Conversation");
        }

        try {
            // Logs the int that createTableIfNotExists returns, as for NewsPrograma.
            Log.e("yun",
                    "Create database  : MessageModel ok "
                            + TableUtils.createTableIfNotExists(cs,
                                    MessageModel.class));

        } catch (Exception e) {
            Log.e("yun", "Create database err : MessageModel");
        }

        try {
            TableUtils.createTableIfNotExists(cs, Qun.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Qun");
        }

        try {
            TableUtils.createTableIfNotExists(cs, QunMember.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : QunMember");
        }

        try {
            TableUtils.createTableIfNotExists(cs, ProductItem.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : ProductItem");
        }

        try {
            TableUtils.createTableIfNotExists(cs, MessageState.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : MessageState");
        }

        try {
            TableUtils.createTableIfNotExists(cs, PhoneContactsData.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : PhoneContactsData");
        }
        try {
            TableUtils.createTableIfNotExists(cs, Label.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Label");
        }
        try {
            TableUtils.createTableIfNotExists(cs,
                    CounterPartySearchHistory.class);
        } catch (Exception e) {
            Log.e("yun",
                    "Create database err : CounterPartySearchHistory");
        }
        try {
            TableUtils.createTableIfNotExists(cs, VisitingCardModule.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : VisitingCardModule");
        }
        try {
            TableUtils.createTableIfNotExists(cs, MyVisitingCard.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : MyVisitingCard");
        }
        try {
            TableUtils.createTableIfNotExists(cs, SortModel.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : SortModel");
        }

        try {
            TableUtils.createTableIfNotExists(cs, GroupCard.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : GroupCard");
        }
        try {
            TableUtils.createTableIfNotExists(cs, NewsArticle.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : NewsArticle");
        }
        
        try {
            TableUtils.createTableIfNotExists(cs, NewsArticleUnlike.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : NewsArticleUnlike");
        }
        try {
            TableUtils.createTableIfNotExists(cs, WifiRecords.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : WifiRecords");
        }
        try {
            TableUtils.createTableIfNotExists(cs, Archive.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Archive");
        }
        try {
            TableUtils.createTableIfNotExists(cs, DocumentHtml5.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : DocumentHtml5");
        }
        try {
            TableUtils.createTableIfNotExists(cs, OnLinePerson.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : OnLinePerson");
        }
        try {
            TableUtils.createTableIfNotExists(cs, Business.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Business");
        }
        try {
            TableUtils.createTableIfNotExists(cs, Partner.class);
        } catch (Exception e) {
            Log.e("yun", "Create database err : Partner");
        }

        // Logged after every attempt, even if some tables failed above.
        Log.e("yun", "Create database is okay");
    }

    /**
     * Tables dropped here are recreated empty by onCreate, so their rows are lost, except Contactor
     * rows copied back through the temp table. Tables not
     * dropped keep their old columns. For example, 138 to 143 drops NewsArticle, MessageModel,
     * ProductItem, Contactor and Qun, while 140 to 143 drops only Qun.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion,
            int newVersion) {

        // Any exception is logged and not rethrown, so Android's SQLiteOpenHelper still records
        // version 143 and this upgrade does not run again on the next open.
        try {

            // The temp table is created before the Contactor table is dropped further down, so the
            // insert step after onCreate has somewhere to copy rows from; with oldVersion 138 this
            // branch runs, with 139 or higher it is skipped.
            if (oldVersion < 139) {
                creatTempTable();
            }
            
            if (oldVersion < 139) {
                // Each drop passes ignoreErrors true and has its own try block, so a missing table
                // or a failed drop does not stop the others.
                try {
                    TableUtils.dropTable(cs, NewsArticle.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    TableUtils.dropTable(cs, MessageModel.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    TableUtils.dropTable(cs, ProductItem.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    TableUtils.dropTable(cs, Contactor.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            // Runs for every oldVersion, so even 142 to 143 empties the Qun table; onCreate below
            // rebuilds it.
            try {
                TableUtils.dropTable(cs, Qun.class, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rebuilds the tables dropped above with their current schema; tables that were not
            // dropped are left unchanged.
            onCreate(db, cs);
            
            if (oldVersion < 139) {
                // insertData must run after onCreate has recreated Contactor and before
                // dropTempTable removes the source; insertData is given newVersion.
                insertData(newVersion);
                dropTempTable();
                
                
                // Only for databases older than 127: passes the list from Contactor.queryAll back
                // to Contactor.add, both with the application context. Upgrading from 120 runs
                // this, and upgrading from 130 does not.
                if (oldVersion < 127) {
                    Contactor.add(
                            AppContext.getAppContext(),
                            Contactor.queryAll(AppContext.getAppContext()));
                }
                // Logged only on the oldVersion below 139 path; the failure message comes from the
                // outer catch.
                Log.e("yun", "onUpgrade database is okay");
            }
           
        } catch (Exception e) {
            Log.e("yun", "onUpgrade database is failed");
            LogUtil.logException(e);
        }

    }

}
