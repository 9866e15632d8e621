package kd.bos.exception;

// Stands in for the platform's ErrorCode: a code and its message.
public class ErrorCode {
    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
