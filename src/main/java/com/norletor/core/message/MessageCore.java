/*
 * Loads a conversation's messages page by page from the local database, asking the server for a
 * block when the local range has gaps. When a page reaches the newest message, it appends the
 * not-yet-indexed pending messages. Results go to a ResponseCallback tagged unServer for local
 * data or server for server data. loadMessagesPage picks the 20-message page, and loadMessageRange
 * queries it and may widen it or start BlockMessagesTask. Each successful range load ends in
 * deliverMessages, which, for a non-empty list, keeps one comment per location and sorts. A range
 * with gaps can therefore call back twice: first with the local rows, then with the server block.
 */
package com.norletor.core.message;

import com.norletor.core.ObjectCallback;
import com.norletor.core.ResponseCallback;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageCore {

    /**
     * Returns the local message of this conversation with the highest messageindex, sorting with
     * ascending false and taking the first row. Pending rows marked -1 are skipped, and the result
     * is null when none exists or the query throws.
     */
    public static MessageModel queryLocalLastMessage(String conversationId) {
        MessageModel message = null;
        try {
            DaoManager daoManager = DaoManager.getInstance(AppContext.getAppContext());
            message = (MessageModel) daoManager.dao_message.queryBuilder()
                    .orderBy("messageindex", false).where()
                    .eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
                    .eq("_conversationid", conversationId.toUpperCase()).and()
                    .ne("messageindex", -1).queryForFirst();
        } catch (Exception e1) {
            LogUtil.logException(e1);
        }
        return message;
    }

    public static void clearUnreadLastMessages() {
        Qun.setUnReadLastMessage();
        Contactor.setUnReadLastMessage();
    }

    /**
     * Reads rows with messageindex from start through end - 1, in creation-date order. When that
     * gives fewer than end - start rows, the newest local index decides whether to widen the
     * range, ask the server, or deliver what is there.
     */
    public static void loadMessageRange(String conversationId, final int start, final int end, final String conversationType, final ResponseCallback callback) {
        LogUtil.logError("getMessageModel : " + conversationId + "  start - end: " + start + "-" + end + "  " + conversationType);
        if (conversationId == null) {
            callback.err("数据错误");
            return;
        }
        AppContext ctx = AppContext.getAppContext();
        List<MessageModel> oFinMsgList = new ArrayList<MessageModel>();
        List<MessageModel> oTotalMsgList = new ArrayList<MessageModel>();
        try {

            DaoManager daoManager = DaoManager.getInstance(ctx);
            oFinMsgList = daoManager.dao_message.queryBuilder()
                    .orderBy("_createdate", true).where()
                    .eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
                    .eq("_conversationid", conversationId.toUpperCase()).and()
                    .between("messageindex", start, end - 1).query();
            if (oFinMsgList.size() < end - start) {
                MessageModel maxModel = queryLocalLastMessage(conversationId);
                if (null != maxModel) {
                    // messageLen counts the indexes from start up to the newest local one; for
                    // example, start 40 and newest index 42 give 3.
                    int messageLen = maxModel.getMessageindex() + 1 - start;
                    // too few messages in this page: widen the range backwards
                    if (messageLen < 5 && start > 0) {
                        // Moves start back by one page size and recurses: with start 40 and end 60
                        // the new range is 20 to 60. Start is clamped at 0, which ends the
                        // widening because the condition needs start > 0.
                        int fixstart = start - (end - start);
                        if (fixstart < 0) {
                            fixstart = 0;
                        }
                        loadMessageRange(conversationId, fixstart, end, conversationType, callback);
                        return;
                    }
                    // Fewer local rows than indexes up to the newest one means the local copy has
                    // gaps, so the server block is needed.
                    if (oFinMsgList.size() < messageLen) {
                        // An empty local list is not sent, so the caller does not get an empty
                        // "unServer" result before the server one. The server task takes the local
                        // rows before the pending messages join them: it adds those itself.
                        oTotalMsgList.addAll(oFinMsgList);
                        if (oFinMsgList.size() > 0)
                            deliverMessages(conversationId, oFinMsgList, callback, false);
                        fetchBlockMessages(conversationId, start, end, conversationType, callback, oTotalMsgList);
                        return;
                    }
                }
            }
            // Reached when the page is full, has no gaps, or no indexed local message exists at
            // all; the result is delivered as local data.
            oTotalMsgList.addAll(oFinMsgList);
            deliverMessages(conversationId, oTotalMsgList, callback, false);

        } catch (Exception e) {
            LogUtil.logException(e);
            callback.err("数据错误");
        }
    }

    /**
     * Only queues the task on the TaskExecutor instance and returns at once. The callback runs
     * later from that task, which reads localMessages only then, so callers must not change that
     * list afterwards.
     */
    public static void fetchBlockMessages(final String conversationId, final int start, final int end, final String conversationType, final ResponseCallback callback, final List localMessages) {
        TaskExecutor.getInstance().execute(new BlockMessagesTask(start, end, conversationId, conversationType, localMessages, callback));
    }

    public static void loadMessagesPage(String conversationId, int index, String conversationType, final ResponseCallback callback) {
        LogUtil.logError("getMessageModel : " + conversationId + "  " + index + "  " + conversationType);
        if (conversationId == null) {
            callback.err("数据错误");
            return;
        }
        int start = 0, end = 0, lastIndex = 0;
        // An index of 0 or less means the newest page, so the newest local index is used. A
        // conversation with no indexed local messages gets only its pending messages, tagged
        // unServer, with a null query result replaced by an empty list.
        if (index <= 0) {
            MessageModel maxModel = queryLocalLastMessage(conversationId);
            if (null == maxModel) {
                List<MessageModel> messageModels = queryPendingMessages(conversationId);
                if (messageModels == null)
                    messageModels = new ArrayList<MessageModel>();
                callback.back(messageModels, "unServer");
                return;
            }
            lastIndex = maxModel.getMessageindex();
        } else
            lastIndex = index;
        // Pages are aligned to multiples of 20: index 47 gives start 40 and end 60, so any index
        // maps to the page containing it.
        start = (lastIndex / 20) * 20;
        end = start + 20;
        loadMessageRange(conversationId, start, end, conversationType, callback);
    }


    public static void fetchLastMessage(String conversationId, String conversationType, ObjectCallback callback) {
        TaskExecutor.getInstance().execute(new LastMessageTask(conversationId, conversationType, callback));
    }


    /**
     * True only when the given message has the same id as the newest indexed local message; false
     * for null input or when none is stored.
     */
    private static boolean isLastMessage(String conversationId, MessageModel messageModel) {
        boolean isLast = false;
        if (messageModel != null) {
            MessageModel maxModel = queryLocalLastMessage(conversationId);
            if (maxModel != null)
                isLast = maxModel.getId().equals(messageModel.getId());
        }
        return isLast;
    }

    /**
     * Defaults to true, so any type other than qun or p2p, or an exception thrown by the lookup,
     * counts as read. A group or contact missing from local storage counts as unread.
     */
    public static boolean hasReadLastMessage(String conversationId, String conversationType) {
        boolean hasRead = true;
        try {
            AppContext ctx = AppContext.getAppContext();
            if ("qun".equals(conversationType)) {
                Qun qun = Qun.query(ctx, conversationId);
                if (qun != null) {
                    hasRead = qun.isHasReadLastMessage();
                } else
                    return false;

            } else if ("p2p".equals(conversationType)) {
                Contactor contactor = Contactor.query(ctx, conversationId);
                if (contactor != null)
                    hasRead = contactor.isHasReadLastMessage();
                else
                    hasRead = false;
            }
        } catch (Exception e1) {
            LogUtil.logException(e1);
        }
        return hasRead;
    }


    // Messages not yet indexed (messageindex -1); for file comments only the first per location is kept
    private static List<MessageModel> queryPendingMessages(String conversationId) {
        AppContext ctx = AppContext.getAppContext();
        List<MessageModel> oFinMsgList = null;
        List<String> locations = new ArrayList<String>();
        List<String> delMessageId = new ArrayList<String>();
        try {
            DaoManager daoManager = DaoManager.getInstance(ctx);
            oFinMsgList = daoManager.dao_message.queryBuilder()
                    .orderBy("_createdate", true).where()
                    .eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid()).and()
                    .eq("_conversationid", conversationId.toUpperCase()).and()
                    .eq("messageindex", -1).query();
            if (oFinMsgList.size() == 0)
                return oFinMsgList;
            // The per-location filtering runs only when some pending message has type PureFile;
            // otherwise the pending list is returned as read.
            boolean isQunFileComment = false;
            for (MessageModel messageModel : oFinMsgList) {
                if (MessageType.PureFile.equals(messageModel.getType())) {
                    isQunFileComment = true;
                    break;
                }
            }
            if (!isQunFileComment)
                return oFinMsgList;
            List<MessageModel> oFinQunFileComments = MessageModel.quaryQunFileComment(AppContext.getAppContext(), conversationId);
            for (MessageModel qunFileComment : oFinQunFileComments) {
                if (!locations.contains(qunFileComment.getLocation()))
                    locations.add(qunFileComment.getLocation());
            }

            for (String location : locations) {
                oFinQunFileComments = MessageModel.quaryQunFileCommentByLocation(AppContext.getAppContext(), conversationId, location);
                if (oFinQunFileComments == null)
                    continue;
                // For a location with several comments, the first one returned is kept and the ids
                // of the rest are gathered. delMessageId is never cleared, so ids from earlier
                // locations stay in it, and every pending message with a gathered id is then
                // removed from the result.
                if (oFinQunFileComments.size() > 1) {
                    oFinQunFileComments.remove(0);
                    for (MessageModel messageModel : oFinQunFileComments)
                        delMessageId.add(messageModel.getId());
                    oFinQunFileComments.clear();
                    for (int i = 0; i < oFinMsgList.size(); i++) {
                        if (delMessageId.contains(oFinMsgList.get(i).getId()))
                            oFinQunFileComments.add(oFinMsgList.get(i));
                    }
                    if (oFinQunFileComments != null && oFinQunFileComments.size() > 0)
                        oFinMsgList.removeAll(oFinQunFileComments);
                }
            }

        } catch (Exception e) {
            // Returns null on any failure, unlike the empty list returned when nothing is pending.
            LogUtil.logException(e);
            return null;
        }
        return oFinMsgList;
    }

    /**
     * Appends pending messages only when the list's last element is the newest indexed local
     * message, so they show only on the newest page. The given list is changed in place, and an
     * empty or null list goes straight to the callback.
     */
    static void deliverMessages(String conversationId, List<MessageModel> messageModels, ResponseCallback callback, boolean isFromServer) {
        if (messageModels != null && messageModels.size() > 0) {
            MessageModel lastMessageModel = messageModels.get(messageModels.size() - 1);
            boolean isLast = isLastMessage(conversationId, lastMessageModel);
            if (isLast) {
                List<MessageModel> messageModels1 = queryPendingMessages(conversationId);
                messageModels.addAll(messageModels1);
            }
            dedupeAndDeliver(conversationId, messageModels, callback, isFromServer);
        } else
            callback.back(messageModels, isFromServer ? "server" : "unServer");

    }

    /**
     * Walks from the end so that, among Comment messages sharing a location, the one nearest the
     * end of the list is kept and earlier ones are removed. Removing while counting down leaves
     * the indexes still to visit unchanged. The list is then sorted by MessageModel's own ordering
     * before the callback.
     */
    private static void dedupeAndDeliver(String conversationId, List<MessageModel> messageModels, ResponseCallback callback, boolean isFromServer) {
        List<String> locations = new ArrayList<String>();
        for (int i = messageModels.size() - 1; i >= 0; i--) {
            MessageModel message = messageModels.get(i);
            if (MessageType.Comment.equals(message.getType())) {
                if (!locations.contains(message.getLocation()))
                    locations.add(message.getLocation());
                else {
                    messageModels.remove(i);
                }
            }
        }
        Collections.sort(messageModels);
        for(MessageModel m:messageModels){
            LogUtil.logError("MessageCore callBack ........ index:  "+m.getMessageindex()+" ---- "+m.getId());
        }
        callback.back(messageModels, isFromServer ? "server" : "unServer");
    }

}
