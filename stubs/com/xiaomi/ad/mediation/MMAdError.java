// Stand-in for the Xiaomi ad mediation SDK: the error a load or show answers with.
package com.xiaomi.ad.mediation;

public class MMAdError {

    /** The load had no ad unit (tag) id. */
    public static final int LOAD_NO_TAG_ID = -100;
    /** The SDK was asked to load before its init succeeded. */
    public static final int LOAD_NOT_INITIALIZED = -101;
    /** The request had no activity or container to show in. */
    public static final int LOAD_NO_HOST = -102;

    public int errorCode;
    public String externalErrorCode = "";
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
