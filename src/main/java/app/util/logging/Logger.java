package app.util.logging;

/**
 * The interface for (e.g. Android)Log
 */
public interface Logger {

    /**
     * Sending a {@link android.util.Log} message to the console
     *
     * @param priority A {@link android.util.Log} priority constants,such as {@link android.util.Log#ERROR}
     * @param tag      An arbitrary class to identify
     * @param message  The message you would like logged
     * @param t        An exception to log
     * @see android.util.Log
     */
    void log(int priority, String tag, String message, Throwable t);

}
