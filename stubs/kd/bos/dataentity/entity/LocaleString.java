package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

// Stands in for the platform's LocaleString: texts keyed by locale id.
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {
    public void setItem(String localeId, String text) {
        put(localeId, text);
    }
}
