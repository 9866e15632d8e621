package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

// Stands in for the platform's QFilter: one comparison tested against a record.
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        Object actual = record.get(property);
        switch (cp) {
            case "=":
                return Objects.equals(actual, value);
            case "in":
                return ((Collection<?>) value).contains(actual);
            case ">":
                return actual != null && ((Number) actual).doubleValue() > ((Number) value).doubleValue();
            case "is null":
                return actual == null;
            // Only four comparisons are handled here; the platform's QFilter also accepts others
            // such as "<" and "like".
            default:
                throw new UnsupportedOperationException("QFilter " + cp);
        }
    }
}
