/*
 * Receives change, connection, failure and disconnection events with the IWlan and interface
 * involved, plus the profile for the last three.
 */
package fr.m2m.wifi;

public interface IWlanListener {

    void onWlanChanged(IWlan w, IWlanInterface wi);

    void onWlanConnected(IWlan w, IWlanInterface wi, IWlanProfile wp);

    void onWlanConnectionFailed(IWlan w, IWlanInterface wi, IWlanProfile wp);

    void onWlanDisconnected(IWlan w, IWlanInterface wi, IWlanProfile wp);

}
