/*
 * Binder interface through which one process opens a PDF request in another. Callers get an
 * instance from Stub.asInterface. It returns the local Stub when the binder lives in the same
 * process, and otherwise a Proxy that writes the request into a Parcel and calls transact. On the
 * receiving side, Stub.onTransact checks the interface token, decodes the request, calls the
 * method the service implements and writes the reply. Both sides share DESCRIPTOR, the transaction
 * codes and the marshalling order: an int presence flag (1 or 0) followed by the object's fields.
 */
package com.dratetro.aidl.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface OpenSignApp extends IInterface {
	public void OpenPDFAppInterface(OpenSignAPPReq mOpenSignAPPReq) throws RemoteException;
	/**
	 * Like OpenPDFAppInterface, but it also returns a GoBackBussAPPRes, which may be null.
	 */
	public GoBackBussAPPRes OpenPDFGainDataAppInterface(OpenSignAPPReq mOpenSignAPPReq) throws RemoteException;

    /**
     * Service implementations extend this and supply both methods. Incoming transactions are
     * routed to them by onTransact.
     */
    public static abstract class Stub extends Binder implements OpenSignApp {

        /**
         * Used as the interface token that writeInterfaceToken and enforceInterface compare, and
         * as the key for queryLocalInterface. It must be identical in client and service.
         */
        private static final String DESCRIPTOR = "com.dratetro.aidl.service.OpenSignApp";

        /**
         * Transaction codes dispatched in onTransact. Both processes must agree on these values.
         */
        static final int TRANSACTION_OpenPDFAppInterface = 1;
        static final int TRANSACTION_OpenPDFGainDataAppInterface = 2;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
         * returns it directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OpenSignApp asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder is in this process, so calls skip marshalling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof OpenSignApp))
                return ((OpenSignApp) iin);
            // The binder belongs to another process, so calls are wrapped in a Proxy that marshals
            // through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {

                // Answers the framework's descriptor query with the token string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_OpenPDFAppInterface:
                    // Throws if the caller wrote a different interface token.
                    data.enforceInterface(DESCRIPTOR);
                    OpenSignAPPReq _request;
                    // A 0 flag means the caller passed null, so nothing further is read and the
                    // implementation receives null.
                    if (0 != data.readInt()) {
                        _request = (OpenSignAPPReq) OpenSignAPPReq.CREATOR.createFromParcel(data);
                    } else {
                        _request = null;
                    }
                    this.OpenPDFAppInterface(_request);
                    // Marks success in the reply. The Proxy's readException reads this before
                    // anything else.
                    reply.writeNoException();
                    return true;

                case TRANSACTION_OpenPDFGainDataAppInterface:
                    data.enforceInterface(DESCRIPTOR);
                    OpenSignAPPReq _request0;
                    if (0 != data.readInt()) {
                        _request0 = (OpenSignAPPReq) OpenSignAPPReq.CREATOR.createFromParcel(data);
                    } else {
                        _request0 = null;
                    }
                    GoBackBussAPPRes _result = this
                            .OpenPDFGainDataAppInterface(_request0);
                    reply.writeNoException();
                    // The flag written here tells Proxy whether to read a GoBackBussAPPRes after
                    // it or return null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

            }
            // Codes not handled above, such as unknown transaction numbers, fall through to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements OpenSignApp {

        	private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }
        	
        	@Override
        	public void OpenPDFAppInterface(OpenSignAPPReq mOpenSignAPPReq) throws RemoteException {
        		// Both parcels come from a pool and are returned in the finally block, even when
        		// transact or readException throws.
        		Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes the presence flag that onTransact reads before deciding whether to
                    // unmarshal a request.
                    if ((mOpenSignAPPReq != null)) {
                        _data.writeInt(1);
                        mOpenSignAPPReq.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_OpenPDFAppInterface, _data, _reply, 0);
                    // Rethrows, in this process, an exception that the service wrote into the
                    // reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
        	}

        	@Override
        	public GoBackBussAPPRes OpenPDFGainDataAppInterface(OpenSignAPPReq mOpenSignAPPReq) throws RemoteException {
        		Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GoBackBussAPPRes _result = null;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((mOpenSignAPPReq != null)) {
                        _data.writeInt(1);
                        mOpenSignAPPReq.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_OpenPDFGainDataAppInterface, _data, _reply, 0);
                    _reply.readException();
                    // The service writes 1 before a result and 0 for null, mirroring the request
                    // encoding.
                    if ((0 != _reply.readInt())) {
                        _result = (GoBackBussAPPRes) GoBackBussAPPRes.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
        	}

        	@Override
        	public IBinder asBinder() {
        		// Returns the remote binder rather than this object, so the caller can pass it on
        		// or watch for the remote process dying.
        		return mRemote;
        	}

        	public String getInterfaceDescriptor() {
        		 return Stub.DESCRIPTOR;
        	}

        }
    }
}
