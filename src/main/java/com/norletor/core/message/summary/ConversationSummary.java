/*
 * Builds a serializable summary of one conversation from a JSON record and resolves its display
 * name from the local group or contact records.
 */
package com.norletor.core.message.summary;

import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Qun;

import java.io.Serializable;

public class ConversationSummary implements Serializable {
    public String toId;
    public int count;
    public String conversationType;
    public String lastTime;
    public String name;
    //仅有一条消息时，以下属性有值
    public String messageId;
    public String messageType;
    public String messageContent;
    public String objectTitle;
    public String objectDescription;
    public int messageIndex;

    /**
     * Returns null for a null or empty node. The single-message fields are read only when count is
     * exactly 1, so for any other count they keep their defaults: null strings and messageIndex 0.
     */
    public static ConversationSummary fromRecord(JsonNode node) {
        ConversationSummary obj = null;
        if (null != node && !node.isEmpty()) {
            obj = new ConversationSummary();
            obj.toId = node.getString("toid");
            obj.count = node.getInt("count");
            obj.conversationType = node.getString("conversationtype");
            obj.lastTime = node.getString("lasttime");
            if (obj.count == 1) {
                obj.messageId = node.getString("messageid");
                obj.messageType = node.getString("messagetype");
                obj.messageContent = node.getString("messagecontent");
                obj.objectTitle = node.getString("messageobjecttitle");
                obj.objectDescription = node.getString("messageobjectdescription");
                obj.messageIndex = node.getInt("messageindex");
            }
            // The name is looked up only for the types qun and p2p, falling back to a fixed
            // placeholder label when no local record exists. For any other type, or if a lookup
            // throws, name stays null and the summary is still returned.
            try {
                if ("qun".equals(obj.conversationType)) {
                    Qun qun = Qun.query(AppContext.getAppContext(), obj.toId);
                    if (qun != null)
                        obj.name = qun.getName();
                    else
                        obj.name = "群";
                } else if ("p2p".equals(obj.conversationType)) {
                    Contactor contactor = Contactor.query(AppContext.getAppContext(), obj.toId);
                    if (contactor != null)
                        obj.name = contactor.getName();
                    else
                        obj.name = "联系人";
                }
            } catch (Exception e1) {
                LogUtil.logException(e1);
            }
        }
        return obj;
    }

    /**
     * A count of 0 or 1 gives false.
     */
    public boolean hasMultipleMessages() {
        return count > 1;
    }
}
