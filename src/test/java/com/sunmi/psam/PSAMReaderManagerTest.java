/*
 * Drives PSAMReaderManager as an app would and checks both the boolean each request returns and
 * the results its listener receives. A request that reaches a service returns true even when the
 * reader refuses it. The refusal then arrives as state 1 with a message. false comes back when no
 * service is available or the service throws RemoteException, while a SecurityException reaches
 * the caller.
 */
package com.sunmi.psam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.sunmi.hardware.IPSAMReaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import device.PSAMReaderService;

/**
 * Requests on the manager as an app makes them, with results in the app's listener. The
 * manager keeps its instance for the process; each test registers a new service, which the
 * manager picks up once the one it holds is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PSAMReaderManagerTest {
    /**
     * The PIN the service accepts in verifyPinS9.
     */
    private static final byte[] PIN = {0x12, 0x34};
    private final AppListener listener = new AppListener();
    private PSAMReaderManager manager;

    @Before
    public void setUp() {
        // A new service for each test, so card power, PIN, memory and IO state from an earlier
        // test do not carry over.
        PSAMReaderService.register(PIN);
        manager = PSAMReaderManager.getInstance(RuntimeEnvironment.getApplication());
        // Set again in every test because the manager outlives each test; this sends results to
        // this test's new list.
        manager.setPSAMReaderListener(listener);
    }

    @Test
    public void findsTheServiceAndHearsItsVersion() {
        assertTrue(manager.getVersion());
        assertEquals(List.of("onGetVersionReturn 0 " + PSAMReaderService.VERSION + " null"), listener.calls);
    }

    @Test
    public void powersTheCardAndReportsItsStatusAndParameters() {
        // Status is 00 with the card off, 01 once it is activated and 00 again after deactivation.
        // Card parameters fail with state 1 until activation and then return the same ATR bytes
        // that activation delivered.
        assertTrue(manager.getReaderStatus());
        assertTrue(manager.getCardParam());
        assertTrue(manager.activateCard());
        assertTrue(manager.getReaderStatus());
        assertTrue(manager.getCardParam());
        assertTrue(manager.deactivateCard());
        assertTrue(manager.getReaderStatus());
        String atr = HexFormat.of().withUpperCase().formatHex(PSAMReaderService.ATR);
        assertEquals(List.of(
                "onReaderStatusReturn 0 00 null",
                "onCardParamReturn 1 null card not active",
                "onCardActivated 0 " + atr + " null",
                "onReaderStatusReturn 0 01 null",
                "onCardParamReturn 0 " + atr + " null",
                "onCardDeactivated 0 null",
                "onReaderStatusReturn 0 00 null"), listener.calls);
    }

    @Test
    public void exchangesApdusWithAnActiveCardOnly() {
        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};
        // Returns true although the card is off; its refusal is among the results cleared below.
        assertTrue(manager.sendApduCmd(select));
        manager.activateCard();
        // Drops the refusal and the activation result, so the list holds only the three exchanges
        // that follow.
        listener.calls.clear();
        assertTrue(manager.sendApduCmd(select));
        // A bare four-byte header with no data field is answered with just 90 00.
        assertTrue(manager.sendApduCmd(new byte[]{0x00, (byte) 0x84, 0x00, 0x00}));
        // Three bytes cannot hold the header, so the service refuses it in the callback while the
        // request itself still returns true.
        assertTrue(manager.sendApduCmd(new byte[]{0x00, (byte) 0x84, 0x00}));
        assertEquals(List.of(
                "onApduCmdReturn 0 3F009000 null",
                "onApduCmdReturn 0 9000 null",
                "onApduCmdReturn 1 null APDU shorter than its header"), listener.calls);
    }

    @Test
    public void protectedMemoryOpensWithThePinOnly() {
        // Refused in its callback because no PIN has been verified yet.
        assertTrue(manager.writeS9Protected(new byte[]{0x00, 0x01}));
        // Differs from PIN in its last byte, so verification fails and the next write is still
        // refused.
        assertTrue(manager.verifyPinS9(new byte[]{0x12, 0x35}));
        assertTrue(manager.writeS9Protected(new byte[]{0x00, 0x01}));
        assertTrue(manager.verifyPinS9(PIN));
        // Writes 0x66 and 0x77 at offsets 0xFE and 0xFF, the last two bytes the reads below can
        // reach.
        assertTrue(manager.writeS9Protected(new byte[]{(byte) 0xFE, 0x66, 0x77}));
        // Offsets 0xFD to 0xFF read back 00 66 77, since 0xFD was never written.
        assertTrue(manager.readS9Protection(new byte[]{(byte) 0xFD, 0x03}));
        // Three bytes from 0xFE would need offset 0x100, so the read fails with state 1.
        assertTrue(manager.readS9Protection(new byte[]{(byte) 0xFE, 0x03}));
        assertEquals(List.of(
                "onWriteS9Return 1 PIN not verified",
                "onVerifyPinReturn 1 wrong PIN",
                "onWriteS9Return 1 PIN not verified",
                "onVerifyPinReturn 0 null",
                "onWriteS9Return 0 null",
                "onReadS9Return 0 006677 null",
                "onReadS9Return 1 null past the end of memory"), listener.calls);
    }

    @Test
    public void setsAndReadsTheIoLines() {
        assertTrue(manager.setIO((byte) 2, (byte) 1));
        assertTrue(manager.setIO((byte) 7, (byte) 1));
        assertTrue(manager.setIO((byte) 2, (byte) 0));
        assertTrue(manager.setIO((byte) 8, (byte) 1));
        assertTrue(manager.readIO());
        assertEquals(List.of(
                "onSetIOReturn 0 null",
                "onSetIOReturn 0 null",
                "onSetIOReturn 0 null",
                "onSetIOReturn 1 no such IO line",
                "onReadIOReturn 0 80 null"), listener.calls);
    }

    @Test
    public void withNoServiceARequestReturnsFalse() {
        // With the service unavailable, the request below returns false and the listener hears
        // nothing.
        ShadowServiceManager.setServiceAvailability("psam_reader", false);
        manager.setPSAMReaderListener(listener);
        assertFalse(manager.getVersion());
        assertEquals(List.of(), listener.calls);
    }

    @Test
    public void aSecurityExceptionReachesTheCallerAndOtherFailuresReturnFalse() {
        // Built on the real service class with two methods overridden, so every other request
        // behaves as usual; it is registered under the name the manager looks up.
        IPSAMReaderService refusing = new PSAMReaderService(PIN) {
            @Override
            public boolean getVersion() {
                throw new SecurityException("not allowed");
            }

            @Override
            public boolean readIO() throws RemoteException {
                throw new RemoteException("reader gone");
            }
        };
        ShadowServiceManager.addBinderService("psam_reader", IPSAMReaderService.class, refusing);
        manager.setPSAMReaderListener(listener);
        // The SecurityException thrown by the service is thrown out of the manager's getVersion.
        assertThrows(SecurityException.class, manager::getVersion);
        // The RemoteException, by contrast, becomes a false return.
        assertFalse(manager.readIO());
    }

    /** The app's listener: writes down each result, payloads in hex. */
    private static class AppListener extends PSAMReaderManager.PSAMReaderListener {
        /**
         * Appended in arrival order for comparison with the expected list.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Unlike the example's print, a null array is written as the word null.
         */
        private void add(String callback, int state, byte[] info, String errorMsg) {
            String hex = info == null ? "null" : HexFormat.of().withUpperCase().formatHex(info);
            calls.add(callback + " " + state + " " + hex + " " + errorMsg);
        }

        @Override
        public void onGetVersionReturn(int state, String data, String errorMsg) {
            calls.add("onGetVersionReturn " + state + " " + data + " " + errorMsg);
        }

        @Override
        public void onReaderStatusReturn(int state, byte[] info, String errorMsg) {
            add("onReaderStatusReturn", state, info, errorMsg);
        }

        @Override
        public void onCardActivated(int state, byte[] info, String errorMsg) {
            add("onCardActivated", state, info, errorMsg);
        }

        @Override
        public void onCardDeactivated(int state, String errorMsg) {
            calls.add("onCardDeactivated " + state + " " + errorMsg);
        }

        @Override
        public void onCardParamReturn(int state, byte[] info, String errorMsg) {
            add("onCardParamReturn", state, info, errorMsg);
        }

        @Override
        public void onApduCmdReturn(int state, byte[] info, String errorMsg) {
            add("onApduCmdReturn", state, info, errorMsg);
        }

        @Override
        public void onReadS9Return(int state, byte[] info, String errorMsg) {
            add("onReadS9Return", state, info, errorMsg);
        }

        @Override
        public void onWriteS9Return(int state, String errorMsg) {
            calls.add("onWriteS9Return " + state + " " + errorMsg);
        }

        @Override
        public void onVerifyPinReturn(int state, String errorMsg) {
            calls.add("onVerifyPinReturn " + state + " " + errorMsg);
        }

        @Override
        public void onReadIOReturn(int state, byte info, String errorMsg) {
            // The IO byte is wrapped so it prints as two hex digits; 0x80 gives 80.
            add("onReadIOReturn", state, new byte[]{info}, errorMsg);
        }

        @Override
        public void onSetIOReturn(int state, String errorMsg) {
            calls.add("onSetIOReturn " + state + " " + errorMsg);
        }
    }
}
