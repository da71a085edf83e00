/*
 * Binder base that registers itself under a descriptor and routes incoming transactions to
 * onDispatch, after letting Binder handle system codes and checking the interface token on user
 * codes.
 */
package games.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class GamesBinderStub extends Binder implements IInterface {
    protected GamesBinderStub(String descriptor) {
        // Registering lets queryLocalInterface return this object to callers in the same process.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean onDispatch(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction are system calls handled by Binder first.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // A system code that Binder does not handle also falls through to onDispatch.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws unless the caller wrote a matching descriptor first, as
            // GamesServiceProxy.createRequestParcel does.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onDispatch(code, data, reply, flags);
    }
}
