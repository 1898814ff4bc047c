/*
 * Checks the request side of the contract the same way: a plain Binder forwards each transaction
 * to a registered PSAMReaderService. A Proxy must pack each request and the service's Stub must
 * unpack it. The callbacks that a RecordingListener records show which arguments arrived, and the
 * asserted booleans show that each answer made it back.
 */
package com.sunmi.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import device.PSAMReaderService;

/** The stand-in service is the Stub on the other side; its answers show what it was sent. */
@RunWith(RobolectricTestRunner.class)
public class IPSAMReaderServiceTest {
    private static final byte[] PIN = {1, 2, 3, 4};
    /**
     * A field initializer, so each test gets a newly registered service with its own state.
     */
    private final PSAMReaderService service = PSAMReaderService.register(PIN);

    /** A binder of another process: no local interface, every call goes through a parcel. */
    private final Binder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service.transact(code, data, reply, flags);
        }
    };

    @Test
    public void asInterfaceKeepsTheLocalStubAndWrapsARemoteBinder() {
        assertSame(service, IPSAMReaderService.Stub.asInterface(service));
        IPSAMReaderService proxy = IPSAMReaderService.Stub.asInterface(remote);
        assertNotSame(service, proxy);
        assertSame(remote, proxy.asBinder());
        assertEquals(null, IPSAMReaderService.Stub.asInterface(null));
    }

    @Test
    public void everyRequestCrossesWithItsArgumentsAndItsResultComesBack() throws RemoteException {
        IPSAMReaderService proxy = IPSAMReaderService.Stub.asInterface(remote);
        // Refused before any listener is set, and nothing can be recorded yet.
        assertFalse(proxy.getVersion());
        RecordingListener listener = new RecordingListener();
        proxy.setPSAMReaderListener(listener);
        assertTrue(proxy.getVersion());
        assertTrue(proxy.activateCard());
        assertTrue(proxy.getReaderStatus());
        assertTrue(proxy.getCardParam());
        // The answer echoes the data bytes 55 AA and appends 90 00, giving 55AA9000 below.
        assertTrue(proxy.sendApduCmd(new byte[]{0x00, (byte) 0xB0, 0x00, 0x00, 0x02, 0x55, (byte) 0xAA}));
        assertTrue(proxy.verifyPinS9(PIN));
        assertTrue(proxy.writeS9Protected(new byte[]{0x20, 0x0A, 0x0B}));
        // Reads four bytes from offset 0x1F: one never written (00), then 0A and 0B from the write
        // at 0x20, then 00, which gives 000A0B00.
        assertTrue(proxy.readS9Protection(new byte[]{0x1F, 0x04}));
        assertTrue(proxy.setIO((byte) 3, (byte) 1));
        assertTrue(proxy.readIO());
        assertTrue(proxy.deactivateCard());
        String atr = RecordingListener.hex(PSAMReaderService.ATR);
        assertEquals(List.of(
                "onGetVersionReturn 0 " + PSAMReaderService.VERSION + " null",
                "onCardActivated 0 " + atr + " null",
                "onReaderStatusReturn 0 01 null",
                "onCardParamReturn 0 " + atr + " null",
                "onApduCmdReturn 0 55AA9000 null",
                "onVerifyPinReturn 0 null",
                "onWriteS9Return 0 null",
                "onReadS9Return 0 000A0B00 null",
                "onSetIOReturn 0 null",
                "onReadIOReturn 0 08 null",
                "onCardDeactivated 0 null"), listener.calls);
    }
}
