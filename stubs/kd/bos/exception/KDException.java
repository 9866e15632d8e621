package kd.bos.exception;

// Stands in for the platform's KDException: its message is the error code's.
public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode) {
        super(errorCode.getMessage());
    }
}
