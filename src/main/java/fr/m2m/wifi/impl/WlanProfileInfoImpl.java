/*
 * Adds connection state, signal quality, a security flag and the authentication and cipher
 * algorithm names to the profile wrapper. Each value is read from the stored struct, which the
 * constructor accepts only as a WlanProfileInfo. WlanConnectionInfoImpl extends this class with a
 * connection-info struct.
 */
package fr.m2m.wifi.impl;

import fr.m2m.wifi.IWlanProfileInfo;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanInterface;
import fr.m2m.wifi.struct.WlanProfileInfo;

public class WlanProfileInfoImpl extends WlanProfileImpl implements IWlanProfileInfo {
	
	public WlanProfileInfoImpl (Wlan wlan, WlanInterface wlanInterface, WlanProfileInfo wlanProfile) {
		super (wlan, wlanInterface, wlanProfile);
	}
	
	@Override
	public boolean isConnected () {
		return ((WlanProfileInfo)this.wlanProfile).isConnected ();
	}
	
	@Override
	public long getSignalQuality () {
		return ((WlanProfileInfo)this.wlanProfile).getSignalQuality ();
	}
	
	@Override
	public boolean isSecured () {
		return ((WlanProfileInfo)this.wlanProfile).isSecured ();
	}
	
	@Override
	public String getAuthenticationAlgorithm () {
		return ((WlanProfileInfo)this.wlanProfile).getAuthenticationAlgorithm ();
	}

	@Override
	public String getCipherAlgorithm () {
		return ((WlanProfileInfo)this.wlanProfile).getCipherAlgorithm ();
	}
	
}
