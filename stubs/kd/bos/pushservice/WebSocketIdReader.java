/*
 * Keeps session ids per account and user in a static map.
 */
package kd.bos.pushservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stands in for the platform's WebSocketIdReader: a registry of open websocket sessions.
public class WebSocketIdReader {
    private static final Map<String, List<String>> SESSIONS = new ConcurrentHashMap<>();

    public static void addWSSessionId(String accountId, String userId, String sessionId) {
        SESSIONS.computeIfAbsent(accountId + "/" + userId, key -> new ArrayList<>()).add(sessionId);
    }

    public static String[] getWSSessionIdByUser(String accountId, String userId) {
        return SESSIONS.getOrDefault(accountId + "/" + userId, new ArrayList<>()).toArray(new String[0]);
    }
}
