/*
 * Hands out the single IWlanManagerFacade that the program shares, created as a
 * WlanManagerFacadeImpl on the first call.
 */
package fr.m2m.wifi;

import fr.m2m.wifi.impl.WlanManagerFacadeImpl;

public abstract class WlanProvider
{
  private static IWlanManagerFacade wlanManagerFacade;
  
  /**
   * @return the shared IWlanManagerFacade, created on first use.
   */
  public static synchronized IWlanManagerFacade getWlanManager()
  {
    // Because the method is synchronized, concurrent first calls still create exactly one
    // instance.
    if (WlanProvider.wlanManagerFacade == null)
    {
      WlanProvider.wlanManagerFacade = new WlanManagerFacadeImpl();
    }
    return WlanProvider.wlanManagerFacade;
  }
  //----------------------------------------------------------------------------
}
//----------------------------------------------------------------------------
