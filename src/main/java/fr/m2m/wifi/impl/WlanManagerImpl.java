/*
 * Bridges native Wi-Fi events to Java listeners and wraps the native session calls. The
 * constructor registers four callbacks. Each callback wraps the raw handle, interface and profile
 * structs in new impl objects and passes them to every registered listener. When the native
 * instance is null, every native call is skipped and null or false is returned instead.
 */
package fr.m2m.wifi.impl;

import fr.m2m.wifi.IWifiManagerNative;
import fr.m2m.wifi.IWlan;
import fr.m2m.wifi.IWlanListener;
import fr.m2m.wifi.IWlanManager;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanInterface;
import fr.m2m.wifi.struct.WlanProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WlanManagerImpl implements IWlanManager {
	
	/**
	 * A copy-on-write list lets listeners be added or removed while a callback is iterating.
	 * WlanProfileImpl's connect flow relies on this when it removes its own listener after the
	 * matching event, and no ConcurrentModificationException is thrown.
	 */
	private final List<IWlanListener> wlanListeners = new CopyOnWriteArrayList<> ();
	/**
	 * The callbacks are held in fields so they stay reachable as long as this manager does, since
	 * JNA can no longer invoke a callback object that has been garbage collected.
	 */
	private final IWifiManagerNative.WlanChangedCallback wlanChangedCallback = new IWifiManagerNative.WlanChangedCallback () {
		@Override
		public void onWlanChanged (Wlan wlan, WlanInterface wlanInterface) {
			// The lambda builds new wrappers for each listener, so no two listeners share an
			// instance; the wrappers still compare equal through their equals methods.
			WlanManagerImpl.this.wlanListeners.forEach (l -> l.onWlanChanged (new WlanImpl (wlan), new WlanInterfaceImpl (wlan, wlanInterface)));
		}
	};
	private final IWifiManagerNative.WlanConnectedCallback wlanConnectedCallback = new IWifiManagerNative.WlanConnectedCallback () {
		@Override
		public void onWlanConnected (Wlan wlan, WlanInterface wlanInterface, WlanProfile wlanProfile) {
			WlanManagerImpl.this.wlanListeners.forEach (l -> l.onWlanConnected (new WlanImpl (wlan), new WlanInterfaceImpl (wlan, wlanInterface), new WlanProfileImpl (wlan, wlanInterface, wlanProfile)));
		}
	};
	private final IWifiManagerNative.WlanConnectionFailedCallback wlanConnectionFailedCallback = new IWifiManagerNative.WlanConnectionFailedCallback () {
		@Override
		public void onWlanConnectionFailed (Wlan wlan, WlanInterface wlanInterface, WlanProfile wlanProfile) {
			WlanManagerImpl.this.wlanListeners.forEach (l -> l.onWlanConnectionFailed (new WlanImpl (wlan), new WlanInterfaceImpl (wlan, wlanInterface), new WlanProfileImpl (wlan, wlanInterface, wlanProfile)));
		}
	};
	private final IWifiManagerNative.WlanDisconnectedCallback wlanDisconnectedCallback = new IWifiManagerNative.WlanDisconnectedCallback () {
		@Override
		public void onWlanDisconnected (Wlan wlan, WlanInterface wlanInterface, WlanProfile wlanProfile) {
			WlanManagerImpl.this.wlanListeners.forEach (l -> l.onWlanDisconnected (new WlanImpl (wlan), new WlanInterfaceImpl (wlan, wlanInterface), new WlanProfileImpl (wlan, wlanInterface, wlanProfile)));
		}
	};

	public WlanManagerImpl () {
		// With no native instance, no callbacks are registered, so listeners that are added never
		// receive events.
		if (IWifiManagerNative.INSTANCE != null) {
			IWifiManagerNative.INSTANCE.SetChangedCallback (this.wlanChangedCallback);
			IWifiManagerNative.INSTANCE.SetConnectedCallback (this.wlanConnectedCallback);
			IWifiManagerNative.INSTANCE.SetConnectionFailedCallback (this.wlanConnectionFailedCallback);
			IWifiManagerNative.INSTANCE.SetDisconnectedCallback (this.wlanDisconnectedCallback);
		}
	}

	@Override
	public IWlan open () {
		WlanImpl wlanImpl = null;
		// Returns null both when there is no native instance and when Open returns no handle.
		if (IWifiManagerNative.INSTANCE != null) {
			Wlan wlan = IWifiManagerNative.INSTANCE.Open ();
			if (wlan != null) {
				wlanImpl = new WlanImpl (wlan);
			}
		}
		return wlanImpl;
	}
	
	@Override
	public boolean getAirplaneMode () {
		if (IWifiManagerNative.INSTANCE != null) {
			return IWifiManagerNative.INSTANCE.WCN_GetAirplaneMode ();
		}
		return false;
	}

	@Override
	public void setAirplaneMode (boolean airplaneMode) {
		if (IWifiManagerNative.INSTANCE != null) {
			IWifiManagerNative.INSTANCE.WCN_SetAirplaneMode (airplaneMode);
		}
	}
	
	@Override
	public boolean isNetworkAlive () {
		if (IWifiManagerNative.INSTANCE != null) {
			return IWifiManagerNative.INSTANCE.IsAreaNetworkAlive ();
		}
		return false;
	}
	
	@Override
	public void addWlanListener (IWlanListener wlanListener) {
		this.wlanListeners.add (wlanListener);
	}
	
	@Override
	public boolean removeWlanListener (IWlanListener wlanListener) {
		return this.wlanListeners.remove (wlanListener);
	}

}
