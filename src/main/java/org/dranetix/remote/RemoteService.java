/*
 * Adapts an IBinder so callers can run a three-string query across processes. asInterface returns
 * a local implementation when one exists and otherwise wraps the binder in Proxy2, which marshals
 * each call into Parcels.
 */
package org.dranetix.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public interface RemoteService extends IInterface {

    abstract class Stub extends Binder implements RemoteService {

        public static RemoteService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A null binder yields null. A binder whose queryLocalInterface gives back a
            // RemoteService is returned as is, with no transaction.
            IInterface iInterface = iBinder.queryLocalInterface(Base64DecryptUtils.decrypt(new byte[]{}, 245));
            if (iInterface != null && iInterface instanceof RemoteService) {
                return (RemoteService) iInterface;
            }
            return new Proxy2(iBinder);
        }

        public static class Proxy2 implements RemoteService {

            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String query(String first, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String descriptor = Base64DecryptUtils.decrypt(new byte[]{}, 112);
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // Transaction code 1 with flags 0 blocks until the reply arrives.
                    // readException rethrows any exception the remote side reported, before the
                    // string result is read.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
