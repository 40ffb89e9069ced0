package org.brivonix.app.logic.constants;

/**
 * The HTTP status codes the server answers with and the app looks at. The value is the plain
 * HTTP code.
 */
public enum ResponseCode {

    SUCCESS(200),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    REQUEST_TIME_OUT(408),
    CONFLICT(409);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
