/*
 * Gives an app one entry point to a reader service registered with the system under the name
 * psam_reader. Each request method looks up the service lazily, forwards the call through the
 * IPSAMReaderService binder and returns the service's boolean. Every failure except
 * SecurityException becomes false after its stack trace is printed. The values the reader
 * produces, such as version text, card data or IO bytes, come back later through the
 * PSAMReaderListener passed to setPSAMReaderListener, so register the listener before issuing
 * requests.
 */
package com.sunmi.psam;

import android.content.Context;
import android.os.IBinder;

import com.sunmi.hardware.IPSAMReaderListener;
import com.sunmi.hardware.IPSAMReaderService;

import java.lang.reflect.Method;

public class PSAMReaderManager {
    public static final int READER_STATE_OK = 0;
    public static final int READER_STATE_DEVICE_REFUSE = 1;
    /**
     * Process-wide instance, created by the first getInstance call.
     */
    private static PSAMReaderManager mInstance;
    /**
     * Cached service handle, replaced by getService when it is null or its binder has died.
     */
    private IPSAMReaderService mService;

    /**
     * android.os.ServiceManager is a hidden platform class, so it is reached by reflection.
     * checkService returns null without waiting when no service of that name is registered, and
     * any reflection failure is printed and also gives null.
     */
    private static IBinder getServiceBinder(String serverName) {
        IBinder binder = null;
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method checkServiceMethod = serviceManagerClass.getMethod("checkService", String.class);
            binder = (IBinder) checkServiceMethod.invoke(null, serverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binder;
    }

    private IPSAMReaderService getService() {
        // The service is looked up again after its process dies, so a restarted service is picked
        // up on the next call. If the lookup gives null, asInterface returns null and mService
        // stays null. The caller's method call then throws NullPointerException, which the public
        // methods catch.
        if (mService == null || !mService.asBinder().isBinderAlive()) {
            mService = IPSAMReaderService.Stub.asInterface(getServiceBinder("psam_reader"));
        }
        return mService;
    }

    /**
     * The context is neither used nor kept.
     */
    private PSAMReaderManager(Context context) {
    }

    public static PSAMReaderManager getInstance(Context context) {
        // Only the first call creates the instance; later calls return it and ignore their
        // context.
        if (mInstance == null) {
            mInstance = new PSAMReaderManager(context);
        }
        return mInstance;
    }

    public void setPSAMReaderListener(PSAMReaderListener listener) {
        try {
            // Sends the listener's Stub, so the service's callbacks land in that listener's
            // methods.
            getService().setPSAMReaderListener(listener.getBinder());
        } catch (SecurityException e) {
            // Permission failures reported by the service reach the caller as SecurityException.
            // Any other failure, such as RemoteException or a null service, is only printed.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getVersion() {
        try {
            return getService().getVersion();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean sendApduCmd(byte[] apdu) {
        try {
            return getService().sendApduCmd(apdu);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean activateCard() {
        try {
            return getService().activateCard();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deactivateCard() {
        try {
            return getService().deactivateCard();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean getReaderStatus() {
        try {
            return getService().getReaderStatus();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean getCardParam() {
        try {
            return getService().getCardParam();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean readS9Protection(byte[] rdata) {
        try {
            return getService().readS9Protection(rdata);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean writeS9Protected(byte[] data) {
        try {
            return getService().writeS9Protected(data);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean verifyPinS9(byte[] pinCode) {
        try {
            return getService().verifyPinS9(pinCode);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean readIO() {
        try {
            return getService().readIO();
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * doo and val are passed through unchanged; the outcome arrives later in onSetIOReturn.
     */
    public boolean setIO(byte doo, byte val) {
        try {
            return getService().setIO(doo, val);
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Override only the callbacks you need; all default to doing nothing. Calls from a remote
     * service run on a binder thread of this process, not the main thread, so overrides must not
     * touch the UI directly.
     */
    public static class PSAMReaderListener {
        /**
         * One Stub per listener, created with it. It forwards each incoming transaction to the
         * matching method of the enclosing listener, so subclasses never deal with Binder.
         */
        private final IPSAMReaderListener.Stub mBinder
                = new IPSAMReaderListener.Stub() {

            @Override
            public void onGetVersionReturn(int state, String data, String errorMsg) {
                PSAMReaderListener.this.onGetVersionReturn(state, data, errorMsg);
            }

            @Override
            public void onCardActivated(int state, byte[] info, String errorMsg) {
                PSAMReaderListener.this.onCardActivated(state, info, errorMsg);
            }

            @Override
            public void onCardDeactivated(int state, String errorMsg) {
                PSAMReaderListener.this.onCardDeactivated(state, errorMsg);
            }

            @Override
            public void onReaderStatusReturn(int state, byte[] info, String errorMsg) {
                PSAMReaderListener.this.onReaderStatusReturn(state, info, errorMsg);
            }

            @Override
            public void onCardParamReturn(int state, byte[] info, String errorMsg) {
                PSAMReaderListener.this.onCardParamReturn(state, info, errorMsg);
            }

            @Override
            public void onApduCmdReturn(int state, byte[] info, String errorMsg) {
                PSAMReaderListener.this.onApduCmdReturn(state, info, errorMsg);
            }

            @Override
            public void onReadS9Return(int state, byte[] info, String errorMsg) {
                PSAMReaderListener.this.onReadS9Return(state, info, errorMsg);
            }

            @Override
            public void onWriteS9Return(int state, String errorMsg) {
                PSAMReaderListener.this.onWriteS9Return(state, errorMsg);
            }

            @Override
            public void onVerifyPinReturn(int state, String errorMsg) {
                PSAMReaderListener.this.onVerifyPinReturn(state, errorMsg);
            }

            // There is no matching method on PSAMReaderListener, so this callback is received and
            // passed nowhere.
            @Override
            public void onSetNadReturn(int state, byte[] info, String errorMsg) {
            }

            @Override
            public void onReadIOReturn(int state, byte info, String errorMsg) {
                PSAMReaderListener.this.onReadIOReturn(state, info, errorMsg);
            }

            @Override
            public void onSetIOReturn(int state, String errorMsg) {
                PSAMReaderListener.this.onSetIOReturn(state, errorMsg);
            }
        };

        /**
         * Used by setPSAMReaderListener to hand the Stub to the service.
         */
        private IPSAMReaderListener getBinder() {
            return mBinder;
        }

        /**
         * Default no-op; state, data and errorMsg arrive unchanged from the service.
         */
        public void onGetVersionReturn(int state, String data, String errorMsg) {
        }

        public void onCardActivated(int state, byte[] info, String errorMsg) {
        }

        public void onCardDeactivated(int state, String errorMsg) {
        }

        public void onReaderStatusReturn(int state, byte[] info, String errorMsg) {
        }

        public void onCardParamReturn(int state, byte[] info, String errorMsg) {
        }

        public void onApduCmdReturn(int state, byte[] info, String errorMsg) {
        }

        public void onReadS9Return(int state, byte[] info, String errorMsg) {
        }

        public void onWriteS9Return(int state, String errorMsg) {
        }

        public void onVerifyPinReturn(int state, String errorMsg) {
        }

        public void onReadIOReturn(int state, byte info, String errorMsg) {
        }

        public void onSetIOReturn(int state, String errorMsg) {
        }
    }
}
