/*
 * Contract for opening an IWlan handle and reading or setting airplane mode.
 */
package fr.m2m.wifi;

public interface IWifiManager {

    IWlan open();

    boolean getAirplaneMode();

    void setAirplaneMode(boolean airplaneMode);

}
