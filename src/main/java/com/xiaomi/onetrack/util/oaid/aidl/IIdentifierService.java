/*
 * Client side of a binder interface whose one call, queryIdentifiers, sends three strings and
 * reads back one string. asInterface returns the in-process implementation when the binder has
 * one, and otherwise wraps the binder in IdentifierServiceProxy.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.android.lib.string.decrypt.HexDecryptUtils;

public interface IIdentifierService extends IInterface {

    public static abstract class IdentifierServiceStub extends Binder implements IIdentifierService {

        public static class IdentifierServiceProxy implements IIdentifierService {
            public IBinder remote;

            public IdentifierServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Declared only on the proxy, so callers need the proxy type. It writes the interface
             * token and then the three arguments in order, as transaction code 1. readException
             * rethrows any exception the remote side reported; that, like a dead binder, is caught
             * and returned as null. Both parcels are recycled in finally on every path.
             */
            public String queryIdentifiers(String str, String str2, String str3) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 68));
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }

        public static IIdentifierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A missing or mismatched local interface means the binder comes from another process,
            // so calls go through a new proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(HexDecryptUtils.decrypt(new byte[]{}, 236));
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IIdentifierService)) ? new IdentifierServiceProxy(iBinder) : (IIdentifierService) queryLocalInterface;
        }
    }
}
