/*
 * Defines the Binder callback contract through which a reader service reports the result of each
 * request to a client, with the marshalling code for both sides of the process boundary. A sender
 * holds a Proxy. Each Proxy method packs the interface token, an int state, an optional payload
 * and an error string into a Parcel. It then fires a one-way transaction tagged with a numeric
 * code. The receiving process owns a Stub subclass; Binder hands each transaction to onTransact,
 * which checks the token, reads the fields back in the same order and calls the matching abstract
 * method. Every call is one-way, so senders never wait and nothing is returned.
 */
package com.sunmi.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every callback carries a state code and an error string; eight of the twelve also carry a
 * payload (a byte array, a single byte or a string), and all may throw RemoteException when
 * dispatched across processes.
 */
public interface IPSAMReaderListener extends IInterface {
    /**
     * Receiving side: a subclass implements the twelve callbacks and is handed to the service as
     * an IBinder. Binder then delivers each incoming transaction to onTransact below.
     */
    abstract class Stub extends Binder implements IPSAMReaderListener {
        /**
         * Identifies this interface on the wire. The Proxy writes it first in every Parcel, the
         * Stub checks it, and asInterface uses it to find a local implementation, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.sunmi.hardware.IPSAMReaderListener";

        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and must agree between
         * sender and receiver; changing or reordering them makes onTransact dispatch a call to the
         * wrong method or pass it to super.onTransact.
         */
        static final int TRANSACTION_onGetVersionReturn = 1;
        static final int TRANSACTION_onReaderStatusReturn = 2;
        static final int TRANSACTION_onCardActivated = 3;
        static final int TRANSACTION_onCardDeactivated = 4;
        static final int TRANSACTION_onCardParamReturn = 5;
        static final int TRANSACTION_onApduCmdReturn = 6;
        static final int TRANSACTION_onReadS9Return = 7;
        static final int TRANSACTION_onWriteS9Return = 8;
        static final int TRANSACTION_onVerifyPinReturn = 9;
        static final int TRANSACTION_onSetNadReturn = 10;
        static final int TRANSACTION_onReadIOReturn = 11;
        static final int TRANSACTION_onSetIOReturn = 12;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, which
            // is how asInterface recognises a caller in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.sunmi.hardware.IPSAMReaderListener interface,
         * generating a proxy if needed.
         */
        public static IPSAMReaderListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when obj is a Stub living in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the object is returned as it is, so calls become direct Java
            // calls with no Parcel and no one-way queuing.
            if (((iin != null) && (iin instanceof IPSAMReaderListener))) {
                return ((IPSAMReaderListener) iin);
            }
            // Remote case: the binder is wrapped so that each method call becomes a transaction.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so returning this is what lets the receiver be passed
            // to the other process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query from the framework, such as IBinder.getInterfaceDescriptor; it
                // is answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onGetVersionReturn: {
                    // Throws SecurityException when the Parcel does not start with DESCRIPTOR, so
                    // a transaction meant for another interface is rejected before any field is
                    // read. The reads below must follow the Proxy's write order exactly: int,
                    // string, string.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onGetVersionReturn(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onReaderStatusReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    // createByteArray returns null when the sender wrote a null array, so
                    // implementations of the byte[] callbacks must accept a null info.
                    _arg1 = data.createByteArray();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onReaderStatusReturn(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onCardActivated: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onCardActivated(_arg0, _arg1, _arg2);
                    return true;
                }
                // Callbacks with two arguments carry no payload, only state and errorMsg, so only
                // two fields are read.
                case TRANSACTION_onCardDeactivated: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onCardDeactivated(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCardParamReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onCardParamReturn(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onApduCmdReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onApduCmdReturn(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onReadS9Return: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onReadS9Return(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onWriteS9Return: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onWriteS9Return(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onVerifyPinReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onVerifyPinReturn(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onSetNadReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onSetNadReturn(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onReadIOReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte _arg1;
                    // A single byte rather than an array, matching Proxy.writeByte. Reading it
                    // with createByteArray would misalign the string that follows.
                    _arg1 = data.readByte();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onReadIOReturn(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onSetIOReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onSetIOReturn(_arg0, _arg1);
                    return true;
                }
                // Any other code goes to Binder's own handling, which returns false for codes it
                // does not know.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side: holds the remote binder and turns each callback into a one-way
         * transaction.
         */
        private static class Proxy implements IPSAMReaderListener {
            /**
             * Binder of the remote Stub; every method transacts on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; it returns the same token that the methods write.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onGetVersionReturn(int state, java.lang.String data, java.lang.String errorMsg) throws RemoteException {
                // Pooled Parcel, recycled in finally so it goes back to the pool even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    // Must come first, because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(data);
                    _data.writeString(errorMsg);
                    // FLAG_ONEWAY with a null reply: transact returns once the call is queued, and
                    // exceptions thrown by the receiver stay on its side. Calls on one binder are
                    // delivered in order, and RemoteException is still raised if the remote
                    // process has died.
                    mRemote.transact(TRANSACTION_onGetVersionReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReaderStatusReturn(int state, byte[] value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    // writeByteArray accepts null and writes it as a length of -1, which the Stub
                    // turns back into null.
                    _data.writeByteArray(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onReaderStatusReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCardActivated(int state, byte[] value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeByteArray(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onCardActivated, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCardDeactivated(int state, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onCardDeactivated, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCardParamReturn(int state, byte[] value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeByteArray(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onCardParamReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onApduCmdReturn(int state, byte[] value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeByteArray(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onApduCmdReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReadS9Return(int state, byte[] value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeByteArray(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onReadS9Return, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWriteS9Return(int state, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onWriteS9Return, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVerifyPinReturn(int state, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onVerifyPinReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSetNadReturn(int state, byte[] value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeByteArray(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onSetNadReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReadIOReturn(int state, byte value, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    // A single byte, read back by readByte in the Stub.
                    _data.writeByte(value);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onReadIOReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSetIOReturn(int state, java.lang.String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_onSetIOReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The payload here is a string, while the other result callbacks use byte[] or byte.
     */
    public void onGetVersionReturn(int state, java.lang.String data, java.lang.String errorMsg) throws RemoteException;

    public void onReaderStatusReturn(int state, byte[] info, java.lang.String errorMsg) throws RemoteException;

    public void onCardActivated(int state, byte[] info, java.lang.String errorMsg) throws RemoteException;

    public void onCardDeactivated(int state, java.lang.String errorMsg) throws RemoteException;

    public void onCardParamReturn(int state, byte[] info, java.lang.String errorMsg) throws RemoteException;

    public void onApduCmdReturn(int state, byte[] info, java.lang.String errorMsg) throws RemoteException;

    public void onReadS9Return(int state, byte[] info, java.lang.String errorMsg) throws RemoteException;

    public void onWriteS9Return(int state, java.lang.String errorMsg) throws RemoteException;

    public void onVerifyPinReturn(int state, java.lang.String errorMsg) throws RemoteException;

    public void onSetNadReturn(int state, byte[] info, java.lang.String errorMsg) throws RemoteException;

    /**
     * Reports a single byte rather than an array, unlike the other result callbacks.
     */
    public void onReadIOReturn(int state, byte info, java.lang.String errorMsg) throws RemoteException;

    public void onSetIOReturn(int state, java.lang.String errorMsg) throws RemoteException;
}
