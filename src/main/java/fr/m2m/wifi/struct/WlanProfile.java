/*
 * JNA view of a saved wireless profile entry: a fixed wide-char name, an embedded SSID record and
 * a BSS type number. The name and SSID are decoded on each call, and equality and hashing combine
 * all three, so two entries read from different native blocks can match. As in WlanInterface, the
 * instance that toArray is called on is flagged, so its finalization releases the native list
 * through FreePointer, which subclasses override.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;

import fr.m2m.wifi.IWifiManagerNative;

import java.util.Objects;

/**
 * Information about list of wifi profiles
 */
@Structure.FieldOrder({"strProfileName", "dot11Ssid", "dot11BssType"})
@SuppressWarnings("unused")
public class WlanProfile extends Structure {

    public WlanProfile() {
    }

    public WlanProfile(Pointer pointer) {
        super(pointer);
    }

    public WinDef.USHORT[] strProfileName = new WinDef.USHORT[Wlan.WLAN_MAX_NAME_LENGTH];
    public DOT11_SSID dot11Ssid;
    public int dot11BssType;

    private boolean isArray;

    public String getProfileName() {
        return Wlan.getString(strProfileName);
    }

    public String getSsid() {
        // Only uSSIDLength bytes of the 32-byte buffer are read; a length above 32 throws
        // ArrayIndexOutOfBoundsException.
        return Wlan.getString(dot11Ssid.ucSSID, dot11Ssid.uSSIDLength.intValue());
    }

    @Override
    public String toString() {
        return getSsid();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (this == o)
            return true;

        if (!(o instanceof WlanProfile))
            return false;

        WlanProfile other = (WlanProfile) o;
        return Objects.equals(getProfileName(), other.getProfileName())
                && Objects.equals(getSsid(), other.getSsid())
                && dot11BssType == other.dot11BssType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getProfileName(), getSsid(), dot11BssType);
    }

    @Override
    public Structure[] toArray(Structure[] array) {
        // In JNA the first element of the returned array is this instance, so only it carries the
        // flag and frees the block.
        Structure[] structures = super.toArray(array);
        isArray = true;
        return structures;
    }

    protected void FreePointer(Pointer pointer) {
        IWifiManagerNative.INSTANCE.FreeWlanProfileKeys(pointer);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (isArray)
                FreePointer(getPointer());
        } finally {
            super.finalize();
        }
    }
}
