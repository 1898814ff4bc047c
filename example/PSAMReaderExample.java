/*
 * Runs the PSAM reader library from an app's side under Robolectric. It registers the reader
 * service with a PIN, gets the process's PSAMReaderManager, sets a listener that prints every
 * result, and then issues each request once. Results come back only through the listener, so it is
 * set before the first request. The order of requests matters: the card must be powered before
 * APDUs and card parameters are answered, and the PIN must be verified before the protected write.
 */
package example;

import android.content.Context;

import com.sunmi.psam.PSAMReaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HexFormat;

import device.PSAMReaderService;

/**
 * An app's use of the library: hear the reader's results, then make each request once. The
 * terminal's "psam_reader" service is played by the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PSAMReaderExample {
    /**
     * The same bytes register the service and are later passed to verifyPinS9, so verification
     * succeeds and the protected write after it is allowed.
     */
    private static final byte[] PIN = {0x12, 0x34, 0x56};

    @Test
    public void run() {
        // Registered before the manager is asked for, so requests have a service to reach; with no
        // service, each request returns false and nothing is printed.
        PSAMReaderService.register(PIN);
        Context context = RuntimeEnvironment.getApplication();
        PSAMReaderManager reader = PSAMReaderManager.getInstance(context);
        // Set before any request because the service refuses requests while no listener is set, as
        // the service test shows for getVersion.
        reader.setPSAMReaderListener(new PSAMReaderManager.PSAMReaderListener() {
            @Override
            public void onGetVersionReturn(int state, String data, String errorMsg) {
                System.out.println("onGetVersionReturn " + state + " " + data + " " + errorMsg);
            }

            @Override
            public void onReaderStatusReturn(int state, byte[] info, String errorMsg) {
                print("onReaderStatusReturn", state, info, errorMsg);
            }

            @Override
            public void onCardActivated(int state, byte[] info, String errorMsg) {
                print("onCardActivated", state, info, errorMsg);
            }

            @Override
            public void onCardDeactivated(int state, String errorMsg) {
                print("onCardDeactivated", state, null, errorMsg);
            }

            @Override
            public void onCardParamReturn(int state, byte[] info, String errorMsg) {
                print("onCardParamReturn", state, info, errorMsg);
            }

            @Override
            public void onApduCmdReturn(int state, byte[] info, String errorMsg) {
                print("onApduCmdReturn", state, info, errorMsg);
            }

            @Override
            public void onReadS9Return(int state, byte[] info, String errorMsg) {
                print("onReadS9Return", state, info, errorMsg);
            }

            @Override
            public void onWriteS9Return(int state, String errorMsg) {
                print("onWriteS9Return", state, null, errorMsg);
            }

            @Override
            public void onVerifyPinReturn(int state, String errorMsg) {
                print("onVerifyPinReturn", state, null, errorMsg);
            }

            @Override
            public void onReadIOReturn(int state, byte info, String errorMsg) {
                // The single IO byte is wrapped so print can show it in hex; after setIO(2, 1) it
                // prints 04, bit 2 set.
                print("onReadIOReturn", state, new byte[]{info}, errorMsg);
            }

            @Override
            public void onSetIOReturn(int state, String errorMsg) {
                print("onSetIOReturn", state, null, errorMsg);
            }
        });

        reader.getVersion();
        reader.getReaderStatus();
        // A mistake the reader refuses: the card is not powered yet.
        reader.sendApduCmd(new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08});
        reader.activateCard();
        reader.getCardParam();
        // With the card active, the reply is the command's data bytes followed by 90 00, so this
        // prints 3F009000.
        reader.sendApduCmd(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00});
        reader.verifyPinS9(PIN);
        reader.writeS9Protected(new byte[]{0x10, 0x01, 0x02, 0x03});
        // Reads three bytes from offset 0x10, the three just written, so as in the tests it prints
        // 010203.
        reader.readS9Protection(new byte[]{0x10, 0x03});
        reader.setIO((byte) 2, (byte) 1);
        reader.readIO();
        reader.deactivateCard();
    }

    private static void print(String callback, int state, byte[] payload, String errorMsg) {
        // A missing payload prints as nothing, so a callback without one shows two spaces between
        // its state and its message.
        String hex = payload == null ? "" : HexFormat.of().withUpperCase().formatHex(payload);
        System.out.println(callback + " " + state + " " + hex + " " + errorMsg);
    }
}
