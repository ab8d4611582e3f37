/*
 * Adds a profile's connection state after the inherited name, SSID and BSS type fields: flags,
 * signal quality, a security flag and pointers to wide-char algorithm names. The getters decode
 * these only when called, and FreeWlanProfiles becomes the native free for a toArray-flagged
 * instance.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;

import fr.m2m.wifi.IWifiManagerNative;

/**
 * WlanProfile with information about connection of profile
 */
@Structure.FieldOrder({"dwFlags", "signalQuality", "secured",
        "pAuthenticationAlgorithm", "pCipherAlgorithm"
})
@SuppressWarnings("unused")
public class WlanProfileInfo extends WlanProfile {

    public WlanProfileInfo() {
    }

    public WlanProfileInfo(Pointer pointer) {
        super(pointer);
    }

    public int dwFlags;
    public WinDef.ULONG signalQuality;
    public WinDef.BOOL secured;
    public Pointer pAuthenticationAlgorithm;
    public Pointer pCipherAlgorithm;

    public boolean isConnected() {
        // Tests only the lowest flag bit, so dwFlags 0x3 gives true and 0x2 gives false.
        return (dwFlags & 0x00000001) != 0;
    }

    public long getSignalQuality() {
        return signalQuality.longValue();
    }

    public boolean isSecured() {
        return secured.booleanValue();
    }

    public String getAuthenticationAlgorithm() {
        // Reads a null-terminated wide string from the native pointer; a null pointer yields null,
        // which toString prints as "null".
        return pAuthenticationAlgorithm != null ?
                pAuthenticationAlgorithm.getWideString(0)
                : null;
    }

    public String getCipherAlgorithm() {
        return pCipherAlgorithm != null
                ? pCipherAlgorithm.getWideString(0)
                : null;
    }

    @Override
    public String toString() {
        return String.format("%s connected=%s signalQuality=%d secured=%s authentication=%s cipher=%s",
                super.toString(), isConnected(), getSignalQuality(),
                isSecured(), getAuthenticationAlgorithm(), getCipherAlgorithm());
    }


    @Override
    protected void FreePointer(Pointer pointer) {
        IWifiManagerNative.INSTANCE.FreeWlanProfiles(pointer);
    }
}
