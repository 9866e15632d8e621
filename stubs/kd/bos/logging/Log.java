package kd.bos.logging;

// Stands in for the platform's Log.
public interface Log {
    void info(String message);

    void info(String message, Throwable cause);
}
