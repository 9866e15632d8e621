package kd.bos.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stands in for the platform's SessionDAO: a session's attributes.
public class SessionDAO {
    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
