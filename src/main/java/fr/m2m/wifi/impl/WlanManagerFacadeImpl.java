/*
 * Fronts one WlanManagerImpl. It opens the native session lazily on the first enumeration and
 * keeps it. Listener changes, airplane-mode writes and network checks go straight to the manager.
 * Airplane-mode reads come from a value that a background task refreshes. finalize closes any
 * opened session and stops that task.
 */
package fr.m2m.wifi.impl;

import fr.m2m.wifi.IWlan;
import fr.m2m.wifi.IWlanInterfaceInfo;
import fr.m2m.wifi.IWlanListener;
import fr.m2m.wifi.IWlanManager;
import fr.m2m.wifi.IWlanManagerFacade;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WlanManagerFacadeImpl implements IWlanManagerFacade {
	
	private final IWlanManager wlanManager;
	private IWlan wlan;
	private final AtomicBoolean airplaneModeAsync = new AtomicBoolean ();
	/**
	 * A single daemon thread runs the poll, so it never keeps the JVM from exiting.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool (1, runnable -> {
		Thread thread = new Thread (runnable);
		thread.setDaemon (true);
		return thread;
	});
	
	public WlanManagerFacadeImpl () {
		this.wlanManager = new WlanManagerImpl ();
		// Polls the airplane mode in the background so getAirplaneMode () never blocks
		this.scheduler.scheduleWithFixedDelay (() -> {
			try {
				this.airplaneModeAsync.set (this.wlanManager.getAirplaneMode ());
			} catch (Exception e) {
				e.printStackTrace ();
			}
		}, 0, 5, TimeUnit.SECONDS);
	}

	@Override
	public List<IWlanInterfaceInfo> enumWlanInterfaces () {
		List<IWlanInterfaceInfo> wlanInterfaces = Collections.emptyList ();
		IWlan wlan = getWlan ();
		if (wlan != null) {
			wlanInterfaces = wlan.enumWlanInterfaces ();
		}
		return wlanInterfaces;
	}

	@Override
	public void addWlanListener (IWlanListener wlanListener) {
		this.wlanManager.addWlanListener (wlanListener);
	}

	@Override
	public boolean removeWlanListener (IWlanListener wlanListener) {
		return this.wlanManager.removeWlanListener (wlanListener);
	}

	@Override
	public boolean getAirplaneMode () {
		return this.airplaneModeAsync.get ();
	}

	@Override
	public void setAirplaneMode (boolean airplaneMode) {
		this.wlanManager.setAirplaneMode (airplaneMode);
		// The cache is updated at once, so a read right after the set does not return the old
		// state for up to 5 seconds until the next poll.
		this.airplaneModeAsync.set (airplaneMode);
	}
	
	@Override
	public boolean isNetworkAlive () {
		return this.wlanManager.isNetworkAlive ();
	}
	
	private IWlan getWlan () {
		// If open returns null, the field stays null and the next call tries again; in the
		// meantime enumWlanInterfaces returns an empty list.
		if (this.wlan == null) {
			this.wlan = this.wlanManager.open ();
		}
		return this.wlan;
	}
	
	@Override
	public void finalize () throws Throwable {
		try {
			if (this.wlan != null) {
				this.wlan.close ();
			}
			this.scheduler.shutdown ();
		} finally {
			super.finalize ();
		}
	}
	
}
