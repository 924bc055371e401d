/*
 * Defines the callbacks through which the push service notifies the business layer of login state,
 * incoming events, event errors, dynamic configuration and DNS endpoints, with Binder plumbing so
 * the calls work across processes. A caller gets an ICoreCallback from Stub.asInterface. In the
 * same process that is the Stub itself; otherwise it is a Proxy that marshals arguments into a
 * Parcel, sends them with transact and waits for the reply. On the receiving side Stub.onTransact
 * unmarshals in the same order and dispatches to the subclass's implementation. A process-wide
 * default implementation, set once, takes calls the remote binder does not handle, and Default
 * supplies empty bodies.
 */
package com.baidu.hi.push.elveren.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;

/**
 * 向业务层发送通知的回调接口
 * 推送SDK层的服务回调业务层
 */
public interface ICoreCallback extends android.os.IInterface {
    public static abstract class Stub extends Binder implements ICoreCallback {
        /**
         * Written as the interface token of every outgoing call and checked by enforceInterface on
         * receipt; both processes must use the same string, or each call fails with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.baidu.hi.push.elveren.service.ICoreCallback";

        /**
         * These codes are the wire identifiers of the five methods. FIRST_CALL_TRANSACTION is 1,
         * so the codes run from notifyState at 1 to notifyDynamicConfigUpdate at 5, and both sides
         * of the binder must agree on each number.
         */
        public static final int TRANSACTION_notifyState = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_notifyEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_notifyEventError = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_notifyHiDnsEndpoint = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_notifyDynamicConfigUpdate = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * local object, and calls then run directly without marshalling. Otherwise it returns a
         * new Proxy wrapping the remote binder.
         */
        public static ICoreCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICoreCallback))) {
                return ((ICoreCallback) iin);
            }
            return new ICoreCallback.Stub.Proxy(obj);
        }


        /**
         * Returns this object, the binder the local side hands to other processes.
         */
        public android.os.IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case must read arguments in exactly the order and types the matching Proxy
            // method writes them; the cases themselves may appear in any order, since the switch
            // selects on the code value.
            switch (code) {
                case TRANSACTION_notifyState:
                    data.enforceInterface(DESCRIPTOR);
                    LocalLoginState _arg0;
                    // An int flag precedes each nullable Parcelable: 0 means null, and anything
                    // else means the object's fields follow and are read through its CREATOR.
                    if (0 != data.readInt()) {
                        _arg0 = LocalLoginState.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    long _arg1;
                    _arg1 = data.readLong();
                    LocalLoginResult _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = LocalLoginResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.notifyState(_arg0, _arg1, _arg2);
                    // Reached only after notifyState returned normally; the Proxy checks this
                    // header in readException.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null when the sender wrote a null array, so
                    // implementations can receive a null message.
                    byte[] _arg0M = data.createByteArray();
                    int _arg1M;
                    _arg1M = data.readInt();
                    long _arg2M;
                    _arg2M = data.readLong();
                    this.notifyEvent(_arg0M, _arg1M, _arg2M);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyEventError:
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0EE;
                    _arg0EE = data.readLong();
                    int _arg1EE;
                    _arg1EE = data.readInt();
                    byte[] _arg2EE = data.createByteArray();
                    int _arg3EE;
                    _arg3EE = data.readInt();
                    this.notifyEventError(_arg0EE, _arg1EE, _arg2EE, _arg3EE);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyDynamicConfigUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0DY = data.readInt();
                    String _arg1DY = data.readString();
                    String _arg2DY = data.readString();
                    int _arg3DY = data.readInt();
                    this.notifyDynamicConfigUpdate(_arg0DY, _arg1DY, _arg2DY, _arg3DY);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyHiDnsEndpoint:
                    data.enforceInterface(DESCRIPTOR);
                    LocalHiDnsEndpoint _arg0H;
                    if (0 != data.readInt()) {
                        _arg0H = LocalHiDnsEndpoint.CREATOR.createFromParcel(data);
                    } else {
                        _arg0H = null;
                    }
                    int _arg1H = data.readInt();
                    this.notifyHiDnsEndpoint(_arg0H, _arg1H);
                    reply.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION answers a descriptor query with DESCRIPTOR and carries no
                // interface token, so it skips enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes go to Binder's default handling, which returns false; a Proxy that
            // sees false then falls back to the default implementation.
            return super.onTransact(code, data, reply, flags);
        }


        public static class Proxy implements ICoreCallback {
            /**
             * Remote binder that every call is sent through; the Proxy holds no other state.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }


            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyState(LocalLoginState state, long sequence, LocalLoginResult result)
                    throws RemoteException {
                // Both parcels come from a pool and are returned by recycle in the finally block,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: notifyState(null, 7, result) writes 0, then 7L, then 1 followed by
                    // result's fields, matching the reads in onTransact.
                    if (state != null) {
                        _data.writeInt(1);
                        state.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(sequence);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call that waits until the remote
                    // onTransact returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyState, _data, _reply, 0);
                    // A false status means the remote side did not handle this code. The call is
                    // then rerouted to the registered default implementation; if none is
                    // registered, execution continues to readException.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyState(state, sequence, result);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply; otherwise
                    // returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyEvent(byte[] message, int clientMsgId, long serverMsgId)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray accepts null, which the Stub side turns back into a null
                    // array.
                    _data.writeByteArray(message);
                    _data.writeInt(clientMsgId);
                    _data.writeLong(serverMsgId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyEvent, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyEvent(message, clientMsgId, serverMsgId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyEventError(long serverMsgId, int clientMsgId, byte[] errorMsg, int errorCode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(serverMsgId);
                    _data.writeInt(clientMsgId);
                    _data.writeByteArray(errorMsg);
                    _data.writeInt(errorCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyEventError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyEventError(serverMsgId, clientMsgId, errorMsg, errorCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyDynamicConfigUpdate(int protocol, String config, String cid, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocol);
                    // Both strings may be null; readString on the Stub side returns them as null.
                    _data.writeString(config);
                    _data.writeString(cid);
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyDynamicConfigUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyDynamicConfigUpdate(protocol, config, cid, type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyHiDnsEndpoint(LocalHiDnsEndpoint endpoint, int type) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same null-flag convention as notifyState: 0 alone for a null endpoint, or 1
                    // followed by its fields.
                    if (endpoint != null) {
                        _data.writeInt(1);
                        endpoint.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyHiDnsEndpoint, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyHiDnsEndpoint(endpoint, type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Process-wide fallback shared by every Proxy; set at most once through setDefaultImpl
             * and read through getDefaultImpl.
             */
            public static ICoreCallback sDefaultImpl;
        }

        /**
         * Accepts one non-null implementation per process: a second call after a success throws
         * IllegalStateException. A null argument returns false without changing anything, so a
         * later non-null call can still succeed.
         */
        public static boolean setDefaultImpl(ICoreCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICoreCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Either Parcelable may arrive as null, since the null flag lets both sides pass null for
     * state and result independently.
     */
    public void notifyState(LocalLoginState state, long sequence, LocalLoginResult result)
            throws android.os.RemoteException;

    public void notifyEvent(byte[] message, int clientMsgId, long serverMsgId)
            throws RemoteException;

    public void notifyEventError(long serverMsgId, int clientMsgId, byte[] errorMsg, int errorCode) throws RemoteException;

    public void notifyDynamicConfigUpdate(int protocol, String config, String cid, int type) throws RemoteException;

    public void notifyHiDnsEndpoint(LocalHiDnsEndpoint endpoint, int type) throws RemoteException;

    /**
     * Every callback does nothing and asBinder returns null, so an instance has no binder that
     * could be passed to another process.
     */
    class Default implements ICoreCallback {

        @Override
        public void notifyState(LocalLoginState state, long sequence, LocalLoginResult result) throws RemoteException {

        }

        @Override
        public void notifyEvent(byte[] message, int clientMsgId, long serverMsgId) throws RemoteException {

        }

        @Override
        public void notifyEventError(long serverMsgId, int clientMsgId, byte[] errorMsg, int errorCode) throws RemoteException {

        }

        @Override
        public void notifyDynamicConfigUpdate(int protocol, String config, String cid, int type) throws RemoteException {

        }

        @Override
        public void notifyHiDnsEndpoint(LocalHiDnsEndpoint endpoint, int type) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
