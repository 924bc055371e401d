/*
 * Binder interface through which the wireless screen asks the hosting app to do one of three
 * things: report a key, refresh the location list or open help. Stub receives incoming
 * transactions and dispatches each code to the matching method. Proxy writes the interface token
 * and arguments into a Parcel, sends it with that code and reads back any exception. asInterface
 * returns the local object when caller and service share a process, and a Proxy otherwise. A
 * process-wide default implementation, settable once, handles a call when the remote side does not
 * handle the transaction.
 */
package com.baidu.hi.wireless;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWirelessService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IWirelessService {
        private static final String DESCRIPTOR = "com.baidu.hi.wireless.IWirelessService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can hand it straight to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.hi.wireless.IWirelessService interface,
         * generating a proxy if needed.
         */
        public static IWirelessService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means the binder lives in this process, so calls reach the object
            // directly without parceling.
            if (((iin != null) && (iin instanceof IWirelessService))) {
                return ((IWirelessService) iin);
            }
            return new IWirelessService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_report: {
                    // Rejects the call unless the parcel begins with the token Proxy writes
                    // through writeInterfaceToken.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.report(_arg0);
                    // Writing no exception lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocationList: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.getLocationList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openHelp: {
                    data.enforceInterface(descriptor);
                    this.openHelp();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IWirelessService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getLocationList(String refreshType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(refreshType);
                    // Flags 0 make the call synchronous; false means the remote side did not
                    // handle the code, and a registered default implementation then runs instead
                    // of the reply being read.
                    boolean _status = mRemote.transact(TRANSACTION_getLocationList, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getLocationList(refreshType);
                        return;
                    }
                    // Rethrows on the caller's side any exception the service wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are recycled on every path, including the early return
                    // after the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openHelp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_openHelp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().openHelp();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void report(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(TRANSACTION_report, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().report(key);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fallback used by every Proxy method when transact returns false; assigned through
             * setDefaultImpl.
             */
            public static IWirelessService sDefaultImpl;
        }

        /**
         * Proxy and onTransact must use the same code for each method, or a call would run a
         * different method on the service side.
         */
        public static final int TRANSACTION_report = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getLocationList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_openHelp = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Accepts one non-null implementation per process: once one is set, any further call
         * throws IllegalStateException, and a null argument is ignored and returns false.
         */
        public static boolean setDefaultImpl(IWirelessService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWirelessService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /** Default implementation that does nothing. */
    class Default implements IWirelessService {
        @Override
        public IBinder asBinder() {
            // Has no binder because it never crosses a process; each of its methods does nothing.
            return null;
        }

        @Override
        public void getLocationList(String refreshType) throws RemoteException {
        }

        @Override
        public void openHelp() throws RemoteException {
        }

        @Override
        public void report(String key) throws RemoteException {
        }
    }

    void report(String key) throws RemoteException;
    void getLocationList(String refreshType) throws RemoteException;
    void openHelp() throws RemoteException;
}
