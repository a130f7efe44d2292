/*
 * Checks that the MessageDispatcher singleton hands a message to each registered listener once the
 * main looper runs it. Listeners are added directly to its listeners field and cleared in finally,
 * so the shared instance holds none after the test.
 */
package app.message.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    @Test
    public void messagesReachEveryListenerOnTheMainThread() {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // with no listener the message is only logged
        dispatcher.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();

        final List<Integer> received = new ArrayList<>();
        MessageDispatcher.MessageListener first = new MessageDispatcher.MessageListener() {
            @Override
            public void handleMsg(Message pkt) {
                received.add(pkt.what);
            }
        };
        MessageDispatcher.MessageListener second = new MessageDispatcher.MessageListener() {
            @Override
            public void handleMsg(Message pkt) {
                received.add(pkt.what * 10);
            }
        };
        dispatcher.listeners.add(first);
        dispatcher.listeners.add(second);
        try {
            dispatcher.sendEmptyMessage(7);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, received.size());
            // second's entry (7 × 10 = 70) comes before first's 7, so listeners are called in
            // reverse order of addition.
            assertEquals(Integer.valueOf(70), received.get(0));
            assertEquals(Integer.valueOf(7), received.get(1));
        } finally {
            dispatcher.listeners.clear();
        }
    }
}
