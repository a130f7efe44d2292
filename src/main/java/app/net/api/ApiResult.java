/*
 * Pairs a parsed payload with an optional Error so that a call can return one value. The static
 * factories only pick a constructor. A result can hold both data and an error, as the SERVER and
 * NO_CONTENT cases in HookCore do.
 */
package app.net.api;

public class ApiResult<T> {

    public final T data;
    public final com.miui.zeus.mimo.sdk.server.http.Error error;

    public ApiResult(T data, com.miui.zeus.mimo.sdk.server.http.Error error) {
        this.data = data;
        this.error = error;
    }

    public ApiResult(com.miui.zeus.mimo.sdk.server.http.Error error) {
        this.data = null;
        this.error = error;
    }

    public ApiResult(T data) {
        this.data = data;
        this.error = null;
    }

    public static <T> ApiResult<T> ofDataWithError(T data, com.miui.zeus.mimo.sdk.server.http.Error error) {
        return new ApiResult<>(data, error);
    }

    public static <T> ApiResult<T> ofData(T data) {
        return new ApiResult<>(data);
    }

    public static <T> ApiResult<T> ofError(com.miui.zeus.mimo.sdk.server.http.Error error) {
        return new ApiResult<>(error);
    }

    /**
     * Example: ofDataWithError(resp, SERVER) still returns resp from getData, but this check
     * reports false because an error is set.
     */
    public boolean isSuccess() {
        return data != null && error == null;
    }

    public com.miui.zeus.mimo.sdk.server.http.Error getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
