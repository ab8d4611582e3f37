/*
 * Implements every IWlanListener callback with an empty body, so a subclass can override just the
 * events it cares about and inherit no-op handlers for the rest. The class holds no state and
 * calls nothing, so registering a bare instance has no effect.
 */
package fr.m2m.wifi;

/**
 * Callback arguments are never read here. A subclass receives the same arguments in its overrides.
 */
public class WlanAdapter implements IWlanListener
{
  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanDisconnected(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface, fr.m2m.wifi.IWlanProfile)
   * Triggers on disconnection.
   */
  @Override
  public void onWlanDisconnected(IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile)
  {
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanConnected(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface, fr.m2m.wifi.IWlanProfile)
   * Triggers on connection success.
   */
  @Override
  public void onWlanConnected(IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile)
  {
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanConnectionFailed(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface, fr.m2m.wifi.IWlanProfile)
   * Triggers on connection failure.
   */
  @Override
  public void onWlanConnectionFailed(IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile)
  {
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanChanged(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface)
   */
  @Override
  public void onWlanChanged(IWlan wlan, IWlanInterface wlanInterface)
  {
  }
  //----------------------------------------------------------------------------
  //----------------------------------------------------------------------------
}
//----------------------------------------------------------------------------
