// Stand-in for com.baidu.bpit.uuap.aidl.IHiUuapService (single sign-on AIDL): hands a new cipher ticket
// to other apps.
package com.baidu.bpit.uuap.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHiUuapService extends IInterface {
    String getNewHiCipherTicket() throws RemoteException;

    /**
     * Unlike a Stub generated by the aidl tool, this one has no asInterface method or Proxy, so it
     * cannot wrap a remote binder.
     */
    abstract class Stub extends Binder implements IHiUuapService {
        private static final String DESCRIPTOR = "com.baidu.bpit.uuap.aidl.IHiUuapService";
        static final int TRANSACTION_getNewHiCipherTicket = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getNewHiCipherTicket) {
                data.enforceInterface(DESCRIPTOR);
                String ticket = getNewHiCipherTicket();
                reply.writeNoException();
                reply.writeString(ticket);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
