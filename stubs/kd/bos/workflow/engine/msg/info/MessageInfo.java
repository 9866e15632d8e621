/*
 * Holds message fields set by callers; only toAll and userIds can be read back.
 */
package kd.bos.workflow.engine.msg.info;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;

// Stands in for the platform's MessageInfo: the message sent.
public class MessageInfo {
    private ILocaleString messageTitle;
    private ILocaleString messageContent;
    private String type;
    private String notifyType;
    private Map<String, Object> params;
    private boolean toAll;
    private List<Long> userIds;
    private String contentUrl;

    public void setMessageTitle(ILocaleString messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageContent(ILocaleString messageContent) {
        this.messageContent = messageContent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public boolean isToAll() {
        return toAll;
    }

    public void setToAll(boolean toAll) {
        this.toAll = toAll;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
