/*
 * Rejects non-broadcast messages without receivers, else stores, returning list size.
 */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.CollectionUtils;
import kd.bos.workflow.engine.msg.info.MessageInfo;

// Stands in for the platform's MessageCenterServiceHelper: an in-memory outbox.
public class MessageCenterServiceHelper {
    private static final List<MessageInfo> SENT = new ArrayList<>();

    public static Long sendMessage(MessageInfo message) {
        if (!message.isToAll() && CollectionUtils.isEmpty(message.getUserIds())) {
            throw new IllegalArgumentException("message has no receiver");
        }
        SENT.add(message);
        return (long) SENT.size();
    }

    public static List<MessageInfo> getSentMessages() {
        return SENT;
    }
}
