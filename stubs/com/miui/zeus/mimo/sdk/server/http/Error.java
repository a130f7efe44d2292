// Stand-in for the Xiaomi MiMo ad SDK's request error kinds (outside code).
package com.miui.zeus.mimo.sdk.server.http;

public enum Error {
    NULL_RESPONSE(1),
    INVALID_RESPONSE(2),
    SERVER(3),
    NO_CONTENT(4),
    EXCEPTION(5);

    public final int code;

    Error(int code) {
        this.code = code;
    }

    public int value() {
        return code;
    }
}
