/*
 * Passes the binder delivered to onServiceConnected, through an unbounded queue, to a thread
 * waiting in takeBinder.
 */
package device.info2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 一个阻塞式(等待其绑定成功)的 service 连接起来工具类
 */
public class BlockingServiceConnection implements ServiceConnection {
    public final BlockingQueue<IBinder> binderQueue;
    public boolean connected = false;

    public BlockingServiceConnection() {
        this.binderQueue = new LinkedBlockingQueue<>();
    }

    public IBinder takeBinder() throws InterruptedException {
        // Only one take is allowed per instance, and a second call throws even while the first is
        // still waiting. The call blocks until onServiceConnected runs, so it must not run on the
        // main thread, where bindService delivers callbacks by default.
        if (!this.connected) {
            this.connected = true;
            return this.binderQueue.take();
        }
        throw new IllegalStateException();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            this.binderQueue.put(binder);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
