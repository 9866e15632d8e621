/*
 * Keeps properties in a LinkedHashMap; index reads follow insertion order, and missing numeric
 * properties read as zero, missing collections as empty new ones.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

// Stands in for the platform's DynamicObject: named properties, in the order set.
public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Object get(int index) {
        return new ArrayList<>(values.values()).get(index);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        return Objects.toString(get(name), null);
    }

    public String getString(int index) {
        return Objects.toString(get(index), null);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public ILocaleString getLocaleString(String name) {
        return (ILocaleString) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        return value == null ? new DynamicObjectCollection() : (DynamicObjectCollection) value;
    }
}
