/*
 * Launches the application window through its main entry point and drives it as a user would. It
 * waits for the window to show, then finds the table and the status label by walking the component
 * tree. It selects the first row, clicks Connect and polls the screen text until that row reads as
 * connected. Every read of or click on a Swing component goes through invokeAndWait, so it runs on
 * the event dispatch thread.
 */
package fr.m2m.wifi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The window opened as main opens it, on the display (xvfb-run), over the stand-in's test world.
 */
public class WifiConnectTestWindowTest
{
  /**
   * Depth-first search that returns the first component of the requested type whose text equals
   * text, or the first of that type when text is null. With non-null text the type must be JLabel
   * or an AbstractButton type, because the text is read through one of those two casts.
   */
  private static <T extends Component> T find(Container container, Class<T> type, String text)
  {
    for (Component component : container.getComponents())
    {
      if (type.isInstance(component) && (text == null ||
          text.equals(component instanceof JLabel ? ((JLabel)component).getText() : ((AbstractButton)component).getText())))
      {
        return type.cast(component);
      }
      // A container's children are searched before its later siblings, so the first match in tree
      // order wins; null means nothing anywhere matched.
      T found = component instanceof Container ? find((Container)component, type, text) : null;
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }
  //----------------------------------------------------------------------------

  private static String onScreen(JTable table, JLabel status) throws Exception
  {
    // The reference carries the string built on the event dispatch thread back to the test thread
    // once invokeAndWait returns.
    AtomicReference<String> shown = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() ->
    {
      StringBuilder rows = new StringBuilder(status.getText());
      for (int row = 0; row < table.getRowCount(); row++)
      {
        // Columns 1, 2 and 3 are joined as "a/b c", so the connected saved Home row becomes " |
        // Home/Home true".
        rows.append(" | ").append(table.getValueAt(row, 1)).append('/').append(table.getValueAt(row, 2)).append(' ').append(table.getValueAt(row, 3));
      }
      shown.set(rows.toString());
    });
    return shown.get();
  }
  //----------------------------------------------------------------------------

  private static Frame openedWindow() throws InterruptedException
  {
    // The window is looked up by polling, up to 100 tries 100 ms apart (about ten seconds), rather
    // than assumed to exist when main returns; null if it never shows.
    for (int i = 0; i < 100; i++)
    {
      for (Frame frame : Frame.getFrames())
      {
        if (frame instanceof WifiConnectTest && frame.isShowing())
        {
          return frame;
        }
      }
      Thread.sleep(100);
    }
    return null;
  }
  //----------------------------------------------------------------------------

  @Test
  void connectOnASavedRowConnectsIt() throws Exception
  {
    WifiConnectTest.main(new String[0]);
    Frame window = openedWindow();
    JTable table  = find(window, JTable.class, null);
    JLabel status = find(window, JLabel.class, "Not connected");
    assertEquals("Not connected | Home/Home false | /Cafe false | /Free false", onScreen(table, status));

    // Selection and click run in one event-thread task, so the Connect action sees row 0 selected.
    SwingUtilities.invokeAndWait(() ->
    {
      table.setRowSelectionInterval(0, 0);
      find(window, AbstractButton.class, "Connect").doClick();
    });
    String expected = "WLAN connected | Home/Home true | /Cafe false | /Free false";
    // The connection settles asynchronously, so the screen is re-read every 100 ms, up to 50
    // times, before the final check.
    for (int i = 0; i < 50 && !expected.equals(onScreen(table, status)); i++)
    {
      Thread.sleep(100);
    }
    assertEquals(expected, onScreen(table, status));
    SwingUtilities.invokeAndWait(window::dispose);
  }
  //----------------------------------------------------------------------------
  //----------------------------------------------------------------------------
}
//----------------------------------------------------------------------------
