/*
 * JNA mapping of a native SSID record: a length, then a fixed 32-element byte array whose first
 * uSSIDLength entries hold the SSID, decoded by WlanProfile.getSsid.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;

@Structure.FieldOrder({"uSSIDLength", "ucSSID"})
public class DOT11_SSID extends Structure {
    public WinDef.ULONG uSSIDLength;
    public WinDef.UCHAR[] ucSSID = new WinDef.UCHAR[Wlan.DOT11_SSID_MAX_LENGTH];

    public DOT11_SSID() {
    }

    public DOT11_SSID(Pointer pointer){
        super(pointer);
    }
}
