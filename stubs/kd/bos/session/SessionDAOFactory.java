package kd.bos.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stands in for the platform's SessionDAOFactory: one SessionDAO per session id.
public class SessionDAOFactory {
    private static final Map<String, SessionDAO> SESSIONS = new ConcurrentHashMap<>();

    public static SessionDAO getSessionDAO(String sessionId) {
        return SESSIONS.computeIfAbsent(sessionId, id -> new SessionDAO());
    }
}
