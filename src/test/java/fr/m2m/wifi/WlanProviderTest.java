/*
 * Exercises the WLAN library end to end through the manager facade returned by WlanProvider:
 * listing the interface and its entries, scanning, connecting with or without a key,
 * disconnecting, forgetting profiles, and airplane mode. A listener added before each test and
 * removed after it records every callback as a short string in a queue, and await drains that
 * queue until the wanted event arrives. Connection attempts return futures that outcome waits on
 * for at most five seconds, while eventually polls conditions that settle later. Tests disconnect
 * or forget whatever they connected, so later tests find the same starting state.
 */
package fr.m2m.wifi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import fr.m2m.wifi.IWlanProfile.EConnectionStatus;

/**
 * The library's jobs, from WlanProvider through impl/ and struct/ into the stand-in for
 * WiFiMgr.dll, on the world of src/test/resources/wifi-test.conf. Each test leaves it as found.
 */
public class WlanProviderTest
{
  /**
   * Filled by the listener callbacks and drained by the test thread; the blocking poll is what
   * lets await wait for an event.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  /**
   * Each callback adds one string, so connecting the Home profile adds "connected Home"; change
   * events carry no SSID.
   */
  private final IWlanListener         recorder = new IWlanListener()
  {
    @Override public void onWlanChanged(IWlan w, IWlanInterface wi)                                { events.add("changed"); }
    @Override public void onWlanConnected(IWlan w, IWlanInterface wi, IWlanProfile wp)           { events.add("connected " + wp.getSsid()); }
    @Override public void onWlanConnectionFailed(IWlan w, IWlanInterface wi, IWlanProfile wp)    { events.add("failed " + wp.getSsid()); }
    @Override public void onWlanDisconnected(IWlan w, IWlanInterface wi, IWlanProfile wp)        { events.add("disconnected " + wp.getSsid()); }
  };

  @BeforeEach
  void listen()
  {
    WlanProvider.getWlanManager().addWlanListener(this.recorder);
  }
  //----------------------------------------------------------------------------

  @AfterEach
  void stopListening()
  {
    WlanProvider.getWlanManager().removeWlanListener(this.recorder);
  }
  //----------------------------------------------------------------------------

  private static IWlanInterfaceInfo wlanInterface()
  {
    // The tests use the first listed interface and need at least one, since get(0) throws on an
    // empty list.
    return WlanProvider.getWlanManager().enumWlanInterfaces().get(0);
  }
  //----------------------------------------------------------------------------

  private static IWlanProfileInfo entry(String profileName, String ssid)
  {
    // Entries are matched on both profile name and SSID, because one network can appear twice: as
    // a saved profile ("Home", "Home") and with an empty profile name ("", "Home"). Returns null
    // when no entry matches.
    return wlanInterface().enumWlanProfiles().stream()
        .filter(p -> p.getProfileName().equals(profileName) && p.getSsid().equals(ssid))
        .findFirst().orElse(null);
  }
  //----------------------------------------------------------------------------

  private void await(String event) throws InterruptedException
  {
    String seen;
    // Events other than the wanted one are discarded. Each poll waits up to five seconds, and a
    // timeout yields null, which fails the assertion below.
    while ((seen = this.events.poll(5, TimeUnit.SECONDS)) != null && !seen.equals(event))
    {
    }
    assertEquals(event, seen);
  }
  //----------------------------------------------------------------------------

