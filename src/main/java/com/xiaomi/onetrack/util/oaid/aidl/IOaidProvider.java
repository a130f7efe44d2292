/*
 * Client proxy for a binder that returns an identifier string through code 1 and a limit-tracking
 * flag through code 2. Callers construct OaidProviderProxy directly around an IBinder they have
 * bound.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public interface IOaidProvider extends IInterface {
    String getId();

    boolean isLimitTracking();

    public final class OaidProviderProxy implements IOaidProvider {
        private IBinder remote;

        public OaidProviderProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Writes only the interface token. On any Throwable it prints the stack trace and returns
         * null. Recycling sits after the catch rather than in finally, and it still runs on every
         * path because Throwable is caught.
         */
        @Override // com.xiaomi.onetrack.util.oaid.aidl.IOaidProvider
        public String getId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 135));
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            data.recycle();
            reply.recycle();
            return result;
        }

        /**
         * A non-zero reply int means tracking is limited. Any failure leaves result false, so a
         * broken connection reads as tracking allowed.
         */
        @Override // com.xiaomi.onetrack.util.oaid.aidl.IOaidProvider
        public boolean isLimitTracking() {
            boolean result = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 117));
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() != 0) {
                    result = true;
                }
            } catch (Throwable e) {
            }
            data.recycle();
            reply.recycle();
            return result;
        }
    }
}
