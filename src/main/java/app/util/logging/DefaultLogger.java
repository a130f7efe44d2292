/*
 * Writes messages to android.util.Log under logTag prefixed to the caller's tag, and picks the Log
 * method by priority. When Log.isLoggable allows logTag at that priority, the message is prefixed
 * with the caller's simple class name, method and line, taken from the current stack trace.
 * Unknown priorities go to Log.i without the throwable.
 */
package app.util.logging;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * The default (e.g. Android)Log implementation.
 * Support switch turn on/off logs
 */
public class DefaultLogger implements Logger {

    public boolean enable = true;

    public String logTag = HexDecryptUtils.decrypt(new byte[0], 175);

    public void setEnabled(boolean enabled) {
        this.enable = enabled;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable tr) {

        boolean isEnabledLog = Log.isLoggable(logTag, priority);

        // Output is skipped only when both switches are off; with enable false but isLoggable
        // true, the message still logs.
        if (!enable && !isEnabledLog) return;

        if (isEnabledLog) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The fixed index relies on a constant number of frames between the real caller and
            // this method, so adding or removing a wrapper layer shifts which frame gets reported.
            final StackTraceElement caller = stackTrace[5];//the invoke caller class
            final String className = caller.getClassName();

            final String methodName = caller.getMethodName();
            final int lineNumber = caller.getLineNumber();
            // If the separator is absent, lastIndexOf returns -1, so +1 gives 0 and the full class
            // name is kept.
            message = className.substring(className.lastIndexOf(Base64DecryptUtils.decrypt(new byte[0], (byte) 75)) + 1) + Base64DecryptUtils.decrypt(new byte[0], 167) + methodName + Base64DecryptUtils.decrypt(new byte[0], 235) + lineNumber + HexDecryptUtils.decrypt(new byte[0], 156) + message;
        }


        tag = logTag + tag;
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, message, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, message, tr);
                break;
            case Log.INFO:
                Log.i(tag, message, tr);
                break;
            case Log.WARN:
                Log.w(tag, message, tr);
                break;
            case Log.ERROR:
                Log.e(tag, message, tr);
                break;
            default:
                Log.i(tag, message);
                break;
        }
    }
}