  private static void eventually(BooleanSupplier condition) throws InterruptedException
  {
    // Up to 50 checks 100 ms apart, about five seconds, before the condition is asserted one last
    // time.
    for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
    {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
  //----------------------------------------------------------------------------

  private static EConnectionStatus outcome(Future<EConnectionStatus> future) throws Exception
  {
    // A future that has not completed within five seconds throws TimeoutException and fails the
    // test.
    return future.get(5, TimeUnit.SECONDS);
  }
  //----------------------------------------------------------------------------

  @Test
  void listsEachNetworkInRangeWithItsSavedProfiles()
  {
    IWlanInterfaceInfo wlanInterface = wlanInterface();
    assertEquals("Test adapter", wlanInterface.getInterfaceDescription());
    assertEquals("{11111111-2222-3333-4455-66778899AABB}", wlanInterface.getGuid());

    List<IWlanProfileInfo> entries = wlanInterface.enumWlanProfiles();
    // Saved profiles come first, then the entries with an empty profile name, which is why Home is
    // listed twice.
    assertEquals(List.of("Home/Home", "/Home", "/Cafe", "/Free"),
                 entries.stream().map(p -> p.getProfileName() + "/" + p.getSsid()).collect(Collectors.toList()));
    IWlanProfileInfo home = entries.get(0);
    assertTrue(home.isConnectionModeAuto());
    assertTrue(home.isSecured());
    assertEquals(80, home.getSignalQuality());
    assertFalse(home.isConnected());
    assertFalse(entries.get(3).isSecured());
    assertEquals(40, entries.get(3).getSignalQuality());
  }
  //----------------------------------------------------------------------------

  @Test
  void scanEndsWithAChangedEvent() throws Exception
  {
    assertTrue(wlanInterface().scanWlan());
    this.await("changed");
  }
  //----------------------------------------------------------------------------

  @Test
  void connectsASavedProfileAndShowsTheConnection() throws Exception
  {
    // The future's result and the listener event arrive separately, so the event is awaited before
    // the connected state is checked.
    assertEquals(EConnectionStatus.Connected, outcome(entry("Home", "Home").connect()));
    this.await("connected Home");
    assertTrue(wlanInterface().isConnected());
    assertTrue(entry("Home", "Home").isConnected());

    IWlanConnectionInfo info = wlanInterface().getConnectionInfo();
    assertTrue(info.isConnected());
    assertEquals("Home", info.getSsid());
    assertEquals("00-11-22-33-44-55", info.getMacAdress());
    assertEquals(144000, info.getRxRate());
    assertEquals(144000, info.getTxRate());
    assertEquals(80, info.getSignalQuality());
    assertEquals("WPA2-Personal", info.getAuthenticationAlgorithm());
    assertEquals("CCMP", info.getCipherAlgorithm());

    // Disconnecting returns the shared state to "not connected" for the following tests.
    wlanInterface().disconnect();
    this.await("disconnected Home");
  }
  //----------------------------------------------------------------------------

  @Test
  void anOutcomeReportedBeforeConnectReturnsStillSettlesTheFuture() throws Exception
  {
    // connect() waits on WlanProvider's lock longer than the stand-in takes to report: the outcome must still be heard
    IWlanProfileInfo home = entry("Home", "Home");
    // The latch guarantees the holder thread owns the WlanProvider class lock before connect is
    // called, so connect must wait about 600 ms for it.
    CountDownLatch   held = new CountDownLatch(1);
    Thread           holder = new Thread(() ->
    {
      synchronized (WlanProvider.class)
      {
        held.countDown();
        try { Thread.sleep(600); } catch (InterruptedException e) { }
      }
    });
    holder.start();
    held.await();
    assertEquals(EConnectionStatus.Connected, outcome(home.connect()));
    wlanInterface().disconnect();
    this.await("disconnected Home");
  }
  //----------------------------------------------------------------------------

  @Test
  void aWrongKeyFailsAndSavesNothing() throws Exception
  {
    // Connects the Cafe entry that has no profile, passing a wrong key; the boolean sets the
    // connection mode of any profile saved.
    assertEquals(EConnectionStatus.Failed, outcome(entry("", "Cafe").connect("not-the-key", true)));
    this.await("failed Cafe");
    // Removal of the profile can lag the failure event, so this polls until no saved Cafe entry
    // remains.
    eventually(() -> entry("Cafe", "Cafe") == null);
    assertFalse(wlanInterface().isConnected());
  }
  //----------------------------------------------------------------------------

  @Test
  void connectingWithTheKeySavesAProfileInTheModeAsked() throws Exception
  {
    assertEquals(EConnectionStatus.Connected, outcome(entry("", "Cafe").connect("cafe-key", false)));
    IWlanProfileInfo cafe = entry("Cafe", "Cafe");
    assertTrue(cafe.isConnected());
    // Passing false above produced a profile whose connection mode is not automatic.
    assertFalse(cafe.isConnectionModeAuto());

    // forget also drops the live connection, which the disconnected event confirms and which
    // restores the starting state.
    cafe.forget();
    this.await("disconnected Cafe");
  }
  //----------------------------------------------------------------------------

  @Test
  void disconnectEndsTheConnectionAndTheNetworkIsNoLongerAlive() throws Exception
  {
    // isNetworkAlive follows the connection: false before, true while connected, false again after
    // disconnect.
    assertFalse(WlanProvider.getWlanManager().isNetworkAlive());
    outcome(entry("Home", "Home").connect());
    assertTrue(WlanProvider.getWlanManager().isNetworkAlive());

    assertTrue(wlanInterface().disconnect());
    this.await("disconnected Home");
    assertFalse(wlanInterface().isConnected());
    assertNull(wlanInterface().getConnectionInfo());
    assertFalse(WlanProvider.getWlanManager().isNetworkAlive());
    // A second disconnect with nothing connected returns false.
    assertFalse(wlanInterface().disconnect());
  }
  //----------------------------------------------------------------------------

  @Test
  void forgetDeletesTheProfileAndDropsItsConnection() throws Exception
  {
    // Free is an open network, so an empty key is passed.
    assertEquals(EConnectionStatus.Connected, outcome(entry("", "Free").connect("", true)));
    assertTrue(entry("Free", "Free").forget());
    this.await("disconnected Free");
    assertNull(entry("Free", "Free"));
    assertFalse(wlanInterface().isConnected());
    // Once forgotten, the network stays listed as an entry with an empty profile name.
    assertNotNull(entry("", "Free"));
  }
  //----------------------------------------------------------------------------

  @Test
  void airplaneModeTakesEveryNetworkOutOfRangeUntilTurnedOff() throws Exception
  {
    IWlanManagerFacade manager = WlanProvider.getWlanManager();
    IWlanProfileInfo   home    = entry("Home", "Home");
    outcome(home.connect());

    // Airplane mode ends the connection, empties the list, makes scanWlan return false and makes
    // connect resolve to Failed.
    manager.setAirplaneMode(true);
    assertTrue(manager.getAirplaneMode());
    this.await("disconnected Home");
    assertTrue(wlanInterface().enumWlanProfiles().isEmpty());
    assertFalse(wlanInterface().isConnected());
    assertFalse(wlanInterface().scanWlan());
    // An entry obtained before airplane mode still returns a future, but it resolves to Failed.
    assertEquals(EConnectionStatus.Failed, outcome(home.connect()));

    manager.setAirplaneMode(false);
    assertFalse(manager.getAirplaneMode());
    // Turning airplane mode off sends a change event, after which all four entries are back.
    this.await("changed");
    assertEquals(4, wlanInterface().enumWlanProfiles().size());
  }
  //----------------------------------------------------------------------------
  //----------------------------------------------------------------------------
}
//----------------------------------------------------------------------------
