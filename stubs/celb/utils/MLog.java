// Stand-in for the celb game shell's logger.
package celb.utils;

import android.util.Log;

public class MLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
