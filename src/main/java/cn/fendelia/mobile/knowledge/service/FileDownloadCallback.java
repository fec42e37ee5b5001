/*
 * Defines a binder interface with a single call, updateProgress, that passes a map of download
 * progress across processes. Stub is the receiving side: asInterface returns the local object when
 * the binder lives in the same process and otherwise wraps it in Proxy, while onTransact unpacks
 * incoming calls and runs the implementation. Proxy is the calling side and writes the interface
 * token and the map into a Parcel before a blocking transact. Both sides must agree on DESCRIPTOR
 * and on TRANSACTION_updateProgress.
 */
package cn.fendelia.mobile.knowledge.service;

public interface FileDownloadCallback extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cn.fendelia.mobile.knowledge.service.FileDownloadCallback
    {
        private static final java.lang.String DESCRIPTOR = "cn.fendelia.mobile.knowledge.service.FileDownloadCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an cn.fendelia.mobile.knowledge.service.FileDownloadCallback interface,
         * generating a proxy if needed.
         */
        public static cn.fendelia.mobile.knowledge.service.FileDownloadCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface finds the object attached in the constructor only within the
            // owning process; a remote binder yields null here and gets a Proxy.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof cn.fendelia.mobile.knowledge.service.FileDownloadCallback))) {
                return ((cn.fendelia.mobile.knowledge.service.FileDownloadCallback)iin);
            }
            return new cn.fendelia.mobile.knowledge.service.FileDownloadCallback.Stub.Proxy(obj);
        }
        public android.os.IBinder asBinder()
        {
            return this;
        }
        static final int TRANSACTION_updateProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // INTERFACE_TRANSACTION is the standard descriptor query; answering it lets a
                    // caller check which interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateProgress:
                {
                    // Rejects data whose token differs from DESCRIPTOR, the token Proxy writes
                    // first.
                    data.enforceInterface(DESCRIPTOR);
                    // The stub's class loader is used so values inside the map whose classes
                    // belong to this app can be rebuilt.
                    ClassLoader cl = (ClassLoader)this.getClass().getClassLoader();
                    java.util.Map _arg0;
                    _arg0 = data.readHashMap(cl);
                    this.updateProgress(_arg0);
                    // Marks a normal return, which the Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements cn.fendelia.mobile.knowledge.service.FileDownloadCallback
        {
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
            public void updateProgress(java.util.Map fileUrlProgress) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(fileUrlProgress);
                    // Flags 0 make the call wait for the reply, so updateProgress blocks until the
                    // receiver's implementation returns.
                    mRemote.transact(Stub.TRANSACTION_updateProgress, _data, _reply, 0);
                    // Rethrows an exception reported by the other side.
                    _reply.readException();
                }
                finally {
                    // Parcels come from a pool and are returned here even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    public void updateProgress(java.util.Map fileUrlProgress) throws android.os.RemoteException;
}
