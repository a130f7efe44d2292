/*
 * Binder interface for a service that returns OAID and VAID values, for the caller or for a named
 * package, and says whether it is supported. MultiIdServiceStub is the server side: onTransact
 * maps transaction codes 1 to 5 to the five methods, which a subclass implements.
 * MultiIdServiceProxy is the client side and sends the same codes, so the numbering on both sides
 * must stay in step. asInterface chooses between a local implementation and the proxy.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public interface IMultiIdService extends IInterface {
    String getOaid();

    String getOaidForPackage(String str);

    String getVaid();

    String getVaidForPackage(String str);

    boolean isSupported();

    public static abstract class MultiIdServiceStub extends Binder implements IMultiIdService {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = HexDecryptUtils.decrypt(new byte[]{}, 140);
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // 1598968902 is IBinder.INTERFACE_TRANSACTION; answering it with
                                // the descriptor lets clients ask which interface this binder
                                // implements.
                                if (code != 1598968902) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString(descriptor);
                                return true;
                            }
                            data.enforceInterface(descriptor);
                            String vaidForPackage = getVaidForPackage(data.readString());
                            reply.writeNoException();
                            reply.writeString(vaidForPackage);
                            return true;
                        }
                        data.enforceInterface(descriptor);
                        String oaidForPackage = getOaidForPackage(data.readString());
                        reply.writeNoException();
                        reply.writeString(oaidForPackage);
                        return true;
                    }
                    data.enforceInterface(descriptor);
                    boolean isSupported = isSupported();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false, to match the proxy's
                    // non-zero check.
                    reply.writeInt(isSupported ? 1 : 0);
                    return true;
                }
                data.enforceInterface(descriptor);
                String vaid = getVaid();
                reply.writeNoException();
                reply.writeString(vaid);
                return true;
            }
            data.enforceInterface(descriptor);
            String oaid = getOaid();
            reply.writeNoException();
            reply.writeString(oaid);
            return true;
        }

        /**
         * A null binder yields null. A binder whose local interface is not an IMultiIdService,
         * such as one from another process, is wrapped in a new proxy on every call.
         */
        public static IMultiIdService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(Base64DecryptUtils.decrypt(new byte[]{}, 41));
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMultiIdService)) ? new MultiIdServiceProxy(iBinder) : (IMultiIdService) queryLocalInterface;
        }

        public static class MultiIdServiceProxy implements IMultiIdService {
            private IBinder remote;

            public MultiIdServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends code 1 with only the interface token and reads one string back. A remote
             * exception rethrown by readException, or a transport failure, is printed and returned
             * as null. The parcels are recycled in finally, so no path leaks them.
             */
            @Override // com.xiaomi.onetrack.util.oaid.aidl.IMultiIdService
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 229));
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same pattern as getOaid but with code 2. A null return means the call failed, and
             * callers cannot tell that apart from the service itself returning null.
             */
            @Override // com.xiaomi.onetrack.util.oaid.aidl.IMultiIdService
            public String getVaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 84));
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3. Any non-zero reply int means true; result stays false unless that read is
             * reached.
             */
            @Override // com.xiaomi.onetrack.util.oaid.aidl.IMultiIdService
            public boolean isSupported() {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 2));
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                } catch (Throwable e) {
                    // any failure is reported as unsupported
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Code 4, with the package name written after the token. This matches the stub, which
             * reads one string before calling getOaidForPackage. A failure returns null.
             */
            @Override // com.xiaomi.onetrack.util.oaid.aidl.IMultiIdService
            public String getOaidForPackage(String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 147));
                    data.writeString(str);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5, with the same layout as getOaidForPackage but for the VAID.
             */
            @Override // com.xiaomi.onetrack.util.oaid.aidl.IMultiIdService
            public String getVaidForPackage(String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 10));
                    data.writeString(str);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
