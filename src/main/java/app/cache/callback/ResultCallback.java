package app.cache.callback;

import java.util.HashMap;

public interface ResultCallback {
    void onResult(int code, String action, String message, HashMap<String, Object> data);
}
