/*
 * Drives the registration form against a loopback HTTP server that records the request body and
 * answers with a fixed success JSON. The server address reaches the app through application
 * metadata under RequestSender.KEY_SERVER, set on the shadowed package info before the activity is
 * built. The test moves from an empty form, through a refused ID check, to a sent request. It then
 * checks the stored user name and that the activity finishes a moment after the success message.
 */
package com.privevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.device.util.KvStore;
import app.notice.RequestSender;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private HttpServer server;

    /**
     * Null only when the test failed before creating the server.
     */
    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // The account server is a loopback stand-in that answers success; the form is checked field by
    // field, and a filled form goes out as a POST whose answer is shown and keeps the user name.
    @Test
    public void formIsCheckedThenTheRequestGoesOutAndItsAnswerIsHandled() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole request body until end of stream, stores it as UTF-8 for the assertions,
        // then replies 200 with the fixed JSON and closes the stream to end the exchange.
        server.createContext("/register", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) buf.write(b, 0, n);
            body.set(buf.toString("UTF-8"));
            byte[] answer = "{\"status\":0,\"message\":\"ok\",\"userId\":7}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        Bundle meta = new Bundle();
        meta.putString(RequestSender.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        // Replacing the metadata on the package info lets the app read the server address from its
        // application info.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement box is checked first, so each refusal below comes from the fields
        // themselves.
        activity.agreeCheckBox.setChecked(true);

        activity.realNameButton.performClick();
        // With every field empty, the click is refused with a toast and no request is sent.
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 252), ShadowToast.getTextOfLatestToast());

        String user = "player" + Base64DecryptUtils.decrypt(new byte[]{}, 96);
        activity.usernameEdit.setText(user);
        activity.passwordEdit.setText("secret");
        activity.confirmPasswordEdit.setText("secret");
        activity.phoneEdit.setText("13800000000");
        activity.idCardEdit.setText("11010519491231002X");
        // the ID check ends at its hidden pattern, and its message refuses the form
        activity.realNameButton.performClick();
        // The refusal toast shows the activity's pendingMessage, and the server has not been
        // called.
        assertEquals(activity.pendingMessage, ShadowToast.getTextOfLatestToast());
        assertTrue(body.get() == null);

        // the validator's OK answer, as the form reads it
        activity.pendingMessage = HexDecryptUtils.decrypt(new byte[]{}, 154);
        activity.realNameButton.performClick();
        String success = HexDecryptUtils.decrypt(new byte[]{}, 219);
        // Polls for up to 30 s of real time: each pass sleeps 20 ms so the network thread can
        // answer, then advances the main looper by 1 s so callbacks it posted run.
        long end = System.currentTimeMillis() + 30000;
        while (!success.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // The form is sent URL-encoded, with the ID number under the idcard field.
        assertTrue(body.get().contains("idcard=11010519491231002X"));
        assertTrue(!activity.isFinishing());
        // One more second of looper time runs the delayed step that saves the user name and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(user, KvStore.getString("username", null));
        assertTrue(activity.isFinishing());
    }
}
