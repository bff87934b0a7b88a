/*
 * Registers Call receivers and sends them integer codes through postCall.
 */
package com.welridex.core.call;

public interface CallManager {

    void addCall(Call call);

    void removeCall(Call call);

    void postCall(int CallCode);

    void clearAllCall();

}
