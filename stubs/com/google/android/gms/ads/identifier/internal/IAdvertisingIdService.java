/*
 * Stand-in for the advertising-id service interface of Google Play services
 * (com.google.android.gms.ads.identifier.internal.IAdvertisingIdService), which no Maven Central library
 * publishes under this name. The binder protocol is the one DeviceInfoUtils speaks to the same service:
 * transaction 1 with this descriptor as interface token, answered by an exception header and the id string.
 */
package com.google.android.gms.ads.identifier.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface {

    String getAdvertisingId() throws RemoteException;

    /** A service implements it; a client gets a proxy from asInterface. */
    abstract class Stub extends Binder implements IAdvertisingIdService {
        static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
        static final int TRANSACTION_getAdvertisingId = IBinder.FIRST_CALL_TRANSACTION;

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvertisingIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdvertisingIdService) {
                return (IAdvertisingIdService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getAdvertisingId) {
                data.enforceInterface(DESCRIPTOR);
                String id = getAdvertisingId();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAdvertisingIdService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getAdvertisingId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAdvertisingId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
