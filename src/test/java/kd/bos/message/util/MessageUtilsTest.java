/*
 * Checks MessageUtils against the in-memory stubs. A notice record's user, org and type rows
 * become one outbox MessageInfo; sent notices and empty audiences are refused with a KDException;
 * users are found by type or phone; and content length is capped. The user and content records are
 * saved once for all tests. The outbox keeps growing across tests, so each test reads its message
 * back through the id it got.
 */
package kd.bos.message.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonParser;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.message.enums.SendStatus;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageUtilsTest {
    @BeforeClass
    public static void store() {
        // Users 1 and 2 sit in org 10 and user 3 in org 20; users 2 and 3 share type "b".
        BusinessDataServiceHelper.save("bos_user", user(1L, "138", "a", 10L), user(2L, "139", "b", 10L),
                user(3L, "137", "b", 20L));
        // The row for notice 8 must stay out of notice 7's content.
        BusinessDataServiceHelper.save(MessageUtils.MSG_NOTICE_CONTENT_LANG, content(1L, 7L, "zh_CN", "内容"),
                content(2L, 7L, "en_US", "text"), content(3L, 8L, "zh_CN", "other"));
    }

    private static DynamicObject user(long id, String phone, String userType, long org) {
        return new DynamicObject().set("id", id).set("phone", phone).set("usertype", userType).set("org", org);
    }

    private static DynamicObject content(long id, long noticeId, String localeId, String text) {
        return new DynamicObject().set("id", id).set("notice_id", noticeId).set("localeid", localeId).set("content", text);
    }

    private static DynamicObjectCollection rows(Object id) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(new DynamicObject().set("pkid", 1L).set("seq", 0).set("fbasedataid_id", id));
        return rows;
    }

    private static DynamicObject notice() {
        return new DynamicObject().set("id", 7L).set("user", rows(1L)).set("adminorg", rows(20L))
                .set("usertype", rows("b"));
    }

    private static MessageInfo sent(long id) {
        // This works because the outbox stub returns each message's 1-based position in its list.
        return MessageCenterServiceHelper.getSentMessages().get((int) id - 1);
    }

    private static KDException refusal(Runnable send) {
        return assertThrows(KDException.class, send::run);
    }

    @Test
    public void sendsANoticeBuiltFromItsRecord() {
        LocaleString title = new LocaleString();
        title.setItem("zh_CN", "标题");
        DynamicObject notice = notice().set("title", title).set("msgtype", new DynamicObject().set("number", "n"))
                .set("msgchannel", new DynamicObject().set("number", "c")).set("showType", 2).set("validTime", 5L);
        String json = SerializationUtils.toJsonString(sent(MessageUtils.sendMessage(notice)));
        // The expected recipients are 1 (direct), then 3 (org 20), then 2 (type "b"), with 3 not
        // repeated: direct users first, org users next, type users last, without duplicates.
        // validTime 5 gives timeOut 5 × 60000 = 300000 ms, and the URL ends with notice id 7.
        assertEquals(JsonParser.parseString("{messageTitle:{zh_CN:'标题'},messageContent:{zh_CN:'内容',en_US:'text'},"
                + "type:'n',notifyType:'c',params:{systemNotice:{showType:2,timeOut:300000}},toAll:false,userIds:[1,3,2],"
                + "contentUrl:'http://localhost:8080/index.html?formId=msg_notice_detail&msgNoticeId=7'}"),
                JsonParser.parseString(json));
    }

    @Test
    public void refusesOnlyANoticeWithAMessageIdMarkedSent() {
        // The refusal needs both conditions: a message id together with the SENT code 1.
        DynamicObject sentBefore = notice().set("messageid", 5L).set("sendstatus", SendStatus.SENT.getCode());
        assertEquals("消息已发送，请勿重复操作。", refusal(() -> MessageUtils.sendMessage(sentBefore)).getMessage());
        // The same message id with status 0 still sends, so the id alone does not block a send.
        assertTrue(MessageUtils.sendMessage(notice().set("messageid", 5L).set("sendstatus", 0)) > 0);
    }

    @Test
    public void refusesATargetedNoticeWithNoRecipientButSendsToAll() {
        DynamicObject nobody = new DynamicObject().set("id", 9L);
        assertEquals("无可推送人员。", refusal(() -> MessageUtils.sendMessage(nobody)).getMessage());
        // set changes nobody in place, so this is the same record with toall added, and it is sent
        // with no user list.
        MessageInfo message = sent(MessageUtils.sendMessage(nobody.set("toall", true)));
        assertTrue(message.isToAll());
        assertNull(message.getUserIds());
    }

    @Test
    public void findsUsersByIdentityType() {
        assertEquals(Arrays.asList(2L, 3L), MessageUtils.getUserIdsByUserTypes(Arrays.asList("b", "c")));
    }

    @Test
    public void findsUsersByPhone() {
        // The ids follow stored user order, not the phone list, so user 1 (138) comes before user
        // 3 (137); phone 100 matches nobody.
        assertEquals(Arrays.asList(1L, 3L), MessageUtils.getUserIdsByPhones(Arrays.asList("137", "138", "100")));
    }

    @Test
    public void sendsAReadyMessageAndRewrapsARefusal() {
        MessageInfo toAll = new MessageInfo();
        toAll.setToAll(true);
        assertSame(toAll, sent(MessageUtils.sendMessage(toAll)));
        // The outbox stub's IllegalArgumentException text follows the utility's own failure prefix
        // inside a KDException.
        assertEquals("消息推送失败，message has no receiver",
                refusal(() -> MessageUtils.sendMessage(new MessageInfo())).getMessage());
    }

    @Test
    public void limitsContentTo524288Chars() {
        // 524288 (512 × 1024) characters is still within the limit, one more is over, and null
        // counts as within.
        assertFalse(MessageUtils.isMessageContentBeyondLimit(new String(new char[524288])));
        assertTrue(MessageUtils.isMessageContentBeyondLimit(new String(new char[524289])));
        assertFalse(MessageUtils.isMessageContentBeyondLimit(null));
    }
}
