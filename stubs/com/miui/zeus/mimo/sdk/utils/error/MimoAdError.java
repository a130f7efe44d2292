// Stand-in for the Xiaomi MiMo ad SDK's error codes (outside code).
package com.miui.zeus.mimo.sdk.utils.error;

public class MimoAdError {

    public static final MimoAdError ERROR_2001 = new MimoAdError(2001, "network error");
    public static final MimoAdError ERROR_3000 = new MimoAdError(3000, "resource cache failed");
    public static final MimoAdError ERROR_3001 = new MimoAdError(3001, "render failed");
    public static final MimoAdError ERROR_3008 = new MimoAdError(3008, "ad is null");

    public final int ERROR_CODE;
    public final String ERROR_MSG;

    public MimoAdError(int code, String msg) {
        this.ERROR_CODE = code;
        this.ERROR_MSG = msg;
    }
}
