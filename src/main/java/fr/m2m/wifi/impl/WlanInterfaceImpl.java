/*
 * Binds a native session handle and one interface struct, and passes both to every native call for
 * profile listing, connection info, scanning, disconnecting and connection state. Profile and
 * connection results are read from native memory into structs and wrapped with the same pair of
 * handles, so the returned objects can make their own native calls. Two instances are compared by
 * the handles they wrap, not by identity.
 */
package fr.m2m.wifi.impl;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import fr.m2m.wifi.IWifiManagerNative;
import fr.m2m.wifi.IWlan;
import fr.m2m.wifi.IWlanConnectionInfo;
import fr.m2m.wifi.IWlanInterface;
import fr.m2m.wifi.IWlanProfileInfo;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanConnectionInfo;
import fr.m2m.wifi.struct.WlanInterface;
import fr.m2m.wifi.struct.WlanProfileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WlanInterfaceImpl implements IWlanInterface {
	
	protected final Wlan wlan;
	protected final WlanInterface wlanInterface;
	
	public WlanInterfaceImpl (Wlan wlan, WlanInterface wlanInterface) {
		this.wlan = wlan;
		this.wlanInterface = wlanInterface;
	}
	
	@Override
	public List<IWlanProfileInfo> enumWlanProfiles () {
		var wlanProfiles = new ArrayList<IWlanProfileInfo> ();
		var ppWlanProfiles = new PointerByReference ();
		var pWlanProfilesCount = new IntByReference ();
		IWifiManagerNative.INSTANCE.EnumWlanProfiles (this.wlan, this.wlanInterface, ppWlanProfiles, pWlanProfilesCount);
		var wlanProfilesCount = pWlanProfilesCount.getValue ();
		// Follows the same pattern as interface enumeration. With no profiles, the pointer is left
		// unread and the list is empty; otherwise that many structs are read back to back from the
		// pointer.
		if (wlanProfilesCount > 0) {
			var pWlanProfiles = ppWlanProfiles.getValue ();
			var _wlanProfile = new WlanProfileInfo (pWlanProfiles);
			_wlanProfile.read ();
			var _wlanProfiles = new WlanProfileInfo[wlanProfilesCount];
			_wlanProfile.toArray (_wlanProfiles);
			for (var wlanProfile : _wlanProfiles) {
				wlanProfiles.add (new WlanProfileInfoImpl (this.wlan, this.wlanInterface, wlanProfile));
			}
		}
		return wlanProfiles;
	}
	
	@Override
	public IWlanConnectionInfo getConnectionInfo () {
		WlanConnectionInfoImpl wlanConnectionInfoImpl = null;
		PointerByReference ppWlanConnectionInfo = new PointerByReference ();
		IWifiManagerNative.INSTANCE.GetConnectionInfo (this.wlan, this.wlanInterface, ppWlanConnectionInfo);
		Pointer pWlanConnectionInfo = ppWlanConnectionInfo.getValue ();
		// When the native call leaves the pointer null, this method returns null rather than an
		// empty object, so callers must check the result.
		if (pWlanConnectionInfo != null) {
			WlanConnectionInfo wlanConnectionInfo = new WlanConnectionInfo (pWlanConnectionInfo);
			wlanConnectionInfo.read ();
			wlanConnectionInfoImpl = new WlanConnectionInfoImpl (this.wlan, this.wlanInterface, wlanConnectionInfo);
		}
		return wlanConnectionInfoImpl;
	}
	
	@Override
	public boolean scanWlan () {
		return IWifiManagerNative.INSTANCE.ScanWlanAsync (this.wlan, this.wlanInterface);
	}
	
	@Override
	public boolean disconnect () {
		return IWifiManagerNative.INSTANCE.DisconnectAsync (this.wlan, this.wlanInterface);
	}
	
	@Override
	public boolean isConnected () {
		return IWifiManagerNative.INSTANCE.IsConnected (this.wlan, this.wlanInterface);
	}
	
	@Override
	public String getGuid () {
		return this.wlanInterface.getGuid ();
	}
	
	@Override
	public final boolean equals (Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof WlanInterfaceImpl)) {
			return false;
		}
		var other = (WlanInterfaceImpl)o;
		return Objects.equals (this.wlan, other.wlan) && Objects.equals (this.wlanInterface, other.wlanInterface);
	}
	
	@Override
	public final int hashCode () {
		return Objects.hash (this.wlan, this.wlanInterface);
	}
	
	@Override
	public IWlan getWlan () {
		// Builds a new wrapper on each call. WlanImpl equality uses only the handle, so the
		// results of repeated calls compare equal.
		return new WlanImpl (this.wlan);
	}

}
