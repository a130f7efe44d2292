/*
 * Holds an ad error code and message, either filled by setters or copied from a MimoAdError.
 */
package adsdk.core.common.base.lib.utils.error;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public class AdErrorInfo {
    public String errorMessage = "";

    /**
     * With the no-argument constructor the code stays -1 and the message empty until the setters
     * are called.
     */
    public int errorCode = -1;

    public AdErrorInfo() {
    }

    public AdErrorInfo(MimoAdError e) {
        this.errorCode = e.ERROR_CODE;
        this.errorMessage = e.ERROR_MSG;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
