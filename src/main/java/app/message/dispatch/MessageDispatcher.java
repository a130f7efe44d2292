/*
 * Handler bound to the main looper that passes each incoming Message to every registered
 * MessageListener. A single shared instance comes from the nested holder class. The public
 * listeners vector is the shared state, and handleMessage reads it on the main thread through
 * notifyListeners.
 */
package app.message.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.Vector;

/**
 * 消息分发器
 *
 */
public class MessageDispatcher extends Handler {

    public final static String LOG_TAG = MessageDispatcher.class.getSimpleName();

    public MessageDispatcher() {

        // Binding to the main looper means handleMessage runs on the UI thread, whichever thread
        // sent the message.
        super(Looper.getMainLooper());

        Log.e(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 198));

    }

    public static class SingletonHolder {
        /**
         * The JVM initializes the holder class once, so this instance is created on the first
         * getInstance call and shared after that.
         */
        public static final MessageDispatcher INSTANCE = new MessageDispatcher();

        public static MessageDispatcher getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 返回实例对象
     *
     * @return 返回实例对象
     */
    public static MessageDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 消息监听用listener
     */
    public Vector<MessageListener> listeners = new Vector<>();

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // With no listeners the message is only logged and then dropped.
        if (getListenerCount() > 0) {
            notifyListeners(message);
        } else {
            Log.e(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 96));
        }
    }

    public synchronized int getListenerCount() {
        return listeners.size();
    }

    /**
     * 通知所有的监听者们
     *
     * @param msg 消息包
     */
    public final void notifyListeners(Message msg) {

        // Callbacks run on a snapshot, so a listener may add or remove listeners without breaking
        // the loop; one removed mid-loop still gets this message.
        Object[] listenersCopy = listeners.toArray();

        // Walks from the highest index down, so the listener at the end of the vector is called
        // first.
        for (int i = listenersCopy.length - 1; i >= 0; i--) {

            ((MessageListener) listenersCopy[i]).handleMsg(msg);

        }
    }

    /**
     * 消息监听接口
     */
    public interface MessageListener {
        /**
         * 消息处理
         *
         * @param pkt 消息包
         */
        void handleMsg(Message pkt);
    }
}
