/*
 * Adds the interface description to the interface wrapper. The cast in the getter holds because
 * the only constructor takes a WlanInterfaceInfo.
 */
package fr.m2m.wifi.impl;

import fr.m2m.wifi.IWlanInterfaceInfo;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanInterfaceInfo;

public class WlanInterfaceInfoImpl extends WlanInterfaceImpl implements IWlanInterfaceInfo {
	
	public WlanInterfaceInfoImpl (Wlan wlan, WlanInterfaceInfo wlanInterface) {
		super (wlan, wlanInterface);
	}
	
	@Override
	public String getInterfaceDescription () {
		return ((WlanInterfaceInfo)this.wlanInterface).getInterfaceDescription ();
	}
	
}
