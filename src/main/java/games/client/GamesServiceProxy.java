/*
 * Client side of Binder calls to the games service. createRequestParcel starts each request with
 * the interface token, and transactAndRead or transactAndCheck sends it and surfaces any exception
 * from the remote side. Both take ownership of the request parcel and recycle it.
 */
package games.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class GamesServiceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel createRequestParcel() {
        Parcel request = Parcel.obtain();
        // The token must come first, because the receiving stub checks it before reading any
        // arguments.
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    // The passed descriptor is ignored; this proxy always targets the games service.
    protected GamesServiceProxy(IBinder iBinder, String interfaceDescriptor) {
        this.binder = iBinder;
        this.descriptor = "com.google.android.gms.games.internal.IGamesService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Returns the reply for the caller to read and then recycle; the request parcel is recycled
     * whatever happens.
     */
    protected final Parcel transactAndRead(int code, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(code, data, reply, 0);
                // readException rethrows an exception that the remote side wrote into the reply,
                // so a returned reply holds only a normal result.
                reply.readException();
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            return reply;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * For calls with no result, the reply is only checked for a remote exception, and both parcels
     * are recycled.
     */
    protected final void transactAndCheck(int code, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
