/*
 * Defines the binder contract for the PSAM reader service and both of its ends. A caller gets an
 * IPSAMReaderService from Stub.asInterface. In the service's own process that is the Stub itself,
 * and calls are plain Java calls. Elsewhere it is a Proxy that packs each call into a Parcel and
 * sends it with a transaction code. Stub.onTransact reads the same fields back in the same order,
 * calls the service's override and writes the boolean answer. Both ends share DESCRIPTOR and the
 * transaction codes, which must agree with the binder on the other side.
 */
package com.sunmi.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for requests sent to the PSAM reader service. Every request is a two-way call
 * that returns whether the service accepted it; the result itself arrives later through the
 * IPSAMReaderListener that setPSAMReaderListener registered.
 */
public interface IPSAMReaderService extends IInterface {
    /**
     * Subclassed by a service implementation, which supplies the twelve methods; the Stub supplies
     * only the unpacking in onTransact and the lookup in asInterface.
     */
    abstract class Stub extends Binder implements IPSAMReaderService {
        /**
         * Written first into every request parcel and checked by enforceInterface on receipt, so a
         * parcel meant for another interface is refused before any argument is read; it is also
         * the key that asInterface looks up.
         */
        private static final String DESCRIPTOR = "com.sunmi.hardware.IPSAMReaderService";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and each names one method
         * on both ends; a service process that numbers them differently would run the wrong
         * method.
         */
        static final int TRANSACTION_setPSAMReaderListener = 1;
        static final int TRANSACTION_getVersion = 2;
        static final int TRANSACTION_getReaderStatus = 3;
        static final int TRANSACTION_activateCard = 4;
        static final int TRANSACTION_deactivateCard = 5;
        static final int TRANSACTION_getCardParam = 6;
        static final int TRANSACTION_sendApduCmd = 7;
        static final int TRANSACTION_readS9Protection = 8;
        static final int TRANSACTION_writeS9Protected = 9;
        static final int TRANSACTION_verifyPinS9 = 10;
        static final int TRANSACTION_readIO = 11;
        static final int TRANSACTION_setIO = 12;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in
            // asInterface hand back the object itself when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.sunmi.hardware.IPSAMReaderService interface,
         * generating a proxy if needed.
         */
        public static IPSAMReaderService asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy around nothing, as both interface tests
            // check.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is not this interface falls through to a Proxy.
            if (((iin != null) && (iin instanceof IPSAMReaderService))) {
                return ((IPSAMReaderService) iin);
            }
            // Any other binder, such as one from another process, gets a new Proxy on each call;
            // nothing is cached.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, unlike Proxy, whose asBinder returns the remote binder
            // it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each known case returns true to mark the call as handled; unknown codes go to
            // Binder's own handling in the default branch.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers Binder's query for the interface name, which uses this code and
                    // carries no token to check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setPSAMReaderListener: {
                    // Throws SecurityException when the token at the head of the parcel is not
                    // DESCRIPTOR, so the method is never reached.
                    data.enforceInterface(DESCRIPTOR);
                    IPSAMReaderListener _arg0;
                    // A null binder crosses as null, so the service may receive a null listener; a
                    // listener in another process arrives as an IPSAMReaderListener proxy.
                    _arg0 = IPSAMReaderListener.Stub.asInterface(data.readStrongBinder());
                    this.setPSAMReaderListener(_arg0);
                    // The Proxy calls readException before it reads anything else, so this marker
                    // must come before any result in the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getVersion();
                    reply.writeNoException();
                    // true crosses as 1 and false as 0; the Proxy treats any non-zero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getReaderStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getReaderStatus();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_activateCard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.activateCard();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_deactivateCard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.deactivateCard();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCardParam: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getCardParam();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_sendApduCmd: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    // createByteArray reads back the length and bytes that writeByteArray wrote,
                    // so a null array arrives as null and an empty one as empty, in a new array.
                    _arg0 = data.createByteArray();
                    boolean _result = this.sendApduCmd(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_readS9Protection: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    boolean _result = this.readS9Protection(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_writeS9Protected: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    boolean _result = this.writeS9Protected(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_verifyPinS9: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    boolean _result = this.verifyPinS9(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_readIO: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.readIO();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setIO: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0;
                    // The two bytes are read in the order the Proxy wrote them, doo first and then
                    // val; swapping either side swaps the arguments.
                    _arg0 = data.readByte();
                    byte _arg1;
                    _arg1 = data.readByte();
                    boolean _result = this.setIO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Binder's own handling answers a few system codes and returns false for any
                    // other, which tells the sender the code was not understood.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client end for a binder without a local interface. Each method obtains two parcels,
         * writes the token and its arguments, makes a blocking transaction, and reads back the
         * exception marker and the result.
         */
        private static class Proxy implements IPSAMReaderService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, which the tests compare by identity.
                return mRemote;
            }

            /**
             * Not part of the interface; it reports the name locally, without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setPSAMReaderListener(IPSAMReaderListener listener) throws RemoteException {
                // Parcels come from a pool and are returned in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener crosses as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes a two-way call, so the reply parcel holds the Stub's answer
                    // once transact returns.
                    mRemote.transact(TRANSACTION_setPSAMReaderListener, _data, _reply, 0);
                    // Rethrows an exception written into the reply; otherwise it consumes the
                    // no-exception marker so that the next read is the result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    // The result is read into a local inside the try, because the finally block
                    // recycles the reply before the return.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getReaderStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getReaderStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean activateCard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_activateCard, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deactivateCard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_deactivateCard, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getCardParam() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCardParam, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean sendApduCmd(byte[] apdu) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written right after the token, where createByteArray on the Stub side
                    // expects it.
                    _data.writeByteArray(apdu);
                    mRemote.transact(TRANSACTION_sendApduCmd, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean readS9Protection(byte[] rdata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(rdata);
                    mRemote.transact(TRANSACTION_readS9Protection, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean writeS9Protected(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    mRemote.transact(TRANSACTION_writeS9Protected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean verifyPinS9(byte[] pinCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(pinCode);
                    mRemote.transact(TRANSACTION_verifyPinS9, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean readIO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_readIO, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setIO(byte doo, byte val) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // doo is written first and val second, matching the two readByte calls in
                    // onTransact.
                    _data.writeByte(doo);
                    _data.writeByte(val);
                    mRemote.transact(TRANSACTION_setIO, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * The only void request here: the Proxy reads no result after the exception marker.
     */
    public void setPSAMReaderListener(IPSAMReaderListener listener) throws RemoteException;

    /**
     * In the tests' service this returns false before any listener is set and true after it, and
     * the version string comes to onGetVersionReturn.
     */
    public boolean getVersion() throws RemoteException;

    public boolean getReaderStatus() throws RemoteException;

    public boolean activateCard() throws RemoteException;

    public boolean deactivateCard() throws RemoteException;

    public boolean getCardParam() throws RemoteException;

    /**
     * As the tests use it, the array is a full command with a header of at least four bytes; a
     * shorter one still returns true here, and the failure "APDU shorter than its header" comes to
     * onApduCmdReturn.
     */
    public boolean sendApduCmd(byte[] apdu) throws RemoteException;

    /**
     * As the tests use it, rdata holds a start offset and a byte count; for example {0xFD, 0x03}
     * reads offsets 0xFD to 0xFF.
     */
    public boolean readS9Protection(byte[] rdata) throws RemoteException;

    /**
     * As the tests use it, the first byte is the start offset and the rest are written from there;
     * the callback reports a failure until verifyPinS9 has succeeded.
     */
    public boolean writeS9Protected(byte[] data) throws RemoteException;

    /**
     * The PIN must equal the one the service was registered with; a mismatch comes back as "wrong
     * PIN" in onVerifyPinReturn.
     */
    public boolean verifyPinS9(byte[] pinCode) throws RemoteException;

    /**
     * The answer arrives as one byte in which bit n is IO line n; for example it is 0x08 after
     * setIO(3, 1).
     */
    public boolean readIO() throws RemoteException;

    public boolean setIO(byte doo, byte val) throws RemoteException;
}
