package kd.bos.dataentity.entity;

// Stands in for the platform's ILocaleString: a text per locale id.
public interface ILocaleString {
}
