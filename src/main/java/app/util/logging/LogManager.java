package app.util.logging;

import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The util for config the logger,include default or others
 *
 */
public class LogManager {

    public static volatile LogManager instance = null;

    public static ReentrantLock lock = new ReentrantLock();

    public Logger logger;

    public DefaultLogger defaultLogger;

    public LogManager() {
        defaultLogger = new DefaultLogger();
    }

    /**
     * Get the instance Of log manager
     *
     * @return {@link LogManager instance}
     */
    public static LogManager getInstance() {

        if(instance == null){
            lock.lock();
            if(instance == null){
                instance = new LogManager();
            }
            lock.unlock();
        }
        return instance;
    }

    /**
     * Sending a {@link android.util.Log} message to the console
     *
     * @param priority A {@link android.util.Log} priority constants,such as {@link android.util.Log#ERROR}
     * @param tag      An arbitrary class to identify
     * @param message  The message you would like logged
     * @param t        An exception to log
     * @see android.util.Log
     */
    public void println(int priority, String tag, String message, Throwable t) {
        //using client implements
        if (logger != null) {
            logger.log(priority, tag, message, t);
        }
        //using default implements
        if (defaultLogger != null) {
            //超长的日志进行切割输出
            if(!TextUtils.isEmpty(message)){
                int len = 3000;
                int max = message.length() / len;
                if(max >= 1){//如果日志超过最长限制
                    for (int i = 0; i < max; i ++) {
                        String item;
                        if(i == max - 1){//最后一段
                            item = message.substring( len * i);
                        } else {
                            item = message.substring( len * i, len * (i + 1));
                        }
                        defaultLogger.log(priority, tag, item, t);
                    }
                } else {//不超过最长限制,直接输出message
                    defaultLogger.log(priority, tag, message, t);
                }
            }

        }
    }

    /**
     * Set Log enable or disable.
     *
     * @param enable If {@code true}, the log is enable, otherwise disable
     */
    public void setEnabled(boolean enable) {
        if (defaultLogger != null) {
            defaultLogger.setEnabled(enable);
        }
    }
}
