/*
 * An interface view that also carries a description string.
 */
package fr.m2m.wifi;

public interface IWlanInterfaceInfo extends IWlanInterface {

    String getInterfaceDescription();

}
