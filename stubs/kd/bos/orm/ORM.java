package kd.bos.orm;

import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.servicehelper.BusinessDataServiceHelper;

// Stands in for the platform's ORM: one field of the stored records.
public class ORM {
    public static ORM create() {
        return new ORM();
    }

    /**
     * orderBys is ignored here, so rows keep stored order; the platform sorts by it.
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectField, QFilter[] filters,
            String orderBys, int top, WithDistinctable distinct) {
        Stream<Object> values = Stream.of(BusinessDataServiceHelper.load(entityName, selectField, filters))
                .map(record -> record.get(selectField));
        if (distinct != null) {
            values = values.distinct();
        }
        return new DataSet(values.limit(top < 0 ? Long.MAX_VALUE : top)
                .map(value -> new Row(new DynamicObject().set(selectField, value))).iterator());
    }
}
