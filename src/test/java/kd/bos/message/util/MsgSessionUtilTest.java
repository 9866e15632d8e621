/*
 * Checks MsgSessionUtil against the stubs: the JSON shape of a websocket action, the online users
 * drawn from session history, and how users' open sessions are grouped by language. JSON is
 * compared as parsed trees, so key order and quoting do not matter.
 */
package kd.bos.message.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import com.google.gson.JsonParser;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.pushservice.WebSocketIdReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.session.SessionDAOFactory;

public class MsgSessionUtilTest {
    private static void assertJson(String expected, String actual) {
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual));
    }

    @Test
    public void buildsAnActionSpreadingOnlyAList() {
        // A List is spread into p; any other value, null included, becomes a one-element p.
        assertJson("[{a:'x',p:[1,2]}]", MsgSessionUtil.buildWebSocketAction("x", Arrays.asList(1, 2)));
        assertJson("[{a:'x',p:['y']}]", MsgSessionUtil.buildWebSocketAction("x", "y"));
        assertJson("[{a:'x',p:[null]}]", MsgSessionUtil.buildWebSocketAction("x", null));
    }

    @Test
    public void listsEachOnlineUserOnce() {
        BusinessDataServiceHelper.save("bos_smc_onlinesession_his", new DynamicObject().set("userid", 5L),
                new DynamicObject().set("userid", 6L), new DynamicObject().set("userid", 5L),
                new DynamicObject().set("userid", 7L).set("logouttime", new Date()), new DynamicObject().set("userid", 0L));
        // The repeated 5, user 7 with a logout time, and the zero id are all left out.
        assertEquals(Arrays.asList(5L, 6L), MsgSessionUtil.getOnLineUserIds());
    }

    @Test
    public void groupsSessionsByLanguageThenUser() {
        RequestContext context = new RequestContext();
        context.setAccountId("t");
        RequestContext.set(context);
        WebSocketIdReader.addWSSessionId("t", "5", "s1");
        WebSocketIdReader.addWSSessionId("t", "5", "s2");
        WebSocketIdReader.addWSSessionId("t", "6", "s3");
        // User 7's only session sits under account "other", not "t", and 7 is expected to be
        // absent from the result.
        WebSocketIdReader.addWSSessionId("other", "7", "s4");
        SessionDAOFactory.getSessionDAO("s2").setAttribute("language", "en_US");
        // s1 and s3 have no language attribute and land under zh_CN, so user 5 is split across
        // both languages.
        assertJson("{zh_CN:{5:['s1'],6:['s3']},en_US:{5:['s2']}}", SerializationUtils
                .toJsonString(MsgSessionUtil.getUserSessionLangGroupInfo(Arrays.asList(5L, 6L, 7L), false)));
    }
}
