/*
 * Records each callback it receives as one string of its name and fields, so a test can compare a
 * whole exchange with a single list equality. Byte arrays go through hex, which spells a null
 * array as null and so keeps null and empty apart. Callbacks without a payload leave that field
 * out.
 */
package com.sunmi.hardware;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/** A listener that writes down each callback it gets, its fields in order, payloads in hex. */
class RecordingListener extends IPSAMReaderListener.Stub {
    /**
     * Kept in arrival order; tests read it and compare it directly.
     */
    final List<String> calls = new ArrayList<>();

    static String hex(byte[] data) {
        // A null array gives the word null, an empty one gives no digits, and {0x3B, 0x10} gives
        // 3B10.
        return data == null ? "null" : HexFormat.of().withUpperCase().formatHex(data);
    }

    @Override
    public void onGetVersionReturn(int state, String data, String errorMsg) {
        calls.add("onGetVersionReturn " + state + " " + data + " " + errorMsg);
    }

    @Override
    public void onReaderStatusReturn(int state, byte[] info, String errorMsg) {
        calls.add("onReaderStatusReturn " + state + " " + hex(info) + " " + errorMsg);
    }

    @Override
    public void onCardActivated(int state, byte[] info, String errorMsg) {
        calls.add("onCardActivated " + state + " " + hex(info) + " " + errorMsg);
    }

    @Override
    public void onCardDeactivated(int state, String errorMsg) {
        calls.add("onCardDeactivated " + state + " " + errorMsg);
    }

    @Override
    public void onCardParamReturn(int state, byte[] info, String errorMsg) {
        calls.add("onCardParamReturn " + state + " " + hex(info) + " " + errorMsg);
    }

    @Override
    public void onApduCmdReturn(int state, byte[] info, String errorMsg) {
        calls.add("onApduCmdReturn " + state + " " + hex(info) + " " + errorMsg);
    }

    @Override
    public void onReadS9Return(int state, byte[] info, String errorMsg) {
        calls.add("onReadS9Return " + state + " " + hex(info) + " " + errorMsg);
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
    public void onSetNadReturn(int state, byte[] info, String errorMsg) {
        calls.add("onSetNadReturn " + state + " " + hex(info) + " " + errorMsg);
    }

    @Override
    public void onReadIOReturn(int state, byte info, String errorMsg) {
        // The single byte is wrapped so it prints as two hex digits, so 0x81 gives 81 rather than
        // a negative number.
        calls.add("onReadIOReturn " + state + " " + hex(new byte[]{info}) + " " + errorMsg);
    }

    @Override
    public void onSetIOReturn(int state, String errorMsg) {
        calls.add("onSetIOReturn " + state + " " + errorMsg);
    }
}
