package org.dranetix.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteServiceTest {
    /** A remote identifier service: joins the three strings, or fails when the first is "fail". */
    private static final class JoiningService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("#112");
            String first = data.readString();
            String joined = code + ":" + first + "," + data.readString() + "," + data.readString();
            if ("fail".equals(first)) {
                reply.writeException(new IllegalStateException("refused"));
            } else {
                reply.writeNoException();
                reply.writeString(joined);
            }
            return true;
        }
    }

    // Ids: the proxy sends the three strings in order as call 1 and returns the service's answer;
    // an error the service reports is thrown to the caller.
    @Test
    public void queryReachesTheServiceAndItsErrorsComeBack() throws Exception {
        assertNull(RemoteService.Stub.asInterface(null));
        RemoteService.Stub.Proxy2 proxy = (RemoteService.Stub.Proxy2) RemoteService.Stub.asInterface(new JoiningService());
        assertEquals("1:a,b,c", proxy.query("a", "b", "c"));
        try {
            proxy.query("fail", "b", "c");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("refused", expected.getMessage());
        }
    }
}
