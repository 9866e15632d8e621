package kd.bos.message.enums;

/**
 * Send status of a notice; an unset status reads 0 and so is never SENT.
 */
public enum SendStatus {
    SENT(1);

    private final Integer code;

    SendStatus(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
