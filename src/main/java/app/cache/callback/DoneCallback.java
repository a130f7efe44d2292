package app.cache.callback;

/**
 * done callback
 */
public interface DoneCallback {
    void onDone();
}
