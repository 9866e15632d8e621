package kd.bos.dataentity.serialization;

import com.google.gson.GsonBuilder;

// Stands in for the platform's SerializationUtils: JSON by Gson.
public class SerializationUtils {
    public static String toJsonString(Object value) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(value);
    }
}
