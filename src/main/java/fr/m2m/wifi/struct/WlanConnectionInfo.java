/*
 * JNA view of a connected network's details: the profile and connection fields inherited from
 * WlanProfileInfo, followed by the six-byte BSSID and the receive and transmit rates. getBssid
 * widens the BSSID bytes to ints so they can be formatted as a MAC address, and finalization hands
 * the native block to FreeConnectionInfo.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;

import fr.m2m.wifi.IWifiManagerNative;

/**
 * Information about connected wifi
 */
@Structure.FieldOrder({"dot11Bssid", "ulRxRate", "ulTxRate"})
public class WlanConnectionInfo extends WlanProfileInfo {


    public WlanConnectionInfo() {
    }

    public WlanConnectionInfo(Pointer pointer) {
        super(pointer);
    }

    public WinDef.UCHAR[] dot11Bssid = new WinDef.UCHAR[Wlan.DOT11_BSSID_LENGTH];
    public WinDef.ULONG ulRxRate;
    public WinDef.ULONG ulTxRate;

    // Copies each unsigned byte into an int, so Wlan.formatMacAdress gets values from 0 to 255.
    public int[] getBssid() {
        int[] macAdress = new int[dot11Bssid.length];
        for (int i = 0; i < dot11Bssid.length; i++) {
            macAdress[i] = dot11Bssid[i].intValue();
        }
        return macAdress;
    }

    public String getMacAdress() {
        return Wlan.formatMacAdress(getBssid());
    }

    public long getRxRate() {
        return ulRxRate.longValue();
    }

    public long getTxRate() {
        return ulTxRate.longValue();
    }


    @Override
    public String toString() {
        return String.format("%s macAdress=%s rxRate=%d txRate=%s",
                super.toString(), getMacAdress(), getRxRate(), getTxRate());
    }

    @Override
    public void finalize() throws Throwable {
        // The native free runs whenever this instance is collected, with no toArray check;
        // super.finalize still runs in the finally block even if that call throws.
        try {
            IWifiManagerNative.INSTANCE.FreeConnectionInfo(getPointer());
        } finally {
            super.finalize();
        }
    }
}
