package kd.bos.algo;

import kd.bos.dataentity.entity.DynamicObject;

// Stands in for the platform's Row: one row of a DataSet.
public class Row {
    private final DynamicObject fields;

    public Row(DynamicObject fields) {
        this.fields = fields;
    }

    public Long getLong(String field) {
        return fields.getLong(field);
    }
}
