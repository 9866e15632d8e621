package kd.bos.dataentity.resource;

// Stands in for the platform's ResManager: only the default language, so the text as given.
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
