/*
 * Exposes a native connection-info struct through the profile-info view and adds the BSSID, MAC
 * address and receive and transmit rates, each read from the struct kept by the profile base
 * class.
 */
package fr.m2m.wifi.impl;

import fr.m2m.wifi.IWlanConnectionInfo;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanConnectionInfo;
import fr.m2m.wifi.struct.WlanInterface;

public class WlanConnectionInfoImpl extends WlanProfileInfoImpl implements IWlanConnectionInfo {
	
	public WlanConnectionInfoImpl (Wlan wlan, WlanInterface wlanInterface, WlanConnectionInfo wlanConnectionInfo) {
		super (wlan, wlanInterface, wlanConnectionInfo);
	}

	@Override
	public int[] getBssid () {
		// The cast holds because the only constructor accepts a WlanConnectionInfo and hands it to
		// the base class as the stored profile.
		return ((WlanConnectionInfo)wlanProfile).getBssid ();
	}
	
	@Override
	public String getMacAdress () {
		return ((WlanConnectionInfo)wlanProfile).getMacAdress ();
	}
	
	@Override
	public long getRxRate () {
		return ((WlanConnectionInfo)wlanProfile).getRxRate ();
	}
	
	@Override
	public long getTxRate () {
		return ((WlanConnectionInfo)wlanProfile).getTxRate ();
	}
	
}
