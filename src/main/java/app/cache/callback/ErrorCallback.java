package app.cache.callback;

public interface ErrorCallback {
    void onError(String error);
}
