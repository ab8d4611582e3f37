/*
 * Shows every wireless profile the shared WLAN manager reports, one table row per profile, and
 * lets the user connect, disconnect, forget, rescan, view connection properties and toggle
 * airplane mode. The frame registers itself as a listener, and every callback schedules
 * refreshWlanProfiles on the Swing event thread. That method rebuilds the wlanProfiles list, which
 * the table model reads directly, then restores the previous selection and updates the status
 * label. The table's model and selection events both call refreshButtons, which enables each
 * button from the selected profile's state. Profiles with an empty name open a password dialog
 * instead of connecting directly.
 */
package fr.m2m.wifi;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class WifiConnectTest extends JFrame implements IWlanListener
{
  /**
   * Pixel gaps shared by the borders and layouts of the frame and the password dialog.
   */
  private static final int hgap = 10;
  private static final int vgap = 10;
  
  /**
   * Rows of the table, in table order. Only refreshWlanProfiles rebuilds it, and a row index from
   * the table is a direct index into it.
   */
  private final List<IWlanProfileInfo> wlanProfiles = new ArrayList<>();
  private final TableModelNetwork      tableModelNetwork;
  /**
   * The model field is assigned inside this initializer, so the final field and the table share
   * one model instance.
   */
  private final JTable                 tableNetwork = new JTable(tableModelNetwork = new TableModelNetwork());
  /**
   * The buttons and the status label below are created lazily by their getters and stay null until
   * the first call.
   */
  private JButton                      connect;
  private JButton                      disconnect;
  private JButton                      forget;
  private JButton                      refresh;
  private JButton                      information;
  private JToggleButton                airplaneMode;
  private JLabel                       statusLabel;
  
  public WifiConnectTest()
  {
    super("Available networks");
    // The GUI is built first so the table and status label exist before the first refresh. The
    // listener is registered before that refresh, so a change reported after the initial load
    // still causes another refresh.
    this.initGui();
    WlanProvider.getWlanManager().addWlanListener(this);
    this.refreshWlanProfiles();
  }
  //----------------------------------------------------------------------------
 
  private void refreshWlanProfiles()
  {
    // Rebuilds the profile list from all interfaces, keeping the user's selection and recomputing
    // the status text.
    boolean            wlanConnected       = false;
    // The selection is read before the list is cleared, because getSelectedWlanProfile indexes
    // into that list.
    IWlanProfileInfo   selectedWlanProfile = this.getSelectedWlanProfile();
    int                selectionIndex      = -1;

    this.wlanProfiles.clear();
    for (IWlanInterfaceInfo wlanInterface : WlanProvider.getWlanManager().enumWlanInterfaces())
    {
      for (IWlanProfileInfo wlanProfile : wlanInterface.enumWlanProfiles())
      {
        boolean duplicate = false;
        // A profile with an empty name is dropped when an earlier kept entry has the same
        // interface and SSID and a non-empty name. Only earlier entries are checked, so an unnamed
        // entry listed before its named twin is kept.
        if (wlanProfile.getProfileName().isEmpty())
        {
          duplicate = this.wlanProfiles.stream().anyMatch(p -> Objects.equals(wlanProfile.getWlanInterface(), p.getWlanInterface()) &&
                                                               Objects.equals(wlanProfile.getSsid(), p.getSsid()) &&
                                                               !p.getProfileName().isEmpty());
        }
        if (!duplicate)
        {
          this.wlanProfiles.add(wlanProfile);
          // The flag becomes true if any kept profile is connected.
          wlanConnected |= wlanProfile.isConnected();
          // The old selection is found again by equals, and its index counts only kept entries.
          // With three kept rows and the match as the third, selectionIndex is 2.
          if (Objects.equals(wlanProfile, selectedWlanProfile))
          {
            selectionIndex = this.wlanProfiles.size() - 1;
          }
        }
      }
    }
    // A full data-changed event clears the JTable selection, so the selection is restored only
    // after firing. The event also reaches refreshButtons through the model listener.
    this.tableModelNetwork.fireTableDataChanged();
    if (selectionIndex != -1)
    {
      this.tableNetwork.getSelectionModel().setSelectionInterval(selectionIndex, selectionIndex);
    }
    
    // WLAN takes priority over LAN. "LAN connected" appears only when no kept profile is connected
    // and the manager reports the network alive.
    String status = "Not connected";
    if (wlanConnected)
    {
      status = "WLAN connected";
    }
    else if (WlanProvider.getWlanManager().isNetworkAlive())
    {
      status = "LAN connected";
    }
    this.getStatusLabel().setText(status);
  }
  //----------------------------------------------------------------------------
 
  private IWlanProfileInfo getSelectedWlanProfile()
  {
    // Returns null when no row is selected, or when the selected index is past the end of the
    // list, for example after the list has shrunk.
    IWlanProfileInfo wlanProfile    = null;
    int              networkSelected;
    
    if ((networkSelected = this.tableNetwork.getSelectedRow()) != -1 &&
        networkSelected < this.wlanProfiles.size())
    {
      wlanProfile = this.wlanProfiles.get(networkSelected);
    }
    return wlanProfile;
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanDisconnected(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface, fr.m2m.wifi.IWlanProfile)
   */
  @Override
  public void onWlanDisconnected(IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile)
  {
    // Each of the four callbacks ignores its arguments and queues a full rebuild on the event
    // thread, since the manager may call it from another thread and Swing state must change only
    // on the event thread.
    SwingUtilities.invokeLater(() -> this.refreshWlanProfiles());
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanConnected(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface, fr.m2m.wifi.IWlanProfile)
   */
  @Override
  public void onWlanConnected(IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile)
  {
    SwingUtilities.invokeLater(() -> this.refreshWlanProfiles());
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanConnectionFailed(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface, fr.m2m.wifi.IWlanProfile)
   */
  @Override
  public void onWlanConnectionFailed(IWlan wlan, IWlanInterface wlanInterface, IWlanProfile wlanProfile)
  {
    SwingUtilities.invokeLater(() -> this.refreshWlanProfiles());
  }
  //----------------------------------------------------------------------------

  /* (non-Javadoc)
   * @see fr.m2m.wifi.IWlanListener#onWlanChanged(fr.m2m.wifi.IWlan, fr.m2m.wifi.IWlanInterface)
   */
  @Override
  public void onWlanChanged(IWlan wlan, IWlanInterface wlanInterface)
  {
    SwingUtilities.invokeLater(() -> this.refreshWlanProfiles());
  }
  //----------------------------------------------------------------------------
  
  public static void main(String[] args)
  {
    // The frame is built and shown on the event thread.
    SwingUtilities.invokeLater(new Runnable ()
    {
      @Override
      public void run()
      {
        WifiConnectTest wifiConnectTest = new WifiConnectTest();
        wifiConnectTest.setVisible(true);
      }
    });
  }
  //----------------------------------------------------------------------------

  private void close()
  {
    // Stops the manager from calling back into this frame after it is closed.
    WlanProvider.getWlanManager().removeWlanListener(this);
  }
  //----------------------------------------------------------------------------

  private void initGui()
  {
    super.setSize(1200, 400);
    // Closing the window through its title bar ends the whole program.
    super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    ((JComponent)this.getContentPane()).setBorder(BorderFactory.createEmptyBorder(WifiConnectTest.vgap, WifiConnectTest.hgap, WifiConnectTest.vgap, WifiConnectTest.hgap));
    // The table goes in the center, the command buttons on the right, and the status label with
    // the Close button along the bottom.
    this.getContentPane().setLayout(new BorderLayout(WifiConnectTest.hgap, WifiConnectTest.vgap));
    this.getContentPane().add(this.createPanelNetwork(), BorderLayout.CENTER);
    this.getContentPane().add(this.createPanelCommand() , BorderLayout.EAST);
    this.getContentPane().add(this.createPanelExit()   , BorderLayout.SOUTH);
    
    // Only windowClosed does anything. It is delivered after dispose, for example from the Close
    // button, and detaches the listener.
    this.addWindowListener(new WindowListener()
    {
      @Override public void windowClosing(WindowEvent event)     { }
      @Override public void windowActivated(WindowEvent event)   { }
      @Override public void windowClosed(WindowEvent event)      { WifiConnectTest.this.close(); }
      @Override public void windowDeactivated(WindowEvent event) { }
      @Override public void windowDeiconified(WindowEvent event) { }
      @Override public void windowIconified(WindowEvent event)   { }
      @Override public void windowOpened(WindowEvent event)      { }
    });
  }
  //----------------------------------------------------------------------------

  private JPanel createPanelNetwork()
  {
    // Builds the table panel and wires mouse, selection and model events to the connect logic and
    // to refreshButtons.
    JPanel panel = new JPanel(new BorderLayout(WifiConnectTest.hgap, WifiConnectTest.vgap));
    
    panel.add(new JScrollPane(this.tableNetwork), BorderLayout.CENTER);
    
    this.tableNetwork.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        // On a double click, the first click has already selected the row. A profile that is
        // already connected is ignored. A named profile connects directly, and an unnamed one asks
        // for a key.
        if (e.getClickCount() == 2)
        {
          IWlanProfileInfo wlanProfile = WifiConnectTest.this.getSelectedWlanProfile();
          if (wlanProfile != null && !wlanProfile.isConnected())
          {
            if (!wlanProfile.getProfileName().isEmpty())
            {
              wlanProfile.connect();
            }
            else
            {
              PasswordDialog passwordDialog = new PasswordDialog(wlanProfile);
              passwordDialog.setVisible(true);
            }
          }
        }
      }
    });
    // Even though an interval may be selected, getSelectedRow returns only its lowest index, so
    // actions apply to one profile.
    this.tableNetwork.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    this.tableNetwork.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent event)
      {
        WifiConnectTest.this.refreshButtons();
      }
    });
    // Model events, including the data-changed event fired by each refresh, keep button states in
    // step with the rebuilt list.
    this.tableNetwork.getModel().addTableModelListener(new TableModelListener()
    {
      @Override
      public void tableChanged(TableModelEvent e)
      {
        WifiConnectTest.this.refreshButtons();
       }
    });
    
    return panel;
  }
  //----------------------------------------------------------------------------

  private void refreshButtons()
  {
    // Connect is enabled for any unconnected profile, including unnamed ones. Forget requires a
    // named profile. Disconnect and Properties require a connected one. The airplane toggle is
    // resynced from the manager each time.
    IWlanProfileInfo wlanProfile = this.getSelectedWlanProfile();
    this.getConnectButton().setEnabled(wlanProfile != null && !wlanProfile.isConnected());
    this.getForgetButton().setEnabled(wlanProfile != null && !wlanProfile.getProfileName().isEmpty());
    this.getDisconnectButton().setEnabled(wlanProfile != null && wlanProfile.isConnected());
    this.getInformationButton().setEnabled(wlanProfile != null && wlanProfile.isConnected());
    this.getAirplaneModeButton().setSelected(WlanProvider.getWlanManager().getAirplaneMode());
  }
  //----------------------------------------------------------------------------

  class TableModelNetwork extends AbstractTableModel
  {
    public TableModelNetwork()
    {
      super();
    }
    //----------------------------------------------------------------------------
    
    @Override
    public int getColumnCount()
    {
      // This count must match the cases in getColumnName and getValueAt. Any other index throws.
      return 7;
    }
    //----------------------------------------------------------------------------
    
    @Override
    public String getColumnName(int column)
    {
      String name;
      switch(column)
      {
        case 0: name = "Interface"        ; break;
        case 1: name = "Profile"          ; break;
        case 2: name = "SSID"             ; break;
        case 3: name = "Connected"        ; break;
        case 4: name = "Auto connect"     ; break;
        case 5: name = "Secured"          ; break;
        case 6: name = "Signal quality"   ; break;
        default: throw new UnsupportedOperationException();
      }
      return name;
    }
    //----------------------------------------------------------------------------
    
    @Override
    public int getRowCount()
    {
      // Reads the outer list live rather than a copy, so every change to that list must be
      // followed by a model event.
      return WifiConnectTest.this.wlanProfiles.size();
    }
    //----------------------------------------------------------------------------

    @Override
    public Object getValueAt(int rowIndex, int colIndex)
    {
      IWlanProfileInfo wlanProfile    = WifiConnectTest.this.wlanProfiles.get(rowIndex);
      // Column 0 shows the interface description when the interface is an IWlanInterfaceInfo, and
      // its GUID otherwise.
      IWlanInterface   wlanInterface  = wlanProfile.getWlanInterface();
      Object           value;
      switch(colIndex)
      {
        case 0: value = wlanInterface instanceof IWlanInterfaceInfo ? ((IWlanInterfaceInfo)wlanInterface).getInterfaceDescription() : wlanInterface.getGuid(); break;
        case 1: value = wlanProfile.getProfileName()                                                        ; break;
        case 2: value = wlanProfile.getSsid()                                                               ; break;
        // Booleans are returned as objects. With getColumnClass left at its default, the table
        // shows them as text.
        case 3: value = wlanProfile.isConnected()                                                           ; break;
        case 4: value = wlanProfile.isConnectionModeAuto()                                                  ; break;
        case 5: value = wlanProfile.isSecured()                                                             ; break;
        // A quality of 75 is shown as "75%".
        case 6: value = String.format("%d%%", wlanProfile.getSignalQuality())                               ; break;
        default: throw new UnsupportedOperationException();
      }
      return value;
    }
  }
  //----------------------------------------------------------------------------

  
  private JButton getConnectButton()
  {
    // Built on first use by createPanelCommand. The action matches the double-click path but does
    // not check isConnected, because refreshButtons keeps this button disabled for connected
    // profiles.
    if (this.connect == null)
    {
      this.connect = new JButton("Connect");
      this.connect.setAlignmentX(JButton.CENTER_ALIGNMENT);
      this.connect.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent event)
        {
          IWlanProfileInfo wlanProfile = WifiConnectTest.this.getSelectedWlanProfile();
          if (wlanProfile != null)
          {
            if (!wlanProfile.getProfileName().isEmpty())
            {
              wlanProfile.connect();
            }
            else
            {
              PasswordDialog passwordDialog = new PasswordDialog(wlanProfile);
              passwordDialog.setVisible(true);
            }
          }
        }
      });
    }
    return this.connect;
  }
  //----------------------------------------------------------------------------

  private JButton getForgetButton()
  {
    if (this.forget == null)
    {
      this.forget = new JButton("Forget");
      this.forget.setAlignmentX(JButton.CENTER_ALIGNMENT);
      this.forget.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent event)
        {
          // With no selection, the click does nothing.
          IWlanProfileInfo wlanProfile = WifiConnectTest.this.getSelectedWlanProfile();
          if (wlanProfile != null)
          {
            wlanProfile.forget();
          }
        }
      });
    }
    return this.forget;
  }
  //----------------------------------------------------------------------------

  private JButton getDisconnectButton()
  {
    if (this.disconnect == null)
    {
      this.disconnect = new JButton("Disconnect");
      this.disconnect.setAlignmentX(JButton.CENTER_ALIGNMENT);
      this.disconnect.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent event)
        {
          IWlanProfileInfo wlanProfile = WifiConnectTest.this.getSelectedWlanProfile();
          if (wlanProfile != null)
          {
            // Disconnect acts on the selected profile's interface, not on the profile itself.
            wlanProfile.getWlanInterface().disconnect();
          }
        }
      });
    }
    return this.disconnect;
  }
  //----------------------------------------------------------------------------

  private JButton getRefreshButton()
  {
    if (this.refresh == null)
    {
      this.refresh = new JButton("Refresh");
      this.refresh.setAlignmentX(JButton.CENTER_ALIGNMENT);
      this.refresh.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent event)
        {
          // The list is rebuilt from current data before any scan is requested, so the table shows
          // what was known at the moment of the click.
          WifiConnectTest.this.refreshWlanProfiles();
          for (IWlanInterfaceInfo wlanInterface : WlanProvider.getWlanManager().enumWlanInterfaces())
          {
            wlanInterface.scanWlan();
          }
        }
      });
    }
    return this.refresh;
  }
  //----------------------------------------------------------------------------

  private JButton getInformationButton()
  {
    if (this.information == null)
    {
      this.information = new JButton("Properties");
      this.information.setAlignmentX(JButton.CENTER_ALIGNMENT);
      this.information.addActionListener(new ActionListener()
      {
        private TableModel createPropertiesTableModel(IWlanConnectionInfo wlanConnectionInfo)
        {
          // Every value stays null when the interface has no connection info. String.format then
          // renders the quality as "null%", and the other cells show nothing.
          Boolean isConnected          = null;
          String  macAdress            = null;
          Long    signalQuality        = null;
          Long    rxRate               = null;
          Long    txRate               = null;
          Boolean isSecured            = null;
          String  authenticationAlgorithm = null;
          String  cipherAlgorithm         = null;
          if (wlanConnectionInfo != null)
          {
            isConnected       = wlanConnectionInfo.isConnected();
            macAdress         = wlanConnectionInfo.getMacAdress();
            signalQuality     = wlanConnectionInfo.getSignalQuality();
            rxRate            = wlanConnectionInfo.getRxRate();
            txRate            = wlanConnectionInfo.getTxRate();
            isSecured         = wlanConnectionInfo.isSecured();
            authenticationAlgorithm = wlanConnectionInfo.getAuthenticationAlgorithm();
            cipherAlgorithm         = wlanConnectionInfo.getCipherAlgorithm();
          }
          
          String [] columnNames = new String [] {"Property", "Value"};
          Object[][] data=
          {
            {"Connected"                , isConnected},
            {"MAC adress"               , macAdress},
            {"Signal quality"           , String.format("%d%%", signalQuality)},
            {"Rx rate (Kbits/second)"   , rxRate},
            {"Tx rate (Kbits/second)"   , txRate},
            {"Secured"                  , isSecured},
            {"Authentication algorithm" , authenticationAlgorithm},
            {"Cipher algorithm"         , cipherAlgorithm},
          };
          DefaultTableModel tableModel = new DefaultTableModel(data, columnNames)
          {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                // The properties table is read-only.
                return false;
            }
          };
          return tableModel;
        }
        //.......................................................

        private void showPropertiesDialog()
        {
          IWlanProfileInfo wlanProfile = WifiConnectTest.this.getSelectedWlanProfile();
          if (wlanProfile != null)
          {
            IWlanInterface wlanInterface = wlanProfile.getWlanInterface();
            // The dialog title follows the same description-or-GUID rule as table column 0.
            String id = wlanInterface instanceof IWlanInterfaceInfo ? ((IWlanInterfaceInfo)wlanInterface).getInterfaceDescription() : wlanInterface.getGuid();
            // The dialog is modal, so setVisible below blocks the button handler until the dialog
            // is disposed.
            JDialog dialog = new JDialog(WifiConnectTest.this, id, true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            
            // Properties come from the interface's current connection, not from the selected
            // profile.
            JTable table = new JTable(this.createPropertiesTableModel(wlanInterface.getConnectionInfo()));
            dialog.setContentPane(new JScrollPane(table));
            dialog.pack();
            dialog.setLocationRelativeTo(WifiConnectTest.this);
            dialog.setVisible(true);
          }
        }
        //.......................................................

        @Override
        public void actionPerformed(ActionEvent event)
        {
          this.showPropertiesDialog();
        }
      });
    }
    return this.information;
  }
  //----------------------------------------------------------------------------

  private JLabel getStatusLabel()
  {
    if (this.statusLabel == null)
    {
      this.statusLabel = new JLabel("Status");
    }
    return this.statusLabel;
  }
  //----------------------------------------------------------------------------

  private JToggleButton getAirplaneModeButton()
  {
    if (this.airplaneMode == null)
    {
      this.airplaneMode = new JToggleButton("Airplane mode");
      this.airplaneMode.setAlignmentX(JButton.CENTER_ALIGNMENT);
      // The initial state is read from the manager. Clicking flips the manager's current value
      // rather than the button's own state, and refreshButtons later resyncs the button.
      this.airplaneMode.setSelected(WlanProvider.getWlanManager().getAirplaneMode());
      this.airplaneMode.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent event)
        {
          boolean mode = WlanProvider.getWlanManager().getAirplaneMode();
          WlanProvider.getWlanManager().setAirplaneMode(!mode);
        }
      });
    }
    return this.airplaneMode;
  }
  //----------------------------------------------------------------------------

  private JPanel createPanelCommand()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    
    // Puts a 20-pixel gap above each of the six controls.
    int height = 20;
    panel.add(Box.createVerticalStrut(height));
    panel.add(this.getRefreshButton());
    panel.add(Box.createVerticalStrut(height));
    panel.add(this.getConnectButton());
    panel.add(Box.createVerticalStrut(height));
    panel.add(this.getDisconnectButton());
    panel.add(Box.createVerticalStrut(height));
    panel.add(this.getForgetButton());
    panel.add(Box.createVerticalStrut(height));
    panel.add(this.getInformationButton());
    panel.add(Box.createVerticalStrut(height));
    panel.add(this.getAirplaneModeButton());
    return panel;
  }
  //----------------------------------------------------------------------------

  private JPanel createPanelExit()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(WifiConnectTest.hgap, WifiConnectTest.vgap));
    
    JButton close = new JButton("Close");
    close.setAlignmentX(JButton.CENTER_ALIGNMENT);
    close.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        // Disposing the frame fires windowClosed, which removes the WLAN listener.
        WifiConnectTest.this.dispose();
      }
    });
    // Pressing Enter in the frame activates Close.
    this.getRootPane().setDefaultButton(close);

    panel.add(close, BorderLayout.EAST);
    panel.add(this.getStatusLabel(), BorderLayout.WEST);
    
    return panel;
  }
  //----------------------------------------------------------------------------

  class PasswordDialog extends JDialog
  {
    public PasswordDialog(IWlanProfileInfo wlanProfile)
    {
      // A modal dialog titled with the network's SSID. Its creator blocks in setVisible until one
      // of its buttons disposes it.
      super(WifiConnectTest.this, wlanProfile.getSsid(), true);
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      
      JPanel         centerPanel   = new JPanel(new FlowLayout(FlowLayout.TRAILING, WifiConnectTest.hgap, WifiConnectTest.vgap));
      JLabel         label         = new JLabel("Enter the network security key:");
      JPasswordField passwordField = new JPasswordField(20);
      centerPanel.add(label);
      centerPanel.add(passwordField);
      
      JCheckBox autoConnectButton = new JCheckBox("Automatically connect");
      // Automatic connection is ticked by default.
      autoConnectButton.setSelected(true);
      centerPanel.add(autoConnectButton);
      
      JPanel bottomPanel = new JPanel(new GridLayout(1, 2, WifiConnectTest.hgap, WifiConnectTest.vgap));
      JButton connect = new JButton("Connect");
      connect.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          char[] password = passwordField.getPassword();
          // The typed key is passed as a String together with the auto-connect choice. The dialog
          // closes right after the call, whatever its outcome.
          wlanProfile.connect(new String(password), autoConnectButton.isSelected());
          PasswordDialog.this.dispose();
        }
      });
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          PasswordDialog.this.dispose();
        }
      });
      bottomPanel.add(connect);
      bottomPanel.add(cancel);
      
      // Pressing Enter in the dialog submits the key.
      this.getRootPane().setDefaultButton(connect);

      ((JComponent)this.getContentPane()).setBorder(BorderFactory.createEmptyBorder(WifiConnectTest.vgap, WifiConnectTest.hgap, WifiConnectTest.vgap, WifiConnectTest.hgap));
      this.getContentPane().setLayout(new BorderLayout(WifiConnectTest.hgap, WifiConnectTest.vgap));
      this.getContentPane().add(centerPanel , BorderLayout.CENTER);
      this.getContentPane().add(bottomPanel , BorderLayout.SOUTH);
      // The dialog is packed only after all content has been added, so its size fits the
      // components.
      this.pack();
      this.setLocationRelativeTo(WifiConnectTest.this);
    }
  }
  //----------------------------------------------------------------------------
  //----------------------------------------------------------------------------
}
//----------------------------------------------------------------------------
