/*
 * SQL statements that rebuild several tables so their id-like text columns are stored in upper
 * case. Each table has one group of three strings: a rename that moves the old table to a _temp_
 * name, an INSERT ... SELECT that copies rows back under the original name through UPPER(), and a
 * DROP of the _temp_ table. The insert reads from the renamed table and writes to the original
 * name, so a table with that name must be created between the rename and the insert. The drop must
 * run only after the copy succeeds.
 */
package com.rd.dbhelper;

public class DataTableCopyUtil {

    /**
     * 先创建临时表，然后往数据库中插入新的表，并将数据插入数据库，最后删除临时表
     */
    public static String CREATE_TEMP_MESSAGE =
            "ALTER TABLE messages RENAME TO _temp_messages";
    /**
     * Run only after INSERT_DATA_MESSAGE or INSERT_DATA_MESSAGE_NEW has copied the rows, because
     * this discards the only remaining copy of the old data.
     */
    public static String DROP_MESSAGE =
            "DROP TABLE _temp_messages";
    /**
     * Target and source column lists match by position, twelve each; only _id, _creator and
     * _conversationid pass through UPPER, so for example 'ab12' is stored as 'AB12' while the
     * content and names keep their case.
     */
    public static String INSERT_DATA_MESSAGE =
            "INSERT INTO messages(_id , _messagecontent , _creator , _creatorname , _createdate , _type , " +
                    "_location , _conversationid, _state, _readdelete, _objtitle, _objdesc) " +
                    "SELECT UPPER(_id), _messagecontent , UPPER(_creator), _creatorname ," +
                    " _createdate ,_type , _location , UPPER(_conversationid),_state, _readdelete, _objtitle, _objdesc " +
                    "FROM _temp_messages";
    /**
     * Adds the send-status and local-path columns to the copy and also upper-cases _send_toid and
     * myid; the SELECT names these columns, so it fails against a _temp_messages table that lacks
     * them.
     */
    public static String INSERT_DATA_MESSAGE_NEW =
            "INSERT INTO messages(_id , _messagecontent , _creator , _creatorname , _createdate , _type , " +
                    "_location , _conversationid, _state, _readdelete, _objtitle, _objdesc," +
                    "_send_status, _send_toid, _send_toname, _send_position, _send_conversationtype, " +
                    "_local_thumbnails_path, _local_file_path, myid) " +
                    "SELECT UPPER(_id), _messagecontent , UPPER(_creator), _creatorname ," +
                    " _createdate ,_type , _location , UPPER(_conversationid)," +
                    "_state, _readdelete, _objtitle, _objdesc, _send_status, " +
                    "UPPER(_send_toid), _send_toname, _send_position, _send_conversationtype, _local_thumbnails_path, _local_file_path, UPPER(myid)" +
                    "FROM _temp_messages";

    /**
     * conversation表中的xxID字段变为大写
     */
    public static String CREATE_TEMP_CONVERSATION =
            "ALTER TABLE conversation RENAME TO _temp_conversation";
    /**
     * Drops the renamed conversation table once INSERT_DATA_CONVERSATION has moved its rows.
     */
    public static String DROP_CONVERSATION =
            "DROP TABLE _temp_conversation";
    /**
     * Upper-cases the conversation key, the other side's id and myid; the unread count and last
     * update are copied unchanged.
     */
    public static String INSERT_DATA_CONVERSATION =
            "INSERT INTO conversation(_id , _othersideid , _othersidename , _type , " +
                    "_updatecontent , _updatetime , _unreadcount , myid) " +
                    "SELECT UPPER(_id) , UPPER(_othersideid) , _othersidename , _type , " +
                    "_updatecontent , _updatetime , _unreadcount , UPPER(myid)" +
                    " FROM _temp_conversation";

