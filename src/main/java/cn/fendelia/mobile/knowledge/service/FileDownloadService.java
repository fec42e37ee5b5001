/*
 * Binder plumbing for the download service, so that one interface works in its own process and
 * from another. A client turns the service's IBinder into an interface with Stub.asInterface. In
 * the same process it gets the Stub implementation itself, and elsewhere it gets a Proxy. Each
 * Proxy method writes the interface token and then its arguments into a Parcel and calls transact
 * with that method's code. Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the implementation, and writes "no exception" followed by any result. The write
 * order on one side and the read order on the other must stay matched field for field.
 */
package cn.fendelia.mobile.knowledge.service;

/**
 * Binder interface served by MagazineMineService. Downloads are keyed by package URL, and
 * getMyMagazines returns a map of package URL to Magazine.
 */
public interface FileDownloadService extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cn.fendelia.mobile.knowledge.service.FileDownloadService
    {
        /**
         * Sent as the interface token and checked by enforceInterface, so both sides must use the
         * same string.
         */
        private static final java.lang.String DESCRIPTOR = "cn.fendelia.mobile.knowledge.service.FileDownloadService";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering the stub under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it in-process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an cn.fendelia.mobile.knowledge.service.FileDownloadService interface,
         * generating a proxy if needed.
         */
        public static cn.fendelia.mobile.knowledge.service.FileDownloadService asInterface(android.os.IBinder obj)
        {
            // A null binder, such as one from a service that isn't connected, gives a null
            // interface rather than a Proxy.
            if ((obj==null)) {
                return null;
            }
            // In the same process this returns the stub itself, so the service works on the very
            // Magazine objects the caller passes; across processes a Proxy is used.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof cn.fendelia.mobile.knowledge.service.FileDownloadService))) {
                return ((cn.fendelia.mobile.knowledge.service.FileDownloadService)iin);
            }
            // Any other binder is wrapped, so every call on the result goes through transact.
            return new cn.fendelia.mobile.knowledge.service.FileDownloadService.Stub.Proxy(obj);
        }
        public android.os.IBinder asBinder()
        {
            // The stub is its own binder; the Proxy instead returns the remote binder it wraps.
            return this;
        }
        /**
         * Proxy and onTransact must use the same codes.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 4 in declaration order, so getMyMagazines is
         * sent as FIRST_CALL_TRANSACTION + 4.
         */
        static final int TRANSACTION_unRegisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getMyMagazines = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // The interface-descriptor query is answered without enforceInterface, because it
                // carries no token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // enforceInterface reads the token that writeInterfaceToken wrote first, and
                    // throws SecurityException when it differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    cn.fendelia.mobile.knowledge.service.FileDownloadCallback _arg0;
                    // A null binder from the caller yields a null callback, which is passed on to
                    // registerCallback as is.
                    _arg0 = cn.fendelia.mobile.knowledge.service.FileDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    // The "no exception" marker is written even for void calls, because Proxy
                    // always calls readException on the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterCallback();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDownload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The Magazine fields follow the 1/0 flag in the order Magazine.writeToParcel
                    // wrote them, and createFromParcel must read them in that order.
                    cn.fendelia.mobile.knowledge.business.api.domain.Magazine _arg0;
                    // A leading 0 stands for a null Magazine.
                    if ((0!=data.readInt())) {
                        _arg0 = cn.fendelia.mobile.knowledge.business.api.domain.Magazine.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.startDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDownload:
                {
                    data.enforceInterface(DESCRIPTOR);
                    cn.fendelia.mobile.knowledge.business.api.domain.Magazine _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = cn.fendelia.mobile.knowledge.business.api.domain.Magazine.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    boolean _arg1;
                    // abort comes after the Magazine because Proxy writes it last, as 1 or 0; any
                    // non-zero value reads as true.
                    _arg1 = (0!=data.readInt());
                    this.stopDownload(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMyMagazines:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The map goes out raw; writeMap writes each key and value with writeValue, so
                    // every value must be a type Parcel can write, here the Magazine parcelables.
                    java.util.Map _result = this.getMyMagazines();
                    reply.writeNoException();
                    // The result follows the marker, matching Proxy's readException and then
                    // readHashMap.
                    reply.writeMap(_result);
                    return true;
                }
            }
            // Codes not handled here, such as the standard ping and dump codes, go to Binder's own
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Used only when the binder lives in another process. Each call blocks until the service's
         * reply comes back.
         */
        private static class Proxy implements cn.fendelia.mobile.knowledge.service.FileDownloadService
        {
            /**
             * The one remote binder that every call goes through.
             */
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            public void registerCallback(cn.fendelia.mobile.knowledge.service.FileDownloadCallback cb) throws android.os.RemoteException
            {
                // Both parcels come from Parcel's pool and are recycled in finally, so even a
                // failed transact returns them.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token always goes first, since enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback travels as its binder; the service side wraps it again.
                    _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
                    // Flag 0 makes this a two-way call, so transact returns only after onTransact
                    // has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows in this process an exception that the service side wrote into the
                    // reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void unRegisterCallback() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unRegisterCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void startDownload(cn.fendelia.mobile.knowledge.business.api.domain.Magazine magazine) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null magazine is sent as a single 0, which onTransact turns back into
                    // null.
                    if ((magazine!=null)) {
                        _data.writeInt(1);
                        magazine.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startDownload, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void stopDownload(cn.fendelia.mobile.knowledge.business.api.domain.Magazine magazine, boolean abort) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((magazine!=null)) {
                        _data.writeInt(1);
                        magazine.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // abort travels as an int, 1 for true and 0 for false.
                    _data.writeInt(((abort)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_stopDownload, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public java.util.Map getMyMagazines() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMyMagazines, _data, _reply, 0);
                    _reply.readException();
                    // readHashMap needs a class loader to rebuild the Magazine values.
                    ClassLoader cl = (ClassLoader)this.getClass().getClassLoader();
                    // readHashMap builds a new HashMap, or returns null when the service wrote a
                    // null map.
                    _result = _reply.readHashMap(cl);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned after both parcels are recycled; the map no longer depends on them.
                return _result;
            }
        }
    }
    /**
     * Everything below is implemented by the service that extends Stub, and across processes any
     * call can fail with RemoteException when the service's process is gone.
     */
    public void registerCallback(cn.fendelia.mobile.knowledge.service.FileDownloadCallback cb) throws android.os.RemoteException;
    public void unRegisterCallback() throws android.os.RemoteException;
    /**
     * magazine may be null; it is sent as the 0 flag and arrives as null.
     */
    public void startDownload(cn.fendelia.mobile.knowledge.business.api.domain.Magazine magazine) throws android.os.RemoteException;
    /**
     * The abort flag reaches the implementation unchanged, next to the Magazine it applies to.
     */
    public void stopDownload(cn.fendelia.mobile.knowledge.business.api.domain.Magazine magazine, boolean abort) throws android.os.RemoteException;
    /**
     * Across processes this is the HashMap that readHashMap builds; in-process it is whatever the
     * implementation returns.
     */
    public java.util.Map getMyMagazines() throws android.os.RemoteException;
}
