package kd.bos.orm.query;

// Stands in for the platform's WithDistinctable: asks for distinct rows.
public class WithDistinctable {
    public static WithDistinctable get() {
        return new WithDistinctable();
    }
}
