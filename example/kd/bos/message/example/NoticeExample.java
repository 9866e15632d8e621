/*
 * Runs one notice end to end on in-memory records: it saves users, notice texts and session
 * history, registers websocket sessions for account "demo", sends notice 7 through MessageUtils,
 * and prints the outbox entry, the online users, their sessions by language and a push action. The
 * records must be saved before the send, because the recipients and texts are read back from them.
 */
package kd.bos.message.example;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.message.util.MessageUtils;
import kd.bos.message.util.MsgSessionUtil;
import kd.bos.pushservice.WebSocketIdReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.session.SessionDAOFactory;

// Plays the platform's part: stores the data, sends a notice and looks up who is online.
public class NoticeExample {
    public static void main(String[] args) {
        RequestContext context = new RequestContext();
        context.setAccountId("demo");
        RequestContext.set(context);
        // Org 10 holds 101 and 102, and type "3" holds only 103, so the notice's org and type rows
        // together reach all three users.
        BusinessDataServiceHelper.save("bos_user", user(101L, "2", 10L), user(102L, "2", 10L), user(103L, "3", 20L));
        BusinessDataServiceHelper.save(MessageUtils.MSG_NOTICE_CONTENT_LANG, content(1L, "zh_CN", "今晚升级"),
                content(2L, "en_US", "Upgrade tonight"));
        // 102 is listed twice and 103 has logged out, so the online list should read [101, 102].
        BusinessDataServiceHelper.save("bos_smc_onlinesession_his", new DynamicObject().set("userid", 101L),
                new DynamicObject().set("userid", 102L), new DynamicObject().set("userid", 102L),
                new DynamicObject().set("userid", 103L).set("logouttime", new Date()));
        WebSocketIdReader.addWSSessionId("demo", "101", "ws-1");
        WebSocketIdReader.addWSSessionId("demo", "102", "ws-2");
        // ws-1 has no language attribute and falls under zh_CN, as MsgSessionUtilTest expects of
        // the same setup.
        SessionDAOFactory.getSessionDAO("ws-2").setAttribute("language", "en_US");

        LocaleString title = new LocaleString();
        title.setItem("zh_CN", "升级通知");
        // validTime 5 becomes timeOut 300000 ms in the sent params. 103 is named directly and
        // again through type "3", but is sent to once.
        DynamicObject notice = new DynamicObject().set("id", 7L).set("title", title).set("showType", 1)
                .set("msgtype", new DynamicObject().set("number", "notice")).set("validTime", 5L)
                .set("msgchannel", new DynamicObject().set("number", "online"))
                .set("user", rows(103L)).set("adminorg", rows(10L)).set("usertype", rows("3"));
        long id = MessageUtils.sendMessage(notice);
        // The outbox stub numbers messages from 1, so id - 1 is the message's list index.
        System.out.println("message " + id + ": "
                + SerializationUtils.toJsonString(MessageCenterServiceHelper.getSentMessages().get((int) id - 1)));
        List<Long> online = MsgSessionUtil.getOnLineUserIds();
        System.out.println("online: " + online);
        System.out.println("sessions: " + MsgSessionUtil.getUserSessionLangGroupInfo(online, false));
        // id is the outbox id returned by the send, not notice id 7.
        System.out.println("push: " + MsgSessionUtil.buildWebSocketAction("showNotice", Arrays.asList(id, "升级通知")));
    }

    private static DynamicObject user(long id, String userType, long org) {
        return new DynamicObject().set("id", id).set("phone", "138" + id).set("usertype", userType).set("org", org);
    }

    private static DynamicObject content(long id, String localeId, String text) {
        return new DynamicObject().set("id", id).set("notice_id", 7L).set("localeid", localeId).set("content", text);
    }

    // Entry rows as the platform holds them: row id, sequence, then the referenced id at index 2.
    private static DynamicObjectCollection rows(Object id) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(new DynamicObject().set("pkid", 1L).set("seq", 0).set("fbasedataid_id", id));
        return rows;
    }
}
