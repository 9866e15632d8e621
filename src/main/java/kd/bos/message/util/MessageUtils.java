/*
 * Builds outgoing system-notice messages from a notice record and sends them through the message
 * center, turning any send failure into a KDException with a localized error code. The entry point
 * sendMessage(DynamicObject) calls data2MessageInfo, which checks the record has not already been
 * sent and fills the title, the per-locale content rows (via wrapNoticeContent and
 * getNoticeContent), the type and channel numbers, the display parameters and the recipients.
 * Recipients come from getSendUserIds, which merges listed users, members of the linked
 * organizations and users of the chosen user types, then removes duplicates. The class also offers
 * phone lookup and a content-length check.
 */
package kd.bos.message.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.enums.SendStatus;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.util.CollectionUtils;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageUtils {
    public static final String SYS_BASE_SEND_MESSAGE = "sys.base.sendMessage";
    public static final String NUMBER = "number";
    private static final String BAS_MESSAGE_COMMON = "bas-message-common";
    private static final Log logger = LogFactory.getLog(MessageUtils.class);
    public static final String MSG_NOTICE_CONTENT_LANG = "msg_notice_content_lang";
    /**
     * Size budget for message content; isMessageContentBeyondLimit compares character counts
     * against half of this value.
     */
    private static final long CONTENT_SIZE_LIMIT = 1024 * 1024L;

    public static long sendMessage(DynamicObject data) {
        // Conversion runs outside the try block, so its own KDExceptions (already sent, no
        // recipients) reach the caller unchanged rather than being rewrapped as a send failure.
        MessageInfo messageInfo = data2MessageInfo(data);
        try {
            return MessageCenterServiceHelper.sendMessage(messageInfo);
        } catch (Exception e) {
            logger.info("MessageUtils--sendMessage error", e);
            // The cause's message is placed into the localized template, so the caller sees why
            // the message center rejected the send.
            throw new KDException(new ErrorCode(SYS_BASE_SEND_MESSAGE,
                    String.format(ResManager.loadKDString("消息推送失败，%s",
                            "MessageUtils_0", BAS_MESSAGE_COMMON), e.getMessage())));
        }
    }

    /**
     * 消息类型、渠道标识转换
     * 
     * @param data
     * @return
     */
    private static MessageInfo data2MessageInfo(DynamicObject data) {
        long msgId = data.getLong("messageid");
        Integer sendstatus = data.getInt("sendstatus");
        // A record counts as already sent only when it both has a message id and carries the SENT
        // status; a nonzero id alone does not block a resend.
        if (msgId != 0 && SendStatus.SENT.getCode().equals(sendstatus)) {
            throw new KDException(new ErrorCode(SYS_BASE_SEND_MESSAGE,
                    ResManager.loadKDString("消息已发送，请勿重复操作。",
                            "MessageUtils_1", BAS_MESSAGE_COMMON)));
        }
        MessageInfo messageInfo = new MessageInfo();
        ILocaleString localeString = data.getLocaleString("title");
        // Content is read from the separate per-locale content rows keyed by this record's primary
        // key, not from a field on the record itself.
        LocaleString noticeContent = wrapNoticeContent((Long)data.getPkValue());
        messageInfo.setMessageContent(noticeContent);
        messageInfo.setMessageTitle(localeString);
        DynamicObject msgTypeObj = data.getDynamicObject("msgtype");
        // Type and channel are set only when a reference is present; otherwise the MessageInfo
        // keeps whatever its constructor set.
        if (msgTypeObj != null) {
            String msgType = msgTypeObj.getString(NUMBER);
            messageInfo.setType(msgType);
        }
        DynamicObject msgChannelObj = data.getDynamicObject("msgchannel");
        if (msgChannelObj != null) {
            String msgChannel = msgChannelObj.getString(NUMBER);
            messageInfo.setNotifyType(msgChannel);
        }
        // 展示级别、超时时长，存放在参数中
        Integer showType = data.getInt("showType");
        long timeOut = data.getLong("validTime");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> systemNotice = new HashMap<>();
        systemNotice.put("showType", showType);
        // validTime is held in minutes and converted to milliseconds here, e.g. 30 becomes 30 × 60
        // × 1000 = 1,800,000.
        systemNotice.put("timeOut", timeOut * 60L * 1000L);
        params.put("systemNotice", systemNotice);
        messageInfo.setParams(params);

        // 对所有人可见
        boolean toall = data.getBoolean("toall");
        // When toall is set, the user, organization and user-type lists are not read at all.
        if (toall) {
            messageInfo.setToAll(true);
        } else {
            List<Long> userIds = getSendUserIds(data);
            // Sending to an explicit but empty audience is refused rather than passed to the
            // message center.
            if (CollectionUtils.isEmpty(userIds)) {
                throw new KDException(new ErrorCode(SYS_BASE_SEND_MESSAGE,
                        ResManager.loadKDString("无可推送人员。",
                                "MessageUtils_2", BAS_MESSAGE_COMMON)));
            }
            messageInfo.setUserIds(userIds);
        }
        // The detail link opens the notice detail form for this record, using the current domain
        // context URL as its base.
        String url = UrlService.getDomainContextUrl() + "/index.html?formId=msg_notice_detail&msgNoticeId=" + data.getPkValue();
        messageInfo.setContentUrl(url);
        return messageInfo;
    }

    /**
     * 构造多语言消息内容
     * 
     * @param pkValue
     * @return
     */
    public static LocaleString wrapNoticeContent(Long pkValue) {
        LocaleString localeString = new LocaleString();
        Map<Object, DynamicObject> noticeContent = getNoticeContent(pkValue);
        // Each content row adds one locale item, keyed by its localeid. A later row with the same
        // localeid overwrites the earlier one, and no rows give an empty LocaleString.
        for (Map.Entry<Object, DynamicObject> objectEntry : noticeContent.entrySet()) {
            DynamicObject value = objectEntry.getValue();
            localeString.setItem(value.getString("localeid"), value.getString("content"));
        }
        return localeString;
    }

    public static Map<Object, DynamicObject> getNoticeContent(Long id) {
        // Rows are matched on notice_id and returned keyed by primary key. Map order is not used
        // by the caller.
        return BusinessDataServiceHelper.loadFromCache(MSG_NOTICE_CONTENT_LANG, new QFilter[] {new QFilter("notice_id", "=", id)});
    }

    /**
     * 获取消息发送范围：用户、组织、身份
     * 
     * @param data
     * @return
     */
    @SuppressWarnings("unchecked")
    private static List<Long> getSendUserIds(DynamicObject data) {
        // 指定人员
        DynamicObjectCollection users = data.getDynamicObjectCollection("user");
        // The id is taken from property index 2 of each row and parsed from its string form, so a
        // non-numeric value there throws NumberFormatException.
        List<Long> userIds = users.stream().map(dynamicObject -> Long.valueOf(dynamicObject.get(2).toString()))
                .collect(Collectors.toList());
        // 关联组织
        DynamicObjectCollection adminOrgs = data.getDynamicObjectCollection("adminorg");
        if (!CollectionUtils.isEmpty(adminOrgs)) {
            List<Long> orgIds =
                    adminOrgs.stream().map(dynamicObject -> Long.valueOf(dynamicObject.get(2).toString())).collect(Collectors.toList());
            Set<Long> orgUserIds = UserServiceHelper.getAllUsersOfOrg(0, orgIds, false, false);
            // Org members are appended to the explicit users without checking for overlap. The
            // distinct step at the end removes repeats.
            userIds.addAll(orgUserIds);
        }
        // 指定身份
        DynamicObjectCollection userTypes = data.getDynamicObjectCollection("usertype");
        if (!CollectionUtils.isEmpty(userTypes)) {
            List<String> userTypeIds = userTypes.stream().map(dynamicObject -> dynamicObject.getString(2)).collect(Collectors.toList());
            userIds.addAll(getUserIdsByUserTypes(userTypeIds));
        }
        // distinct keeps the first occurrence of each id. For example, explicit [7, 9] plus org
        // users {9, 12} gives [7, 9, 12].
        return userIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 获取指定身份下的人员ids
     *
     * @param userTypeIds
     * @return
     */
    public static List<Long> getUserIdsByUserTypes(List<String> userTypeIds) {
        QFilter userTypeFilter = new QFilter("usertype", "in", userTypeIds);
        // Only the id field is loaded, because the result needs nothing else from each user.
        DynamicObject[] users = BusinessDataServiceHelper.load("bos_user", "id", new QFilter[] {userTypeFilter});
        return Arrays.asList(users).stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 获取指定手机号对应的userIds
     *
     * @param phones
     * @return
     */
    public static List<Long> getUserIdsByPhones(List<String> phones) {
        QFilter phoneFilter = new QFilter("phone", "in", phones);
        // Same lookup as getUserIdsByUserTypes but filtered on phone. Phones matching no user
        // simply contribute nothing.
        DynamicObject[] users = BusinessDataServiceHelper.load("bos_user", "id", new QFilter[] {phoneFilter});
        return Arrays.asList(users).stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 发送系统通知
     * 
     * @param messageInfo
     * @return
     */
    public static long sendMessage(MessageInfo messageInfo) {
        // Unlike the DynamicObject overload, this one sends a caller-built MessageInfo directly,
        // with no duplicate-send or recipient checks.
        try {
            return MessageCenterServiceHelper.sendMessage(messageInfo);
        } catch (Exception e) {
            logger.info("MessageUtils--sendMessage error", e);
            throw new KDException(new ErrorCode(SYS_BASE_SEND_MESSAGE,
                    String.format(ResManager.loadKDString("消息推送失败，%s",
                            "MessageUtils_0", BAS_MESSAGE_COMMON), e.getMessage())));
        }
    }

    /**
     * 消息内容长度超限控制
     * 
     * @param content
     * @return
     */
    public static boolean isMessageContentBeyondLimit(String content) {
        // 消息长度控制 1M
        return content != null && content.length() > CONTENT_SIZE_LIMIT / 2;
    }
}
