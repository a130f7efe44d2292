package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The clock sync asks a time server on UDP port 123; here a responder on 127.0.0.1 answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SntpClientTest {

    /**
     * Ninety seconds; the tests accept a measured offset within 1000 ms of it.
     */
    static final long OFFSET = 90_000L;

    DatagramSocket server;

    @After
    public void close() {
        // Clears the synced flag on the instance getInstance returns, so a sync done in one test
        // is not seen by the next.
        ServerClock.getInstance().synced = false;
        if (server != null) {
            // Closing the socket also makes the responder's blocked receive throw, which ends its
            // loop.
            server.close();
        }
    }

    /**
     * Answers each request, until closed, as an NTP server whose clock is OFFSET ahead, with the given first
     * byte and stratum.
     */
    void startResponder(final int firstByte, final int stratum) throws Exception {
        // The socket is created unbound so SO_REUSEADDR can be set before bind;
        // invalidAnswersAreRejected binds port 123 again right after closing the previous
        // responder.
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
        // With no request for 5 s, receive throws and the thread ends instead of waiting forever.
        socket.setSoTimeout(5000);
        server = socket;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SntpClient codec = new SntpClient();
                try {
                    while (!socket.isClosed()) {
                        // 48 bytes is the size of a plain NTP packet.
                        byte[] buf = new byte[48];
                        DatagramPacket req = new DatagramPacket(buf, buf.length);
                        socket.receive(req);
                        byte[] resp = new byte[48];
                        resp[0] = (byte) firstByte;
                        resp[1] = (byte) stratum;
                        // Copies the request's transmit timestamp (bytes 40 to 47) into the
                        // answer's originate field (24 to 31), which a client compares with what
                        // it sent.
                        System.arraycopy(buf, 40, resp, 24, 8);
                        // Receive time (offset 32) and transmit time (offset 40) are the same
                        // shifted instant. With client send and receive times both near now,
                        // ((T2-T1)+(T3-T4))/2 comes out near OFFSET.
                        long now = System.currentTimeMillis() + OFFSET;
                        codec.writeTimestamp(resp, 32, now);
                        codec.writeTimestamp(resp, 40, now);
                        socket.send(new DatagramPacket(resp, resp.length, req.getSocketAddress()));
                    }
                } catch (Exception ignored) {
                    // closed or timed out
                }
            }
        });
        // A daemon thread cannot keep the test JVM alive while it waits in receive.
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void clockOffsetComesFromTheServerAnswer() throws Exception {
        // 0x1C is leap indicator 0, version 3, mode 4 (server); with stratum 2 this is a valid
        // answer.
        startResponder(0x1C, 2);
        SntpClient client = new SntpClient();
        assertTrue(client.requestTime("127.0.0.1", 2000));
        // The 1000 ms delta covers loopback delay and the gap between the responder's clock read
        // and the test's.
        assertEquals(OFFSET, client.getClockOffset(), 1000);
        assertEquals(System.currentTimeMillis() + OFFSET, client.getCachedNtpTime(), 1000);

        // Points ServerClock at the same loopback responder, so sync() is answered the same way.
        ServerClock.host = "127.0.0.1";
        ServerClock clock = ServerClock.getInstance();
        assertTrue(clock.sync());
        assertEquals(System.currentTimeMillis() + OFFSET, clock.currentTime().getTime(), 1000);
    }

    @Test
    public void invalidAnswersAreRejected() throws Exception {
        // mode 3 (a client), then stratum 0, then the alarm leap indicator
        startResponder(0x1B, 2);
        assertFalse(new SntpClient().requestTime("127.0.0.1", 2000));
        // Closes the previous responder so the next one can bind port 123.
        close();
        startResponder(0x1C, 0);
        assertFalse(new SntpClient().requestTime("127.0.0.1", 2000));
        close();
        startResponder(0xDC, 2);
        assertFalse(new SntpClient().requestTime("127.0.0.1", 2000));
        // nobody answers: the request times out
        close();
        // Nothing is bound to port 123 now. Clearing server leaves the closing hook nothing to
        // close, and the short 300 ms timeout keeps the wait brief.
        server = null;
        assertFalse(new SntpClient().requestTime("127.0.0.1", 300));
    }
}
