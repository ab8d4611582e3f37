/*
 * Profile view extended with connection state, signal quality and the names of its security
 * algorithms.
 */
package fr.m2m.wifi;

public interface IWlanProfileInfo extends IWlanProfile {

    boolean isConnected();

    long getSignalQuality();

    boolean isSecured();

    String getAuthenticationAlgorithm();

    String getCipherAlgorithm();

}
