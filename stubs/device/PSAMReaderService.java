/*
 * Stand-in for the payment terminal's "psam_reader" system service, which this machine has no
 * device for. It plays an in-memory reader with one PSAM card inserted and answers each request at
 * once through the registered listener. Registering it is the device's part, done here with
 * Robolectric's ShadowServiceManager.
 */
package device;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.sunmi.hardware.IPSAMReaderListener;
import com.sunmi.hardware.IPSAMReaderService;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;

import static com.sunmi.psam.PSAMReaderManager.READER_STATE_DEVICE_REFUSE;
import static com.sunmi.psam.PSAMReaderManager.READER_STATE_OK;

public class PSAMReaderService extends IPSAMReaderService.Stub {
    public static final String VERSION = "PSAM stand-in 1.0";
    public static final byte[] ATR = {0x3B, 0x6D, 0x00, 0x00, (byte) 0x80, 0x31, (byte) 0x80, 0x65};

    private final byte[] mPin;
    private final byte[] mMemory = new byte[256];
    private IPSAMReaderListener mListener;
    private boolean mCardActive;
    private boolean mPinVerified;
    private byte mIO;

    protected PSAMReaderService(byte[] pin) {
        mPin = pin.clone();
    }

    /**
     * Builds a reader whose protected memory opens with the given PIN and registers it under
     * "psam_reader", replacing any earlier one.
     */
    public static PSAMReaderService register(byte[] pin) {
        PSAMReaderService service = new PSAMReaderService(pin);
        ShadowServiceManager.addBinderService("psam_reader", IPSAMReaderService.class, service);
        return service;
    }

    /**
     * The service lives as long as the service manager hands it out: once another is registered
     * under its name, or none is, clients holding it see it dead and look it up again.
     */
    @Override
    public boolean isBinderAlive() {
        IBinder binder = ServiceManager.checkService("psam_reader");
        return binder != null && IPSAMReaderService.Stub.asInterface(binder).asBinder() == this;
    }

    @Override
    public void setPSAMReaderListener(IPSAMReaderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean getVersion() throws RemoteException {
        if (mListener == null) {
            return false;
        }
        mListener.onGetVersionReturn(READER_STATE_OK, VERSION, null);
        return true;
    }

    @Override
    public boolean getReaderStatus() throws RemoteException {
        if (mListener == null) {
            return false;
        }
        mListener.onReaderStatusReturn(READER_STATE_OK, new byte[]{(byte) (mCardActive ? 1 : 0)}, null);
        return true;
    }

    @Override
    public boolean activateCard() throws RemoteException {
        if (mListener == null) {
            return false;
        }
        mCardActive = true;
        mListener.onCardActivated(READER_STATE_OK, ATR.clone(), null);
        return true;
    }

    @Override
    public boolean deactivateCard() throws RemoteException {
        if (mListener == null) {
            return false;
        }
        mCardActive = false;
        mListener.onCardDeactivated(READER_STATE_OK, null);
        return true;
    }

    @Override
    public boolean getCardParam() throws RemoteException {
        if (mListener == null) {
            return false;
        }
        if (mCardActive) {
            mListener.onCardParamReturn(READER_STATE_OK, ATR.clone(), null);
        } else {
            mListener.onCardParamReturn(READER_STATE_DEVICE_REFUSE, null, "card not active");
        }
        return true;
    }

    /**
     * Answers a command with its data field, the bytes after the 5-byte header, and status 90 00.
     */
    @Override
    public boolean sendApduCmd(byte[] apdu) throws RemoteException {
        if (mListener == null) {
            return false;
        }
        if (!mCardActive) {
            mListener.onApduCmdReturn(READER_STATE_DEVICE_REFUSE, null, "card not active");
        } else if (apdu == null || apdu.length < 4) {
            mListener.onApduCmdReturn(READER_STATE_DEVICE_REFUSE, null, "APDU shorter than its header");
        } else {
            byte[] body = Arrays.copyOfRange(apdu, Math.min(5, apdu.length), apdu.length);
            byte[] response = Arrays.copyOf(body, body.length + 2);
            response[body.length] = (byte) 0x90;
            mListener.onApduCmdReturn(READER_STATE_OK, response, null);
        }
        return true;
    }

    /**
     * rdata[0] is the offset and rdata[1] the count of bytes to read.
     */
    @Override
    public boolean readS9Protection(byte[] rdata) throws RemoteException {
        if (mListener == null) {
            return false;
        }
        int offset = rdata[0] & 0xFF;
        int count = rdata[1] & 0xFF;
        if (offset + count > mMemory.length) {
            mListener.onReadS9Return(READER_STATE_DEVICE_REFUSE, null, "past the end of memory");
        } else {
            mListener.onReadS9Return(READER_STATE_OK, Arrays.copyOfRange(mMemory, offset, offset + count), null);
        }
        return true;
    }

    /**
     * data[0] is the offset, and the rest of data the bytes to write there.
     */
    @Override
    public boolean writeS9Protected(byte[] data) throws RemoteException {
        if (mListener == null) {
            return false;
        }
        if (!mPinVerified) {
            mListener.onWriteS9Return(READER_STATE_DEVICE_REFUSE, "PIN not verified");
        } else if ((data[0] & 0xFF) + data.length - 1 > mMemory.length) {
            mListener.onWriteS9Return(READER_STATE_DEVICE_REFUSE, "past the end of memory");
        } else {
            System.arraycopy(data, 1, mMemory, data[0] & 0xFF, data.length - 1);
            mListener.onWriteS9Return(READER_STATE_OK, null);
        }
        return true;
    }

    @Override
    public boolean verifyPinS9(byte[] pinCode) throws RemoteException {
        if (mListener == null) {
            return false;
        }
        mPinVerified = Arrays.equals(mPin, pinCode);
        if (mPinVerified) {
            mListener.onVerifyPinReturn(READER_STATE_OK, null);
        } else {
            mListener.onVerifyPinReturn(READER_STATE_DEVICE_REFUSE, "wrong PIN");
        }
        return true;
    }

    @Override
    public boolean readIO() throws RemoteException {
        if (mListener == null) {
            return false;
        }
        mListener.onReadIOReturn(READER_STATE_OK, mIO, null);
        return true;
    }

    /**
     * Sets bit doo (0 to 7) of the IO byte when val is not 0, and clears it otherwise.
     */
    @Override
    public boolean setIO(byte doo, byte val) throws RemoteException {
        if (mListener == null) {
            return false;
        }
        if (doo < 0 || doo > 7) {
            mListener.onSetIOReturn(READER_STATE_DEVICE_REFUSE, "no such IO line");
        } else {
            mIO = (byte) (val != 0 ? mIO | (1 << doo) : mIO & ~(1 << doo));
            mListener.onSetIOReturn(READER_STATE_OK, null);
        }
        return true;
    }
}
