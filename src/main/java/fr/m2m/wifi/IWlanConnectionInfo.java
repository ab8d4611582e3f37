/*
 * Profile details, extended with the BSSID, MAC address and receive and transmit rates.
 */
package fr.m2m.wifi;

public interface IWlanConnectionInfo extends IWlanProfileInfo {

    int[] getBssid();

    String getMacAdress();

    long getRxRate();

    long getTxRate();

}
