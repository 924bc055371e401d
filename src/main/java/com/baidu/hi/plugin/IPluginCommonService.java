/*
 * Binder interface through which a client asks the service for a string id, a long value and a
 * PluginParam. Stub runs on the serving side: onTransact unpacks each incoming transaction and
 * calls the local implementation. Proxy runs on the calling side and packs each call into a
 * Parcel. Stub and Proxy must agree on the shared transaction codes and on the order of reads and
 * writes. A process-wide default implementation answers when the remote end does not handle a
 * call.
 */
package com.baidu.hi.plugin;

/**
 * aps接口 这个类为aidl，定义了aps提供给调用端的接口
 */
public interface IPluginCommonService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements
        com.baidu.hi.plugin.IPluginCommonService {
        /**
         * Interface token that every Proxy call writes and enforceInterface checks in onTransact;
         * a mismatch makes enforceInterface throw a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.baidu.hi.plugin.IPluginCommonService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface in
            // asInterface finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.hi.plugin.IPluginCommonService
         * interface,
         * generating a proxy if needed.
         */
        public static com.baidu.hi.plugin.IPluginCommonService asInterface(
            android.os.IBinder obj) {
            // A null binder yields null. A binder in this process returns the local object
            // directly, with no parcels; any other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.baidu.hi.plugin.IPluginCommonService))) {
                return ((com.baidu.hi.plugin.IPluginCommonService) iin);
            }
            return new com.baidu.hi.plugin.IPluginCommonService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
            int flags)
            throws android.os.RemoteException {
            // Each case checks the token, calls the local method, and writes the no-exception
            // marker and then the result; Proxy reads them back in that order.
            switch (code) {
                // Answers with the descriptor so a caller can ask which interface the binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getBaiduId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getBaiduId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getItHelp: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getItHelp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getParm: {
                    data.enforceInterface(DESCRIPTOR);
                    com.baidu.hi.plugin.PluginParam _result = this.getParm();
                    reply.writeNoException();
                    // A 1 or 0 marker comes before the object so that null can be sent;
                    // Proxy.getParm reads the marker before deciding whether to unparcel.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements com.baidu.hi.plugin.IPluginCommonService {
            /**
             * Remote binder that all calls are sent through; asBinder returns it unchanged.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            //获取百度id
            @Override
            public java.lang.String getBaiduId()
                throws android.os.RemoteException {
                // Parcels come from the shared pool and are recycled in the finally block on every
                // path, including the early default return and thrown exceptions.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote end did not handle the code; in that
                    // case the default implementation, if set, answers instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBaiduId, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBaiduId();
                    }
                    // readException rethrows an exception reported by the remote side before any
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            //获取itHelp
            @Override
            public long getItHelp()
                throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getItHelp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getItHelp();
                    }
                    _reply.readException();
                    // Reads the long from the position where onTransact wrote it, right after the
                    // no-exception marker.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            //获取插件Param类
            @Override
            public com.baidu.hi.plugin.PluginParam getParm() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.baidu.hi.plugin.PluginParam _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getParm, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getParm();
                    }
                    _reply.readException();
                    // A 0 marker means the remote side returned null.
                    if ((0 != _reply.readInt())) {
                        // CREATOR reads the fields in the order writeToParcel wrote them on the
                        // serving side.
                        _result = com.baidu.hi.plugin.PluginParam.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Process-wide fallback shared by every Proxy; it is set through Stub.setDefaultImpl.
             */
            public static com.baidu.hi.plugin.IPluginCommonService sDefaultImpl;
        }

        /** @hide */
        public static final int TRANSACTION_getBaiduId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /** @hide */
        public static final int TRANSACTION_getItHelp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /** @hide */
        public static final int TRANSACTION_getParm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Only the first non-null implementation is accepted. A call after one is set throws, and
         * a null impl returns false without changing anything.
         */
        public static boolean setDefaultImpl(com.baidu.hi.plugin.IPluginCommonService impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.baidu.hi.plugin.IPluginCommonService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    //获取百度id
    public java.lang.String getBaiduId()
        throws android.os.RemoteException;

    //获取itHelp
    public long getItHelp()
        throws android.os.RemoteException;

    //获取插件Param类
    public com.baidu.hi.plugin.PluginParam getParm()
        throws android.os.RemoteException;

    /**
     * Returns null, 0 and a null binder; it can be registered with setDefaultImpl as a fallback
     * that answers every call.
     */
    class Default implements IPluginCommonService {
        @Override
        public java.lang.String getBaiduId()
            throws android.os.RemoteException {
            return null;
        }

        @Override
        public long getItHelp()
            throws android.os.RemoteException {
            return 0L;
        }

        @Override
        public com.baidu.hi.plugin.PluginParam getParm() throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
