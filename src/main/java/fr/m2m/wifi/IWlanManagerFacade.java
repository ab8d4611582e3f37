/*
 * Mirrors IWlanManager except that enumWlanInterfaces replaces open, so no IWlan handle appears in
 * this contract.
 */
package fr.m2m.wifi;

import java.util.List;

public interface IWlanManagerFacade {

    List<IWlanInterfaceInfo> enumWlanInterfaces();

    void addWlanListener(IWlanListener listener);

    boolean removeWlanListener(IWlanListener listener);

    boolean getAirplaneMode();

    void setAirplaneMode(boolean airplaneMode);

    boolean isNetworkAlive();

}
