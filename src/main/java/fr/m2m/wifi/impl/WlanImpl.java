/*
 * Wraps a native session handle and lists its wireless interfaces. The native enumeration fills a
 * pointer and a count; the code reads that many structs starting at the pointer and wraps each one
 * with the same handle, so later interface calls go to the same session. Equality and hashing
 * depend on the handle alone.
 */
package fr.m2m.wifi.impl;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import fr.m2m.wifi.IWifiManagerNative;
import fr.m2m.wifi.IWlan;
import fr.m2m.wifi.IWlanInterfaceInfo;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanInterfaceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WlanImpl implements IWlan {
	
	private final Wlan wlan;
	
	public WlanImpl (Wlan wlan) {
		this.wlan = wlan;
	}
	
	@Override
	public void close () {
		IWifiManagerNative.INSTANCE.Close (this.wlan);
	}
	
	@Override
	public List<IWlanInterfaceInfo> enumWlanInterfaces () {
		ArrayList<IWlanInterfaceInfo> wlanInterfaces = new ArrayList<> ();
		PointerByReference ppWlanInterfaces = new PointerByReference ();
		IntByReference pWlanInterfacesCount = new IntByReference ();
		IWifiManagerNative.INSTANCE.EnumWlanInterfaces (this.wlan, ppWlanInterfaces, pWlanInterfacesCount);
		int wlanInterfacesCount = pWlanInterfacesCount.getValue ();
		// A count of zero or below means the pointer is never read, and an empty list is returned.
		if (wlanInterfacesCount > 0) {
			Pointer pWlanInterfaces = ppWlanInterfaces.getValue ();
			WlanInterfaceInfo _wlanInterface = new WlanInterfaceInfo (pWlanInterfaces);
			_wlanInterface.read ();
			WlanInterfaceInfo[] _wlanInterfaces = new WlanInterfaceInfo[wlanInterfacesCount];
			// toArray maps the entries onto consecutive structs of the same size that follow the
			// first one, so a count of 3 covers three adjacent records in native memory.
			_wlanInterface.toArray (_wlanInterfaces);
			for (WlanInterfaceInfo wlanInterface : _wlanInterfaces) {
				wlanInterfaces.add (new WlanInterfaceInfoImpl (this.wlan, wlanInterface));
			}
		}
		return wlanInterfaces;
	}
	
	@Override
	public final boolean equals (Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof WlanImpl)) {
			return false;
		}
		WlanImpl other = (WlanImpl)o;
		return Objects.equals (this.wlan, other.wlan);
	}
	
	@Override
	public final int hashCode () {
		return Objects.hashCode (this.wlan);
	}
	
}
