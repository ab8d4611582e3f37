/*
 * Operations on one wireless interface, which getWlan links back to the IWlan handle that owns it.
 */
package fr.m2m.wifi;

import java.util.List;

public interface IWlanInterface {

    List<IWlanProfileInfo> enumWlanProfiles();

    boolean scanWlan();

    boolean disconnect();

    boolean isConnected();

    IWlanConnectionInfo getConnectionInfo();

    String getGuid();

    IWlan getWlan();

}
