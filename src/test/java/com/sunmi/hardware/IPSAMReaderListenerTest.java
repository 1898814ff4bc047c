/*
 * Checks the listener side of the binder contract, using a RecordingListener behind a plain Binder
 * whose onTransact forwards to it. That Binder has no local interface, so asInterface wraps it in
 * a Proxy. Every callback is then packed into a parcel, sent, and unpacked by the listener's Stub,
 * and the recorded strings show what crossed.
 */
package com.sunmi.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IPSAMReaderListenerTest {
    private final RecordingListener listener = new RecordingListener();

    /** A binder of another process: no local interface, every call goes through a parcel. */
    private final Binder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // transact on the listener's Stub runs its onTransact, which unpacks the call and
            // invokes the callback.
            return listener.transact(code, data, reply, flags);
        }
    };

    @Test
    public void asInterfaceKeepsTheLocalStubAndWrapsARemoteBinder() {
        assertSame(listener, IPSAMReaderListener.Stub.asInterface(listener));
        IPSAMReaderListener proxy = IPSAMReaderListener.Stub.asInterface(remote);
        assertNotSame(listener, proxy);
        assertSame(remote, proxy.asBinder());
        // A null binder gives a null interface.
        assertEquals(null, IPSAMReaderListener.Stub.asInterface(null));
    }

    /**
     * The values cover a null string, a null array, and an empty array, which records nothing
     * between two spaces. They also cover the byte 0x81, which comes back as 81 with its high bit
     * intact.
     */
    @Test
    public void everyCallbackCrossesWithItsFieldsInOrder() throws RemoteException {
        IPSAMReaderListener proxy = IPSAMReaderListener.Stub.asInterface(remote);
        proxy.onGetVersionReturn(1, "v2.3", null);
        proxy.onReaderStatusReturn(2, new byte[]{1}, "status");
        proxy.onCardActivated(3, null, "no card");
        proxy.onCardDeactivated(4, "off");
        proxy.onCardParamReturn(5, new byte[]{0x3B, 0x10}, null);
        proxy.onApduCmdReturn(6, new byte[]{(byte) 0x90, 0x00}, "apdu");
        proxy.onReadS9Return(7, new byte[0], "read");
        proxy.onWriteS9Return(8, "write");
        proxy.onVerifyPinReturn(9, null);
        proxy.onSetNadReturn(10, new byte[]{0x7F}, "nad");
        proxy.onReadIOReturn(11, (byte) 0x81, "io");
        proxy.onSetIOReturn(12, "set");
        assertEquals(List.of(
                "onGetVersionReturn 1 v2.3 null",
                "onReaderStatusReturn 2 01 status",
                "onCardActivated 3 null no card",
                "onCardDeactivated 4 off",
                "onCardParamReturn 5 3B10 null",
                "onApduCmdReturn 6 9000 apdu",
                "onReadS9Return 7  read",
                "onWriteS9Return 8 write",
                "onVerifyPinReturn 9 null",
                "onSetNadReturn 10 7F nad",
                "onReadIOReturn 11 81 io",
                "onSetIOReturn 12 set"), listener.calls);
    }
}
