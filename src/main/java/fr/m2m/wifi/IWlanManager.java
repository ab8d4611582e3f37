/*
 * Opens IWlan handles, registers and removes listeners, and queries airplane mode and network
 * liveness.
 */
package fr.m2m.wifi;

public interface IWlanManager {

    IWlan open();

    void addWlanListener(IWlanListener listener);

    boolean removeWlanListener(IWlanListener listener);

    boolean getAirplaneMode();

    void setAirplaneMode(boolean airplaneMode);

    boolean isNetworkAlive();

}
