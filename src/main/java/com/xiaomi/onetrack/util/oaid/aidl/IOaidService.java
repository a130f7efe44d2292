/*
 * Client proxy for a binder with one call that returns the OAID string, sent as transaction code 3
 * with only the interface token.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public interface IOaidService extends IInterface {
    String getOaid();

    public final class OaidServiceProxy implements IOaidService {
        private IBinder remote;

        public OaidServiceProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Returns null when the transaction or the remote side fails. Because the catch covers
         * Throwable, the recycle calls after it run on every path.
         */
        @Override // com.xiaomi.onetrack.util.oaid.aidl.IOaidService
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 84));
                this.remote.transact(3, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            data.recycle();
            reply.recycle();
            return result;
        }
    }
}
