/*
 * Same shape as IIdentifierService but with its own descriptor. The proxy's queryIdentifiers sends
 * three strings as code 1 and reads one string back. asInterface chooses between a local
 * implementation and the proxy.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public interface ISupplierService extends IInterface {

    public static abstract class SupplierServiceStub extends Binder implements ISupplierService {

        public static class SupplierServiceProxy implements ISupplierService {
            public IBinder remote;

            public SupplierServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * The arguments are written in call order after the token, so the remote side must
             * read them in that order. A remote exception rethrown by readException, or a binder
             * failure, is printed and yields null, and finally recycles both parcels. Only the
             * proxy declares this method, so to call it, an instance from asInterface must be the
             * proxy type.
             */
            public String queryIdentifiers(String str, String str2, String str3) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 117));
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

        /**
         * A null binder yields null rather than a proxy.
         */
        public static ISupplierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(Base64DecryptUtils.decrypt(new byte[]{}, 52));
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ISupplierService)) ? new SupplierServiceProxy(iBinder) : (ISupplierService) queryLocalInterface;
        }
    }
}