    /**
     * calendar表中的ID字段变为大写
     */
    public static String CREATE_TEMP_CALENDAR =
            "ALTER TABLE calendarevent RENAME TO _temp_calendarevent";
    /**
     * Removes the renamed calendar table after its rows are copied.
     */
    public static String DROP_CALENDAR =
            "DROP TABLE _temp_calendarevent";
    /**
     * Uses the unprefixed column names of calendarevent; id, companyId, userId, parentId and
     * sourceId are upper-cased, while times, title, url and type are kept as stored.
     */
    public static String INSERT_DATA_CALENDAR =
            "INSERT INTO calendarevent(id , companyId , userId , title , startTime , endTime , parentId , url, type, sourceId) " +
            "SELECT UPPER(id), UPPER(companyId), UPPER(userId), title , startTime , endTime , UPPER(parentId), url, type, UPPER(sourceId)" +
            " FROM _temp_calendarevent";

    /**
     * archive表中的ID字段变为大写
     */
    public static String CREATE_TEMP_ARCHIVE =
            "ALTER TABLE archive RENAME TO _temp_archive";
    /**
     * Removes the renamed archive table after the copy.
     */
    public static String DROP_ARCHIVE =
            "DROP TABLE _temp_archive";
    /**
     * Only _id is upper-cased here; _company is copied with its original case.
     */
    public static String INSERT_DATA_ARCHIVE =
            "INSERT INTO archive(_id , _type , _title , _content , _date , _state , _no , _company) " +
                    "SELECT UPPER(_id), _type, _title, _content , _date , _state , _no, _company" +
                    " FROM _temp_archive";

    /**
     * 联系人表 contacts中的ID字段变为大写
     */
    public static String CREATE_TEMP_CONTACTOR =
            "ALTER TABLE Contacts RENAME TO _temp_contacts";
    /**
     * Removes the renamed contacts table after the copy.
     */
    public static String DROP_CONTACTOR =
            "DROP TABLE _temp_contacts";
    /**
     * Nineteen columns in the same order on both sides; uid, companyId, conversationId and myId
     * are upper-cased, and account, phone and mail are kept as stored.
     */
    public static String INSERT_DATA_CONTACTOR =
            "INSERT INTO Contacts(uid , account , name , portrait , signature , age , sex , location, jointime, companyId, companyName, mail, pinyin, source, phone, conversationId, myId, status, label) " +
                    "SELECT UPPER(uid), account , name, portrait , signature ," +
                    "age , sex , location, jointime, UPPER(companyId), companyName, mail, pinyin, source, phone, UPPER(conversationId), UPPER(myId), status, label" +
                    " FROM _temp_contacts";

    /**
     * qun表中的ID字段变为大写
     */
    public static String CREATE_TEMP_QUN =
            "ALTER TABLE qun RENAME TO _temp_qun";
    /**
     * Removes the renamed qun table after the copy.
     */
    public static String DROP_QUN =
            "DROP TABLE _temp_qun";
    /**
     * creator, master and myid are upper-cased, but managers is copied unchanged, so any ids held
     * inside it keep their old case.
     */
    public static String INSERT_DATA_QUN =
            "INSERT INTO qun(id , name , size ,  creator , master , " +
                    "managers , myid , no , headportrait , isPublic , needValidate , isInvisible , " +
                    "description , caneveryoneaddmember , hasReadLastMessage) " +
                    "SELECT UPPER(id), name , size, UPPER(creator), UPPER(master) ," +
                    " managers , UPPER(myid) , no , headportrait , isPublic , needValidate , isInvisible , " +
                    "description , caneveryoneaddmember , hasReadLastMessage" +
                    " FROM _temp_qun";

    /**
     * qunmember表中的xxID字段变为大写
     */
    public static String CREATE_TEMP_QUNMEMBER =
            "ALTER TABLE qunmember RENAME TO _temp_qunmember";
    /**
     * Removes the renamed qunmember table after the copy.
     */
    public static String DROP_QUNMEMBER =
            "DROP TABLE _temp_qunmember";
    /**
     * Unlike the contacts copy, companyId is not upper-cased here; only uid, conversationid, qunid
     * and myid are.
     */
    public static String INSERT_DATA_QUNMEMBER =
            "INSERT INTO qunmember(uid , name , mail , phone , " +
                    "companyId, companyname, pinyin, conversationid, " +
                    "signature, sex, qunid, myid, account)" +
                    "SELECT UPPER(uid), name , mail, phone, " +
                    "companyId, companyname, pinyin, UPPER(conversationid), " +
                    "signature, sex, UPPER(qunid), UPPER(myid), account" +
                    " FROM _temp_qunmember";
}
