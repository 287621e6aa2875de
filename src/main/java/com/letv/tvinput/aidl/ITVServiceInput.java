/*
 * Defines a Binder IPC contract with one call that sends five strings to a remote service.
 * asInterface gives callers either a local implementation or a Proxy that writes the interface
 * token and the strings into a Parcel, transacts code 1 and rethrows any remote exception. On the
 * service side, the Stub's onTransact checks the token, reads the strings in the same order and
 * calls the subclass's sendInputParams.
 */
package com.letv.tvinput.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITVServiceInput extends IInterface {
    void sendInputParams(String name, String id, String packageName, String retry, String networkType) throws RemoteException;

    public static abstract class Stub extends Binder implements ITVServiceInput {
        private static final String DESCRIPTOR = "com.letv.tvinput.aidl.ITVServiceInput";
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION; the Proxy sends the literal 1, so both must stay
         * in step.
         */
        static final int TRANSACTION_sendInputParams = 1;

        private static final class Proxy implements ITVServiceInput {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void sendInputParams(String name, String id, String packageName, String retry, String networkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // This literal must equal DESCRIPTOR, or enforceInterface on the service side
                    // throws a SecurityException.
                    data.writeInterfaceToken("com.letv.tvinput.aidl.ITVServiceInput");
                    data.writeString(name);
                    data.writeString(id);
                    data.writeString(packageName);
                    data.writeString(retry);
                    data.writeString(networkType);
                    // Flags 0 make a blocking two-way call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows on the caller's side any exception that the service wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Runs even when transact throws, so both obtained parcels are always returned
                    // to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ITVServiceInput asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder returns a local ITVServiceInput for this descriptor, it is used
            // directly with no marshalling; otherwise a Proxy wraps it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITVServiceInput)) {
                return new Proxy(obj);
            }
            return (ITVServiceInput) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor string.
                case INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendInputParams /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the five reads happen in the
                    // Proxy's write order: name, id, packageName, retry, networkType.
                    sendInputParams(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
