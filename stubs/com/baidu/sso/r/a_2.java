// Stand-in for com.baidu.sso.r.a_2 (OpenID service AIDL, shortened name): the open id service; a_3 is
// its stub and a_3.a_4 the proxy that calls the remote service.
package com.baidu.sso.r;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    String a(String packageName, String signature, String type) throws RemoteException;

    /**
     * Unlike an AIDL-generated stub, a_3 neither calls attachInterface nor overrides onTransact,
     * so asInterface wraps even a local a_3 in the a_4 proxy, whose a() then gets null from
     * Binder's default onTransact.
     */
    abstract class a_3 extends android.os.Binder implements a_2 {
        static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        public static a_2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a_2 ? (a_2) local : new a_4(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class a_4 implements a_2 {
            private final IBinder remote;

            a_4(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String a(String packageName, String signature, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(type);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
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
