/*
 * Extends the adapter entry with a 256-wide-char description and a connected flag, laid out after
 * the inherited GUID. It also swaps in FreeWlanInterfaces as the native free used when a
 * toArray-flagged instance is finalized.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;

import fr.m2m.wifi.IWifiManagerNative;

/**
 * WlanInterface with information of adapter
 */
@Structure.FieldOrder({"strInterfaceDescription", "connected",})
@SuppressWarnings("unused")
public class WlanInterfaceInfo extends WlanInterface {

    public WlanInterfaceInfo() {
    }

    public WlanInterfaceInfo(Pointer pointer) {
        super(pointer);
    }

    public WinDef.USHORT[] strInterfaceDescription = new WinDef.USHORT[Wlan.WLAN_MAX_NAME_LENGTH];
    public WinDef.BOOL connected;

    public String getInterfaceDescription() {
        // The description ends at the first zero wide char, or spans all 256 entries if none is
        // present.
        return Wlan.getString(strInterfaceDescription);
    }

    public boolean isConnected() {
        return connected.booleanValue();
    }

    @Override
    public String toString() {
        return String.format("%s %s", super.toString(), getInterfaceDescription());
    }

    @Override
    protected void FreePointer(Pointer pointer) {
        IWifiManagerNative.INSTANCE.FreeWlanInterfaces(getPointer());
    }
}
