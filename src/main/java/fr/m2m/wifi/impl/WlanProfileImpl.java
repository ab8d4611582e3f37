/*
 * Wraps a native profile together with its session and interface handles, and turns the
 * asynchronous native connect calls into a Future. A temporary listener on the manager completes
 * the future on the first connected or failed event whose SSID matches this profile, and is then
 * removed. A failed or cancelled attempt also deletes the profile from the interface. The other
 * operations are direct native calls with the three handles.
 */
package fr.m2m.wifi.impl;

import fr.m2m.wifi.IWifiManagerNative;
import fr.m2m.wifi.IWlan;
import fr.m2m.wifi.IWlanInterface;
import fr.m2m.wifi.IWlanProfile;
import fr.m2m.wifi.WlanAdapter;
import fr.m2m.wifi.WlanProvider;
import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanInterface;
import fr.m2m.wifi.struct.WlanInterfaceInfo;
import fr.m2m.wifi.struct.WlanProfile;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

public class WlanProfileImpl implements IWlanProfile {
	
	private final Wlan wlan;
	private final WlanInterface wlanInterface;
	protected final WlanProfile wlanProfile;
	
	public WlanProfileImpl (Wlan wlan, WlanInterface wlanInterface, WlanProfile wlanProfile) {
		this.wlan = wlan;
		this.wlanInterface = wlanInterface;
		this.wlanProfile = wlanProfile;
	}
	
	@Override
	public Future<EConnectionStatus> connect () {
		return checkConnection (() -> IWifiManagerNative.INSTANCE.ConnectAsync (this.wlan, this.wlanInterface, this.wlanProfile));
	}
	
	@Override
	public Future<EConnectionStatus> connect (String password, boolean connectionModeAuto) {
		return checkConnection (() -> IWifiManagerNative.INSTANCE.ConnectAsyncWithPassword (this.wlan, this.wlanInterface, this.wlanProfile, password, connectionModeAuto));
	}
	
	// Listens before the attempt starts, so that an outcome reported at once is not missed
	private Future<EConnectionStatus> checkConnection (BooleanSupplier connectAsync) {
		var status = new CompletableFuture<EConnectionStatus> ();
		WlanAdapter wlanListener = new WlanAdapter () {
			@Override
			public void onWlanConnected (IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile) {
				// Events are matched by SSID alone, so any profile with an equal SSID on any
				// interface settles this future. complete ignores every event after the first.
				if (wlanProfile.getSsid ().equals (WlanProfileImpl.this.getSsid ())) {
					status.complete (EConnectionStatus.Connected);
				}
			}
			@Override
			public void onWlanConnectionFailed (IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile) {
				if (wlanProfile.getSsid ().equals (WlanProfileImpl.this.getSsid ())) {
					status.complete (EConnectionStatus.Failed);
				}
			}
		};
		WlanProvider.getWlanManager ().addWlanListener (wlanListener);
		// If the native call refuses to start, the listener is removed and an already completed
		// Failed future is returned. This path does not run the profile deletion in the handler
		// below.
		if (!connectAsync.getAsBoolean ()) {
			WlanProvider.getWlanManager ().removeWlanListener (wlanListener);
			return CompletableFuture.completedFuture (EConnectionStatus.Failed);
		}
		// Once settled, stop listening and drop the profile if the attempt failed or was cancelled
		status.handle ((s, e) -> {
			WlanProvider.getWlanManager ().removeWlanListener (wlanListener);
			// handle runs on every completion. A cancel arrives as a CancellationException with s
			// null, and a failed event arrives as s equal to Failed. A Connected outcome keeps the
			// profile.
			if (e instanceof CancellationException || s == EConnectionStatus.Failed) {
				IWifiManagerNative.INSTANCE.DeleteWlanProfile (this.wlan, this.wlanInterface, this.wlanProfile);
			}
			return s;
		});
		// The caller gets the original future, not the one returned by handle, so cancelling it is
		// what triggers the cleanup above.
		return status;
	}
	
	@Override
	public boolean forget () {
		return IWifiManagerNative.INSTANCE.DeleteWlanProfile (this.wlan, this.wlanInterface, this.wlanProfile);
	}

	@Override
	public boolean isConnectionModeAuto () {
		// An empty profile name returns false without calling the native side.
		return !this.wlanProfile.getProfileName ().isEmpty () && IWifiManagerNative.INSTANCE.IsConnectionModeAuto (this.wlan, this.wlanInterface, this.wlanProfile);
	}
	
	@Override
	public String getProfileName () {
		return this.wlanProfile.getProfileName ();
	}
	
	@Override
	public String getSsid () {
		return this.wlanProfile.getSsid ();
	}

	@Override
	public final boolean equals (Object object) {
		if (object == null) {
			return false;
		}
		if (this == object) {
			return true;
		}
		if (!(object instanceof WlanProfileImpl)) {
			return false;
		}
		var other = (WlanProfileImpl)object;
		return Objects.equals (this.wlan, other.wlan) && Objects.equals (this.wlanInterface, other.wlanInterface) && Objects.equals (this.wlanProfile, other.wlanProfile);
	}
	
	@Override
	public final int hashCode () {
		return Objects.hash (this.wlan, this.wlanInterface, this.wlanProfile);
	}

	@Override
	public IWlanInterface getWlanInterface () {
		// Keeps the richer interface type when the stored struct is a WlanInterfaceInfo, so
		// callers can still reach getInterfaceDescription.
		return this.wlanInterface instanceof WlanInterfaceInfo ? new WlanInterfaceInfoImpl (this.wlan, (WlanInterfaceInfo)this.wlanInterface) : new WlanInterfaceImpl (this.wlan, this.wlanInterface);
	}
	
}
