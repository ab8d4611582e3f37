/*
 * A saved network profile that can connect, with or without a password, giving a Future of
 * EConnectionStatus, and that can be forgotten.
 */
package fr.m2m.wifi;

import java.util.concurrent.Future;

public interface IWlanProfile {

    Future<EConnectionStatus> connect();

    Future<EConnectionStatus> connect(String password, boolean connectionModeAuto);

    String getProfileName();

    String getSsid();

    IWlanInterface getWlanInterface();

    boolean forget();

    boolean isConnectionModeAuto();

    /**
     * Only two outcomes exist, so a connect Future yields either Connected or Failed.
     */
    enum EConnectionStatus {
        Connected,
        Failed
    }

}
