/*
 * Builds, stores and sends chat messages for one-to-one ("p2p") and group ("qun") conversations,
 * and turns server replies into saved send states. A message is first created and saved locally
 * with status SENDING by createMessageModel and storeMessageToLocal. sendMessage then updates the
 * conversation list and either publishes the message at once as a command on a per-receiver push
 * topic or, for a local file, uploads the file, shares it with the receiver and only then
 * publishes. Uploads are registered in AppContextAttach under the message id and removed when the
 * server answers. Failures mark messages SENDERROR through sendErrorHandle; voice messages use a
 * separate form post whose reply feeds sendCompleteHandle.
 */
package com.rd.widget.conversation;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.BaseModel;
import com.norletor.core.file.FileInfo;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.util.FileUtils;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MediaUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.SharedPreferUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * All members are static; getnoteRequest, used for the file sharing and public upload calls, is
 * not declared here and comes from BaseModel's side of the hierarchy.
 */
public class SendUtil extends BaseModel {

    /**
     * Passed as the size limit to MediaUtils.getScaledBitmap and getVideoFrameThumbnail when
     * createMessageModel makes image and video thumbnails.
     */
    public static final int IMAGE_MAX_LENGTH = 320;
    /**
     * Equals 10 × 1024 × 1024 = 10,485,760, that is 10 MiB when read as bytes.
     */
    public static final long SEND_ALERT_SIZE = 1024 * 1024 * 10;


    /**
     * Completes one sent message by dropping the upload or post registered under the local
     * message's id from AppContextAttach, then applying the server's copy. Note the argument
     * order, as sendCompleteHandle uses it: item is the server's copy and model is the locally
     * stored message, which is updated, saved and returned.
     */
    public static MessageModel sendSuccessHandle(AppContext context,
                                                 MessageModel item, MessageModel model) throws SQLException {
        AppContextAttach.getInstance().removePost(model.getId());
        model = updateMessage(context, item, model);
        return model;
    }

    /**
     * Copies conversation, date, locations and receiver from the server copy onto the local
     * message, marks it SENDED and saves it. For p2p the conversation id comes from the server
     * copy; for groups it is the group id held in sendToId. When read-delete mode is on for the
     * logged-in user, text and image messages take the current reading time from AppContextAttach,
     * and other types keep their value. After saving, only a read-delete value above 5 is handed
     * to MessageAdapter.readGoneDeal.
     */
    public static MessageModel updateMessage(AppContext context,
                                             final MessageModel item, MessageModel model) throws SQLException {
        if ("p2p".equals(item.getConversationtype())) {
            model.setConversationId(item.getConversationId());
        } else {
            model.setConversationId(item.getSendToId());
        }

        model.setCreateDate(item.getCreateDate());
        model.setSendStatus(MessageModel.SendStatus.SENDED);
        model.setLocation(item.getLocation());
        model.setLocation1(item.getLocation1());
        model.setSendToName(item.getSendToName());
        model.setConversationtype(item.getConversationtype());
        model.setSendToId(item.getSendToId());

        int mode = SharedPreferUtil.getReadDelete(context, AppContextAttachForStart.getInstance().getLoginUpperUid());
        if (mode == 0) {   //正常模式下无需处理
        } else {
            //文本和图片  控制时间
            if (MessageType.Text.equals(model.getType())
                    || (MessageType.PureImage.equals(model.getType()))) {
                //设置 readdelete
                model.set_readdelete(AppContextAttach.getInstance().getReadTime());
            }
        }
        MessageModel.addMessage(context, model);
        if(model.get_readdelete() > 5){
            MessageAdapter.readGoneDeal(model, model.get_readdelete());
        }
        return model;
    }

    /**
     * Handles the data part of a successful voice-post reply. Each entry of its list array is
     * parsed into a MessageModel and applied to the local item. The method returns null once they
     * are applied, or the item marked SENDERROR when the list is empty. Any exception also marks
     * the item failed and is then rethrown, an AppException as it is and anything else wrapped by
     * AppException.network.
     */
    public static MessageModel sendCompleteHandle(AppContext context,
                                                  JsonNode data, final MessageModel item) throws AppException, SQLException {
        try {
            List<JsonNode> tmp = data.getNode("list").asList();
            List<MessageModel> models = new ArrayList<MessageModel>();
            for (JsonNode tmpNode : tmp) {
                models.add(MessageModel.parse(context, tmpNode));
            }

            if (models == null || models.size() <= 0) {
                return sendErrorHandle(context, item);
            }

            for (MessageModel model : models) {
                // Every parsed message updates the same local item in turn, so with several
                // entries the last one's fields remain.
                sendSuccessHandle(context, model, item);
            }
            return null;
        } catch (final Exception e) {
            sendErrorHandle(context, item);
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);

        }
    }

    //将列表中的消息全部标记为发送失败
    public static void sendErrorHandle(AppContext mBaseActivity, List<MessageModel> list) throws SQLException {
        // Items are marked and saved one by one in list order, so an SQLException stops the loop
        // and leaves the later items unchanged.
        for (MessageModel item : list) {
            item.setSendStatus(MessageModel.SendStatus.SENDERROR);
            MessageModel.addMessage(mBaseActivity, item);
        }
    }

    /**
     * 发送文件消息
     */
    public static void sendFileMessage(AppContext context, String ct_id, String ct_name,
                                       String conversationType, String filePath) {
        // The message type and preview text depend only on the path; see GetMsgFileParams.
        MsgFileParams data = GetMsgFileParams(filePath);
        String type = data.msgType;
        String content = data.msgContent;
        try {
            MessageModel message = null;
            // The path serves as the location and, because isLocalFile is true, as the file
            // sendMessage uploads. ct_id is both receiver and conversation id, since
            // storeMessageToLocal takes the conversation id from the receiver.
            message = SendUtil.storeMessageToLocal(context, ct_id, type, content,
                    "", "", filePath, "", ct_id, ct_name,
                    conversationType, false, true, "");
            SendUtil.sendMessage(context, MessageModel.toBeModelList(message));
            // This flag is set only after sending has started; it stays unchanged when storing
            // throws.
            AppContextAttach.getInstance().messageResume = true;
        } catch (IOException e) {
            LogUtil.logException(e);
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 发送云文件消息（群）：the cloud file, already copied into the group's folder, is announced
     * to the group; the stored message is returned for display.
     */
    public static MessageModel sendFileMessage(AppContext context, FileInfo file, String qunId,
                                               String conversationType) {
        // isConfirm and isLocalFile are false, so sendMessage publishes the command directly and
        // uploads nothing.
        return sendCloudFileMessage(context, file, qunId, conversationType, false, false, true);
    }

    /**
     * 发送云文件消息（单聊）：the cloud file, already sent to the other user, is announced to
     * him; the stored message is returned for display.
     */
    public static MessageModel sendFileMessageToOther(AppContext context, FileInfo file, String toId,
                                                      String conversationType) {
        // This is the same call as the group variant. Only the receiver id differs, and the push
        // topic is chosen from conversationType.
        return sendCloudFileMessage(context, file, toId, conversationType, false, false, true);
    }

    /**
     * Builds and stores the cloud-file message without sending it; the caller sends it (used for
     * read-and-burn files, whose reading time is set first).
     */
    public static MessageModel sendFileMessageToOther(AppContext context, FileInfo file, String toId,
                                                      String conversationType, boolean isConfirm,
                                                      boolean isLocalFile) {
        // send is false, so nothing is published here. With isLocalFile true, the later
        // sendMessage call takes its upload branch for this message.
        return sendCloudFileMessage(context, file, toId, conversationType, isConfirm, isLocalFile, false);
    }

    /**
     * A cloud-file message: the file name as title, its size as description, its id as location.
     * The receiver's name is the current chat's when the message goes there. Returns null when the
     * message cannot be built.
     */
    private static MessageModel sendCloudFileMessage(AppContext context, FileInfo file, String toId,
                                                     String conversationType, boolean isConfirm,
                                                     boolean isLocalFile, boolean send) {
        // Stays null when storing fails or no context is given, and the caller receives that null.
        MessageModel message = null;
        try {
            AppContextAttach attach = AppContextAttach.getInstance();
            // The name is filled only when the receiver is the chat currently open in
            // AppContextAttach; otherwise, and for a null toId, an empty name is stored.
            String toName = toId != null && toId.equals(attach.otherSideId) ? attach.otherSideName : "";
            // The preview text is fixed. The file name becomes the title, the size string the
            // description and the cloud file id the location, and the receiver id also serves as
            // conversation id.
            message = storeMessageToLocal(context, toId, MessageType.CloudFile, "[文件]",
                    file.getFileName(), file.getFileSize(), file.getId(), "", toId, toName,
                    conversationType, isConfirm, isLocalFile, "");
            // A null message is never sent.
            if (send && message != null) {
                sendMessage(context, MessageModel.toBeModelList(message));
            }
        } catch (IOException | SQLException e) {
            LogUtil.logException(e);
        }
        return message;
    }

    /**
     * Text typed into the chat box, as it is sent: surrounding blanks and line breaks are dropped.
     */
    public static String filterHuffMsg(AppContext context, String text) {
        // A null text gives an empty string, so callers never receive null.
        return text == null ? "" : text.trim();
    }

    /**
     * 按文件路径确定文件消息的类型和显示内容
     */
    public static MsgFileParams GetMsgFileParams(String filePath) {
        MsgFileParams data = new MsgFileParams();
        String msgType = "";
        String msgContent = "";
        // The checks run on a lower-cased copy, so upper-case extensions are treated like
        // lower-case ones. Image is tested first, then video, then audio, and anything else counts
        // as a plain file. filePath must not be null.
        String path = filePath.toLowerCase();
        if (ImageUtil.isImagePath(path)) {
            msgContent = "[图片]";
            msgType = MessageType.PureImage;
        } else if (ImageUtil.isVideoPath(path)) {
            msgContent = "[视频]";
            msgType = MessageType.PureVideo;
        } else if (ImageUtil.isAudioPath(path)) {
            msgContent = "[音频]";
            msgType = MessageType.PureAudio;
        } else {
            msgContent = "[文件]";
            msgType = MessageType.PureFile;
        }

        data.msgType = msgType;
        data.msgContent = msgContent;
        return data;
    }

    /**
     * Starts sending a batch of messages that are already stored. Each p2p or qun message first
     * gets its conversation row updated. If the first message is a local file, the batch is
     * treated as one shared file: it is uploaded once from the first message's path, and every
     * message in the list receives the resulting ids. Otherwise each message is published as a
     * SEND_MESSAGE command. Results arrive asynchronously and are written back into the stored
     * messages.
     */
    public static void sendMessage(final AppContext context,
                                   final List<MessageModel> list) {
        try {
            // An empty list returns before any flag or conversation is touched.
            if (list.size() <= 0) {
                return;
            }
            // Marks the session as having sent a message, before any network call is made.
            AppContextAttachForStart.getInstance().setHasSendMsg(true);
            String loginid = AppContextAttachForStart.getInstance().getLoginUpperUid();
            HashMap<String, String> tunnelIds = new HashMap<>();


            // 创建会话对象
            for (final MessageModel item : list) {
                // Each item has its own try, so a failure while building or saving its
                // conversation skips only that item, and sending still follows.
                try {
                    // Only p2p and qun messages get a conversation row; any other conversation
                    // type skips straight to the next item.
                    if ("p2p".equals(item.getConversationtype())) {

                        tunnelIds.put(item.getSendToId(), PushService.MQTT_TOPIC_HEADER + "/" + PushService.MQTT_TOPIC_TYPE_P2P + "/" + item.getSendToId());
                    } else if ("qun".equals(item.getConversationtype())) {
                        tunnelIds.put(item.getSendToId(), PushService.MQTT_TOPIC_HEADER + "/" + PushService.MQTT_TOPIC_TYPE_QUN + "/" + item.getSendToId());
                    } else {
                        continue;
                    }
                    if (MessageType.Text.equals(item.getType())) {
                        // Text messages are also added to the push notifier's list of messages.
                        PushMessageNotifier.getInstance().getMessages().add(item);
                    }
                    Conversation conv = new Conversation();

                    // The row is keyed by the receiver id (toid), so there is one row per partner
                    // or group. It is saved with unread count 0 and this message's date as the
                    // latest update.
                    conv.setId(item.getToid());
                    conv.setMyid(loginid);
                    conv.setOtherSideId(item.getToid());
                    conv.setOtherSideName(item.getSendToName());
                    conv.setType(item.getConversationtype());
                    conv.setUnReadCount(0);
                    // Read-delete text must not appear in the conversation list, so a fixed
                    // placeholder replaces it; every other case shows the message content, such as
                    // "[图片]".
                    if (MessageType.Text.equals(item.getType()) && item.get_readdelete() > 0) {
                        conv.setUpdateContent("阅后即焚消息");
                    } else {
                        conv.setUpdateContent(item.getMessageContent());
                    }
                    conv.setUpdateTime(item.getCreateDate());
                    Conversation.addConversation(context, conv);
                } catch (Exception e) {
                }
            }
            // Only the first message decides the branch. All messages in the list are assumed to
            // share its local file, which is uploaded once.
            if (list.get(0).get_isLocalFile()) {     //本地文件，先上传到文件服务器

                // Runs after the thumbnail of an image or video has been uploaded through
                // sendPublicFile. The share calls and push commands for those types wait for it,
                // so the command carries both the file id and the thumbnail id.
                final JsonCallback callback = new JsonCallback() {
                    @Override
                    public void exec(String msg, JsonNode data) {
                        try {
                            // Null data means the thumbnail upload failed or, coming from
                            // sendPublicFile, that the thumbnail file no longer existed.
                            if (data != null) {
                                AppContextAttach.getInstance().removePost(list.get(0).getId());
                                // An empty Id marks every message failed without showing a toast.
                                if (!"".equals(data.getString("Id"))) {
                                    String location = data.getString("Id");
                                    for (final MessageModel model : list) {
                                        // location1 takes the thumbnail id; location already holds
                                        // the uploaded file id that callBackMsg set.
                                        model.setLocation1(location);
                                        model.set_send_my_location1(location);
                                        MessageModel.addMessage(context, model);
                                    }
                                    for (final MessageModel model : list) {
                                        //文件单聊和群聊不一样。
                                        String path = "qun".equals(model.getConversationtype()) ? "SendFileToFolder" : "SendFileToUser";
                                        // Groups receive the file into a folder and single chats
                                        // receive it as a user, so both the endpoint and the
                                        // receiver parameter name differ.
                                        String id = "qun".equals(model.getConversationtype()) ? "receiveFolderId" : "receiveUid";
                                        // fileId is the main upload's id, stored in location
                                        // before this callback runs.
                                        getnoteRequest("File", path)
                                                .addParam("uid", LoginUtil.getLoginUid2())
                                                .addParam("fileId", model.getLocation())
                                                .addParam(id, model.getToid())
                                                .send(new JsonCallback() {
                                                    @Override
                                                    public void exec(final String msg, final JsonNode data) {
                                                        try {
                                                            // A non-blank msg means the share call failed. Only
                                                            // this model is marked failed, and the other models
                                                            // in the list proceed on their own.
                                                            if (!CommonUtils.isBlank(msg)) {
                                                                MessageUtils.showToast(context, "网络不给力，请重新发送");
                                                                SendUtil.sendErrorHandle(context, model);
                                                            } else {
                                                                // The server's id of the shared copy replaces
                                                                // location. For groups it is also stored as
                                                                // send_my_location and saved; for single chats the
                                                                // new location stays in memory and in the command
                                                                // only.
                                                                model.setLocation(data.getString("Id"));

                                                                if ("qun".equals(model.getConversationtype())) {
                                                                    model.set_send_my_location(data.getString("Id"));
                                                                    MessageModel.addMessage(context, model);
                                                                }
                                                                // The command is built and published only after the
                                                                // share call succeeded.
                                                                String right = SendUtil.messageModelToJson(model, context);
                                                                try {
                                                                    SendUtil.sendCommand(model.getSendToId(), model.getConversationtype(), PushCommand.SEND_MESSAGE, right);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } catch (SQLException e) {
                                                            LogUtil.logException(e);
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    sendErrorHandle(context, list);
                                }
                            } else {
                                sendErrorHandle(context, list);
                                MessageUtils.showToast(context, "网络不给力，请重新发送");
                            }
                        } catch (final Exception e) {
                            LogUtil.logException(e);
                        }
                    }
                };

                // Receives the raw reply of the main file upload, or null when the post failed.
                AsyncMultiPartPost.CallBackMsg callBackMsg = new AsyncMultiPartPost.CallBackMsg() {
                    @Override
                    public void msg(String msg) {
                        try {
                            // On failure every message is marked SENDERROR and saved, and a toast
                            // asks the user to send again.
                            if (msg == null) {
                                sendErrorHandle(context, list);
                                for (MessageModel model : list) {
                                    model.setSendStatus(MessageModel.SendStatus.SENDERROR);
                                    MessageModel.addMessage(context, model);
                                }
                                MessageUtils.showToast(context, "网络不给力，请重新发送");
                            } else {
                                // The reply is parsed as JSON; its Id is the uploaded file's id.
                                JsonNode node = new JsonNode(msg);
                                // Drops the upload registered under the first message's id, the
                                // tag that uploadMessagesFile was given.
                                AppContextAttach.getInstance().removePost(list.get(0).getId());

                                if (!"".equals(node.getString("Id"))) {
                                    String location = node.getString("Id");
                                    for (final MessageModel model : list) {
                                        // Both location and send_my_location take the uploaded id
                                        // and are saved before any follow-up call, so a later
                                        // failure still leaves the upload recorded.
                                        model.setLocation(location);
                                        model.set_send_my_location(location);
                                        MessageModel.addMessage(context, model);
                                    }
                                    // Images and videos also need their thumbnail uploaded, and
                                    // the first message's thumbnail and file paths serve the whole
                                    // list.
                                    if (MessageType.PureImage.equals(list.get(0).getType())
                                            || MessageType.PureVideo.equals(list.get(0).getType())) {
                                        try {
                                            File tmpFile = new File(list.get(0).getLocalThumbnailsPath());
                                            String msgFilePath = list.get(0).getLocalThumbnailsPath();
                                            Bitmap bm = BitmapFactory.decodeFile(msgFilePath);
                                            // objDesc becomes JSON holding the thumbnail's pixel
                                            // width and height, which are left out when it cannot
                                            // be decoded. It also holds the full local file's size
                                            // in whole KiB, so 2,500,000 bytes gives 2,500,000 /
                                            // 1024 = 2441. Only the first message gets this
                                            // description.
                                            JSONObject data = new JSONObject();
                                            if (bm != null) {
                                                data.put("width", bm.getWidth());
                                                data.put("height", bm.getHeight());
                                            }
                                            data.put("size", (new File(list.get(0).getLocalFilePath())).length()/1024L);

                                            list.get(0).setObjDesc(data.toString());

                                            // Processing continues in callback. An exception
                                            // raised before this point is swallowed, and the
                                            // messages keep their current state.
                                            sendPublicFile(tmpFile, callback);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        // Other file types are shared at once with each receiver,
                                        // using the upload id now held in location.
                                        String path;
                                        String id;
                                        for (final MessageModel model : list) {
                                            path = "qun".equals(model.getConversationtype()) ? "SendFileToFolder" : "SendFileToUser";
                                            id = "qun".equals(model.getConversationtype()) ? "receiveFolderId" : "receiveUid";
                                            // Here the receiver is read from sendToId, while the
                                            // thumbnail path reads toid; createMessageModel sets
                                            // both from the same argument.
                                            getnoteRequest("File", path)
                                                    .addParam("uid", LoginUtil.getLoginUid2())
                                                    .addParam("fileId", location)
                                            .addParam(id, model.getSendToId())
                                                    .send(new JsonCallback() {
                                                        @Override
                                                        public void exec(final String msg, final JsonNode data) {
                                                            try {
                                                                // Handled as in the thumbnail path: a failure marks
                                                                // only this model, and a success records the shared
                                                                // id and publishes.
                                                                if (!CommonUtils.isBlank(msg)) {
                                                                    MessageUtils.showToast(context, "网络不给力，请重新发送");
                                                                    SendUtil.sendErrorHandle(context, model);
                                                                } else {
                                                                    model.setLocation(data.getString("Id"));

                                                                    if ("qun".equals(model.getConversationtype())) {
                                                                        model.set_send_my_location(data.getString("Id"));
                                                                        MessageModel.addMessage(context, model);
                                                                    }
                                                                    String right = SendUtil.messageModelToJson(model, context);
                                                                    try {
                                                                        SendUtil.sendCommand(model.getSendToId(), model.getConversationtype(), PushCommand.SEND_MESSAGE, right);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            } catch (SQLException e) {
                                                                LogUtil.logException(e);
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                } else {
                                    // A reply without an Id marks the whole list failed.
                                    MessageUtils.showToast(context, "网络不给力，请重新发送");
                                    sendErrorHandle(context, list);
                                }
                            }
                        } catch (SQLException e) {
                            // Database errors are only shown as a toast, and the remaining
                            // messages are not updated.
                            MessageUtils.showToast(context, e.getMessage());
                        }
                    }
                };
                // The post is registered under the first message's id, which matches the
                // removePost calls in both callbacks.
                uploadMessagesFile(context, list.get(0), list.get(0).getLocalFilePath(), list.get(0).getId(), callBackMsg);

            } else {  //非本地文件，直接发送命令
                // One try wraps the whole loop, so an exception on one message stops publishing
                // for the messages after it.
                try {
                    for (final MessageModel model : list) {
                        String right = messageModelToJson(model, context);
                        sendCommand(model.getSendToId(), model.getConversationtype(), PushCommand.SEND_MESSAGE, right);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Raised by the UTF-8 encoding inside uploadMessagesFile; it is logged, and the
            // messages stay SENDING.
            LogUtil.logException(e);
        }
    }

    //上传群头像
    public static AsyncMultiPartPost uploadHeadPortrait(AppContext mBaseActivity, String msgFilePath, String keyTag, String qunId, final AsyncMultiPartPost.CallBackMsg callBack) {
        // The group id and file name are appended to the query without encoding, so they must not
        // contain characters that have a meaning in a query.
        String url = "http://master.im.example/Client/imqun_headportraitupload" + "?qunid=" +qunId + "&name=" + new File(msgFilePath).getName();

        // 新建一个AsyncMultiPartPost的实例
        AsyncMultiPartPost asyncMultiPartPost = new AsyncMultiPartPost(mBaseActivity, url,
                new String[]{msgFilePath}, new String[]{"file"}, null);
        // 设置信息回调
        if (callBack != null) {
            asyncMultiPartPost.setCallBackMsg(callBack);
        }
        // The post is registered under keyTag before it executes, so the caller can find or remove
        // it through AppContextAttach while it runs.
        AppContextAttach.getInstance().addPost(keyTag, asyncMultiPartPost);
        // 开始执行post
        asyncMultiPartPost.execute();

        return asyncMultiPartPost;

    }

    /**
     * Uploads the message's local file as a share file for the logged-in user and returns the
     * started post. The post carries the model and is registered under tag, which sendMessage
     * passes as the message id, so the reply callbacks can remove it.
     */
    private static AsyncMultiPartPost uploadMessagesFile(AppContext mBaseActivity, MessageModel message, String msgFilePath, String tag, final AsyncMultiPartPost.CallBackMsg callBackMsg) throws UnsupportedEncodingException {
        // Only the file name is URL-encoded as UTF-8, so "a b.txt" is sent as "a+b.txt".
        String url = ServerConfig.storageApiUrl + "File/UploadShareFile?uid=" + AppContextAttachForStart.getInstance().getLoginUid() + "&name=" + URLEncoder.encode(new File(msgFilePath).getName(), "UTF-8");
        // The extra form part noticeUrl holds a gate-handler address that names this message id,
        // the push client id, the receiver id and the conversation type, joined without encoding.
        FormBodyPart extParameter = new FormBodyPart("noticeUrl", new StringBody(ServerConfig.gateHandlerUrl + "?oper=transDocComplate" + "&id=" + message.getId() + "&clientId=" + PushService.clientID + "&toId=" + message.getToid() + "&toType=" + message.getConversationtype(), Charset.forName("UTF-8")));
        // 新建一个AsyncMultiPartPost的实例
        AsyncMultiPartPost asyncMultiPartPost = new AsyncMultiPartPost(mBaseActivity, url, new String[]{msgFilePath}, new String[]{"file"}, extParameter);
        asyncMultiPartPost.setModel(message);
        // 设置信息回调
        if (callBackMsg != null) {
            asyncMultiPartPost.setCallBackMsg(callBackMsg);
        }
        AppContextAttach.getInstance().addPost(tag, asyncMultiPartPost);
        // 开始执行post
        asyncMultiPartPost.execute();
        return asyncMultiPartPost;
    }

    /**
     * Wraps content into a command object by plain concatenation. cmd is quoted without escaping,
     * and content is inserted as it is, so content must already be JSON. For example, cmd X with
     * content {"id":"7"} gives {"cmd":"X","content":{"id":"7"}}.
     */
    private static String buildCommand(String cmd, String content) {
        String cmdStr = "\"cmd\":\"" + cmd + "\",";
        String contentStr = "\"content\":" + content;
        String command = "{" + cmdStr + contentStr + "}";
        return command;
    }

    /**
     * Returns the two-character empty object {}.
     */
    public static String contentEmpty() {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append("{");
            buf.append("}");
        } catch (Exception e) {

        }
        return buf.toString();
    }

    /**
     * JSONObject escapes the key and the value, unlike the concatenating helpers below. Failures
     * are printed, and the object built so far is returned.
     */
    public static String contentOnePara(String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Builds {"id":"<groupId>"} by concatenation without escaping, so the id must contain no quote
     * or backslash. A null id becomes the text null inside the quotes.
     */
    public static String contentOnlyId(String groupId) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append("{");
            buf.append("\"id\":" + "\"" + groupId + "\"");
            buf.append("}");
        } catch (Exception e) {

        }
        return buf.toString();
    }

    /**
     * Same shape as contentOnlyId: the uids string, as given, becomes the single id value.
     */
    public static String inviteQunMemberToJson(AppContext context,
                                                String uids) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append("{");
            buf.append("\"id\":" + "\"" + uids + "\"");
            buf.append("}");
        } catch (Exception e) {

        }
        return buf.toString();
    }

    /**
     * Same shape again, with the member string as the id value.
     */
    public static String kickQunMemberToJson(AppContext context,
                                              String member) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append("{");
            buf.append("\"id\":" + "\"" + member + "\"");
            buf.append("}");
        } catch (Exception e) {

        }
        return buf.toString();
    }

    /**
     * Turns the fields a receiver needs into the JSON body of SEND_MESSAGE commands. deleteperiod
     * is -1 when read-delete is off (0) and the stored period otherwise. limitminutes is parsed
     * from its stored string, so "30" becomes 30. A null content or a non-numeric limit throws
     * inside the try; the exception is logged, and the fields put so far are returned.
     */
    public static String messageModelToJson(MessageModel model,
                                             AppContext context) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", model.getId());
            data.put("messagecontent", model.getMessageContent().toString());
            data.put("type", model.getType());
            if (model.get_readdelete() == 0) {
                data.put("deleteperiod", -1);
            } else {
                data.put("deleteperiod", model.get_readdelete());
            }
            data.put("location", model.getLocation());
            data.put("location1", model.getLocation1());
            data.put("send_my_location", model.get_send_my_location());
            data.put("send_my_location1", model.get_send_my_location1());
            data.put("objecttitle", model.getObjTitle());
            data.put("objectdesc", model.getObjDesc());
            data.put("sendstatus", model.getSendStatusString());
            data.put("limitminutes",
                    Integer.valueOf(model.getLimitminutes()));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return data.toString();
    }


    /**
     * The ids string goes in quoted and unescaped as the single ids value.
     */
    public static String messageReadToJson(AppContext context, String message) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append("{");
            buf.append("\"ids\":" + "\"" + message + "\"");
            buf.append("}");
        } catch (Exception e) {

        }
        return buf.toString();
    }

    //将原图重新保存为 jpg，返回保存后的路径
    public static String compressOriginPicture(String filePath) {
        String path = "";
        try {
            // For example, "/x/photo.png" is saved as jldDirPath + "origin_photo.jpg". The name
            // must contain a dot; otherwise substring throws, the exception is logged and the
            // initial path is returned unchanged.
            String orgName = new File(filePath).getName();
            int lastDotIndex = orgName.lastIndexOf(".");
            String imageFileName = orgName.substring(0, lastDotIndex) + ".jpg";
            path = ServerConfig.jldDirPath + "origin_" + imageFileName;
            ImageUtil.saveBitmap(path, BitmapFactory.decodeFile(filePath));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return path;
    }

    /**
     * Short form for messages with no conversation, receiver, receiver name or conversation type:
     * all of these are empty strings, and isConfirm is false.
     */
    public static MessageModel createMessageModel(AppContext context, String type, String data,
                                                  String objecttitle, String objectdesc, String location,
                                                  String location1, Boolean isLocalFile, String qunId) throws IOException {
        return createMessageModel(context, "", type, data, objecttitle, objectdesc, location, location1,
                "", "", "", false, isLocalFile, qunId);
    }

    /**
     * Builds an unsaved message with a fresh random UUID id, status SENDING, and the logged-in
     * user as creator and owner. For a local file it records the path, uses the file name as title
     * and fills the description with a formatted size, or with the playing time for audio and
     * voice. Images are first re-saved as JPEG, and the copy replaces the original path; images
     * and videos also get a thumbnail file. The read-delete fields follow the user's stored mode.
     * The conversation id is ct_id, while the receiver and toid both come from
     * sendToFromConverSation.
     */
    @SuppressLint("SimpleDateFormat")
    public static MessageModel createMessageModel(AppContext context, String ct_id, String type, String data,
                                                  String objecttitle, String objectdesc, String location,
                                                  String location1,String sendToFromConverSation, String sendToName,
                                                  String conversationtype,Boolean isConfirm,
                                                  Boolean isLocalFile, String qunId) throws IOException {
        MessageModel messageModel = new MessageModel();
        messageModel.setId(UUID.randomUUID().toString());
        messageModel.setType(type);
        messageModel.setState("unread");
        messageModel.setMessageContent(data);
        messageModel.setObjTitle(objecttitle);
        messageModel.setObjDesc(objectdesc);
        messageModel.setLocation(location);
        messageModel.setLocation1(location1);
        if(MessageType.isFile(type)){
            if(isLocalFile){
                // The local path starts as the chosen file; for images the compressed copy below
                // replaces it.
                messageModel.setLocalFilePath(location);
                File messageContentFile = new File(location);
                String orgName = messageContentFile.getName();
                messageModel.setObjTitle(orgName);
                if (MessageType.PureImage.equals(type)) {
                    // The compressed JPEG replaces both location and local path, so the upload and
                    // the shown size refer to the copy.
                    String path = compressOriginPicture(location);messageModel.setLocation(path);
                    messageModel.setLocalFilePath(path);
                    messageModel.setObjDesc(FileUtils.formatSize(new File(path).length()));
                    // The file name must contain a dot, or substring throws
                    // StringIndexOutOfBoundsException out of this method. For example, "photo.png"
                    // gives the thumbnail path jldDirPath + "thumb_photo.jpg".
                    int lastDotIndex = orgName.lastIndexOf(".");
                    String imageFileName = orgName.substring(0, lastDotIndex) + ".jpg";
                    messageModel.setLocalThumbnailsPath(ServerConfig.jldDirPath + "thumb_" + imageFileName);
                    // The thumbnail is scaled from the compressed copy. If no bitmap results, no
                    // thumbnail file is written, although its path is already set.
                    Bitmap thumbnails = MediaUtils.getScaledBitmap(messageModel.getLocation(), IMAGE_MAX_LENGTH);
                    if (thumbnails != null) {
                        File file = new File(ServerConfig.jldDirPath);
                        // The folder may not exist yet, and writing the thumbnail into it needs it
                        // to exist.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        ImageUtil.saveJpegFile(null, messageModel
                                .getLocalThumbnailsPath(), thumbnails,100);
                    }
                }else if(MessageType.PureVideo.equals(type)){
                    messageModel.setObjDesc(FileUtils.formatSize(messageContentFile.length()));
                    int lastDotIndex = orgName.lastIndexOf(".");
                    String imageFileName = orgName.substring(0, lastDotIndex) + ".jpg";
                    messageModel.setLocalThumbnailsPath(ServerConfig.jldDirPath + "thumb_" + imageFileName);
                    // Video thumbnails come from a frame of the video itself, with the same naming
                    // and size limit as images.
                    Bitmap thumbnails = MediaUtils.getVideoFrameThumbnail(messageModel.getLocation(), IMAGE_MAX_LENGTH);
                    if (thumbnails != null) {
                        File file = new File(ServerConfig.jldDirPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        ImageUtil.saveJpegFile(null, messageModel.getLocalThumbnailsPath(), thumbnails,100);
                    }
                }else if(MessageType.PureAudio.equals(type)||MessageType.Voice.equals(type)){
                    // Audio and voice show their length instead of a size; for example, 75,000 ms
                    // shows as 01:15.
                    messageModel.setObjDesc(getAudioDuration(context, messageModel.getLocation()));
                }else{
                    messageModel.setObjDesc(FileUtils.formatSize(messageContentFile.length()));
                }
            }
        }else{
            // Non-file messages copy location into send_my_location and clear send_my_location1.
            messageModel.set_send_my_location(location);
            messageModel.set_send_my_location1("");
        }
        if(MessageType.Voice.equals(type)){
            // A voice message keeps its location as the local path, whatever isLocalFile says.
            messageModel.setLocalFilePath(location);
        }

        if(MessageType.Comment.equals(type)){
            // Comment messages take their title and description from the file recorded in
            // AppContextAttach, overriding the values passed in.
            messageModel.setObjTitle(AppContextAttach.getInstance().commentFileName);
            messageModel.setObjDesc(AppContextAttach.getInstance().commentFileInfo);
        }

        messageModel.setCreator(AppContextAttachForStart.getInstance().getLoginUpperUid());
        messageModel.setCreatorName(AppContextAttachForStart.getInstance().getLoginInfo(context).getName());
        messageModel.setSendStatus(MessageModel.SendStatus.SENDING);
        messageModel.setSendToId(sendToFromConverSation);
        messageModel.setSendToName(sendToName);
        messageModel.setConversationId(ct_id);
        messageModel.setMyId(AppContextAttachForStart.getInstance().getLoginUpperUid());
        messageModel.setConversationtype(conversationtype);
        // A stored mode of 0 means normal sending. Any other value becomes the read-delete period
        // for text, images and cloud files whose title looks like an image. Every other type gets
        // no period and takes the time limit from AppContextAttach instead.
        int mode = SharedPreferUtil.getReadDelete(context, AppContextAttachForStart.getInstance().getLoginUpperUid());
        if (mode == 0) {//正常模式
            messageModel.set_readdelete(0);
            messageModel.setLimitminutes("0");
        } else {
            if (MessageType.Text.equals(type) || (MessageType.PureImage.equals(type))) {
                //设置 readdelete: the reading time the read-delete dialog stored as the mode
                messageModel.set_readdelete(mode);
                messageModel.setLimitminutes("0");
            } else if(MessageType.CloudFile.equals(type)){
                // For cloud files the title is the file name, so the image check is made on it.
                if(ImageUtil.isImagePath(messageModel.getObjTitle())){
                    messageModel.set_readdelete(mode);
                    messageModel.setLimitminutes("0");
                }
                else{
                    messageModel.set_readdelete(0);
                    messageModel.setLimitminutes(AppContextAttach.getInstance().getLimitMinutes());
                }
            }
            else {
                messageModel.set_readdelete(0);
                messageModel.setLimitminutes(AppContextAttach.getInstance()
                        .getLimitMinutes());
            }
        }
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDates = sdfs.format(new Date());
        messageModel.setCreateDate(strDates);
        messageModel.set_isLocalFile(isLocalFile);
        messageModel.set_fromQunId(qunId);
        messageModel.setToid(sendToFromConverSation);
        // Cloud and plain files start with the status string translating, and everything else with
        // sending; messageModelToJson sends this string as sendstatus.
        if(MessageType.CloudFile.equals(type)||MessageType.PureFile.equals(type)){
            messageModel.setSendStatusString("translating");
        }else{
            messageModel.setSendStatusString("sending");
        }
        messageModel.setConversationtype(conversationtype);
        return messageModel;
    }


    /**
     * Creates a message and saves it at once with status SENDING, so later success or failure
     * handlers update an existing row. createMessageModel receives sendToId as the conversation id
     * as well as the receiver id.
     */
    public static MessageModel storeMessageToLocal(AppContext mContext,
                                                   String conversationId, String type, String data,
                                                   String objecttitle, String objectdesc, String location,
                                                   String location1, String sendToId, String sendToName,
                                                   String conversationType, Boolean isConfirm,Boolean isLocalFile,
                                                   String qunId
                                                   ) throws IOException, SQLException {
        MessageModel message = null;
        // Without a context nothing is created or saved, and null is returned after a warning.
        if (mContext == null) {
            LogUtil.logWarning("context is null");
        }
        else {
            message = SendUtil.createMessageModel(mContext, sendToId, type, data, objecttitle, objectdesc,
                    location, location1,sendToId, sendToName, conversationType,
                    isConfirm, isLocalFile, qunId);
            MessageModel.addMessage(mContext, message);
        }
        return message;
    }

    /**
     * Publishes the command and its body to the receiver's topic. The topic joins
     * MQTT_TOPIC_HEADER, the qun or p2p type constant and toId, so toId u1 with p2p gives
     * MQTT_TOPIC_HEADER/MQTT_TOPIC_TYPE_P2P/u1. Blank ids or types, and types other than qun and
     * p2p, return without publishing. Publishing errors are logged, not thrown.
     */
    public static void sendCommand(final String toId, final String type, final String command,
                                   final String jsonBody) {
        try {
            if (CommonUtils.isBlank(toId) || CommonUtils.isBlank(type)) {
                return;
            }
            String topic = null;
            if ("qun".equals(type)) {
                topic = PushService.MQTT_TOPIC_HEADER + "/"
                        + PushService.MQTT_TOPIC_TYPE_QUN + "/" + toId;
            }  else if ("p2p".equals(type)) {
                 topic = PushService.MQTT_TOPIC_HEADER + "/"
                        + PushService.MQTT_TOPIC_TYPE_P2P + "/" + toId;
            }
            else {
                return;
            }
            CoopDocCommandSender.getInstance().publish(topic,
                    buildCommand(command, jsonBody));
        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }


    /**
     * Uploads the file as a public file for the logged-in user and passes the reply to the
     * callback. A missing file calls the callback at once, on this thread, with an error text and
     * null data, which sendMessage treats as failure.
     */
    public static void sendPublicFile(File file, JsonCallback jsonCallback) {

        if (file.exists()) {
            getnoteRequest("File", "UploadPublicFile")
                    .addParam("uid", LoginUtil.getLoginUid2())
                    .addParam("name", file.getName())
                    .addFile("file", file).upload(jsonCallback);
        } else {
            jsonCallback.exec("文件已不存在。", null);
        }
    }
    /**
     * Same as sendPublicFile, but sent to the share-file endpoint.
     */
    public static void sendFile(File file, JsonCallback jsonCallback) {

        if (file.exists()) {
            getnoteRequest("File", "UploadShareFile")
                    .addParam("uid", LoginUtil.getLoginUid2())
                    .addParam("name", file.getName())
                    .addFile("file", file).upload(jsonCallback);
        } else {
            jsonCallback.exec("文件已不存在。", null);
        }
    }


    /**
     * Sends a voice message as a form post of 11 parts: message id, text, receivers, the fixed
     * type Voice, read-delete period, both locations, title, description, local-file flag and
     * source group id. A null title, description or group id is sent as an empty string. The post
     * is registered under the message id, which sendSuccessHandle removes on success.
     */
    public static void sendVoiceMessage(final AppContext context,final MessageModel model) {
        // The array size must match the parts filled below, indexes 0 to 10.
        FormBodyPart[] parts = new FormBodyPart[11];
        Boolean isPrivateQun = false;
        try {
            String title = model.getObjTitle() != null ? model.getObjTitle() : "";
            String desc = model.getObjDesc() != null ? model.getObjDesc() : "";
            Boolean islocal = model.get_isLocalFile() ? true : false;
            String qunId = model.get_fromQunId() != null ? model.get_fromQunId() : "";
            parts[0] = new FormBodyPart("messageid", new StringBody(model.getId(), Charset.forName("UTF-8")));
            parts[1] = new FormBodyPart("text", new StringBody(model.getMessageContent(), Charset.forName("UTF-8")));
            parts[2] = new FormBodyPart("toids", new StringBody(model.getSendToId(), Charset.forName("UTF-8")));
            parts[3] = new FormBodyPart("type", new StringBody(MessageType.Voice, Charset.forName("UTF-8")));
            parts[4] = new FormBodyPart("deleteperiod", new StringBody(String.valueOf(model.get_readdelete()), Charset.forName("UTF-8")));

            parts[5] = new FormBodyPart("location", new StringBody(model.getLocation(), Charset.forName("UTF-8")));
            parts[6] = new FormBodyPart("location1", new StringBody(model.getLocation1(), Charset.forName("UTF-8")));
            parts[7] = new FormBodyPart("objecttitle", new StringBody(title, Charset.forName("UTF-8")));
            parts[8] = new FormBodyPart("objectdesc", new StringBody(desc, Charset.forName("UTF-8")));
            parts[9] = new FormBodyPart("islocalfile", new StringBody(islocal.toString(), Charset.forName("UTF-8")));
            parts[10] = new FormBodyPart("fromqunid", new StringBody(qunId, Charset.forName("UTF-8")));

        } catch (UnsupportedEncodingException e) {
            LogUtil.logException(e);
        }
        AsyncMultiPartPost asyncMultiPartPost = new AsyncMultiPartPost(context, "http://master.im.example/Client/message_send", null, null, parts);
        asyncMultiPartPost.setModel(model);
        asyncMultiPartPost.setCallBackMsg(new AsyncMultiPartPost.CallBackMsg() {
            @Override
            public void msg(String msg) {
                // A null reply is a failed post: the message is marked SENDERROR, and the user is
                // asked to send again.
                if (msg == null) {
                    try {
                        sendErrorHandle(context, model);
                        MessageUtils.showToast(context, "网络不给力，请重新发送");
                    } catch (Exception e) {
                        MessageUtils.showToast(context, "网络不给力");
                    }
                } else {
                    try {
                        JsonNode temp = new JsonNode(msg);
                        // Success requires rtnval to be exactly "success". Then data goes to
                        // sendCompleteHandle; otherwise data's text is shown, and the message is
                        // marked failed.
                        if (temp.getNode("rtnval").asText().equals("success")) {
                            JsonNode data = temp.getNode("data");
                            sendCompleteHandle(context, data, model);
                        } else {
                            String errorString = temp.getNode("data").asText();
                            MessageUtils.showToast(context, errorString);
                            sendErrorHandle(context, model);
                        }

                    } catch (SQLException e) {
                        // Errors from updating the message, including those sendCompleteHandle
                        // rethrows after marking it failed, are only shown as toasts.
                        MessageUtils.showToast(context, e.getMessage());
                    } catch (AppException e) {
                        MessageUtils.showToast(context, e.getMessage());
                    } catch (Exception e) {
                        MessageUtils.showToast(context, "网络不给力");
                    }
                }
            }
        });
        AppContextAttach.getInstance().addPost(model.getId(), asyncMultiPartPost);
        // 开始执行post
        asyncMultiPartPost.execute();
    }

    /**
     * Marks one message SENDERROR, saves it and returns the same object, so a caller such as
     * sendCompleteHandle can return it directly.
     */
    public static MessageModel sendErrorHandle(AppContext context,
                                               MessageModel model) throws SQLException {

        model.setSendStatus(MessageModel.SendStatus.SENDERROR);
        MessageModel.addMessage(context, model);

        return model;
    }


    /**
     * Formats a duration in milliseconds as mm:ss, or as HH:mm:ss from one hour on; 0 gives an
     * empty string. For example, 75,000 ms is 75 s and gives 01:15, and 3,723,000 ms is 3723 s, at
     * least 3600, and gives 01:02:03.
     */
    private static String transMSToTimeStr(int ms) {
        int ss = 0;
        String tmp = "";

        if (ms == 0) return tmp;

        ss = ms / 1000;
        // 判断是否大于等于一个小时
        String pattern = "mm:ss";
        if (ss >= 60 * 60) {
            pattern = "HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // 按时长格式化，不受本地时区影响
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // format receives the int boxed as a Number, which DateFormat reads as milliseconds since
        // the epoch.
        tmp = sdf.format(ms);

        return tmp;
    }

    /**
     * Looks up the file's duration in the device's external audio media index, matching rows whose
     * DATA path ends with the file name. It takes the first row in title-key order and formats its
     * milliseconds with transMSToTimeStr. When no row matches, reading the column throws, the
     * exception is logged, and the duration stays 0, which gives an empty string.
     */
    public static String getAudioDuration(AppContext mContext, String path) {
        ContentResolver mContentResolver = mContext.getContentResolver();
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        // Percent-escapes in the path are decoded before the name is taken, so %20 becomes a
        // space.
        path = Uri.decode(path);
        File pathFile = new File(path);
        String fname = pathFile.getName();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.DATA + " like ?", new String[]{"%" + fname}, MediaStore.Audio.Media.TITLE_KEY);
        cursor.moveToFirst();
        int duration = 0;
        try {
            duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        } catch (Exception ex) {
            LogUtil.logException(ex);
        } finally {
            // The cursor is closed even when reading it fails.
            cursor.close();
        }
        return transMSToTimeStr(duration);
    }

    /**
     * Result holder for GetMsgFileParams: a MessageType value and its preview text, both empty
     * until set.
     */
    public static class MsgFileParams {
        public String msgType = "";
        public String msgContent = "";
    }

}
