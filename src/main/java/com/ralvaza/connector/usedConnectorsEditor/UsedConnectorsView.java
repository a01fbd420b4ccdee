/*
 * Shows the config in an undecorated, draggable frame with a custom-connectors checkbox, one row
 * per available connector, and Open, Reload, Save and Cancel buttons. Edits and file actions go to
 * the controller. Listeners wrapped in DirtyActionListener then refresh the title asterisk and the
 * Reload and Save enabled state. Whenever the controller's model is replaced, fillByModel resizes
 * the frame, rebuilds every row and resyncs the widgets. Layout is absolute, from pixel constants,
 * and the frame fades in and out by stepping its opacity.
 */
package com.ralvaza.connector.usedConnectorsEditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

@SuppressWarnings("serial")
class UsedConnectorsView extends JFrame {
  
  // UI - constants
  private static final int arc = 4;
  private static final int gap = 7;
  /**
   * Margin in pixels around the visible panel; the title bar, rows and painted border are all
   * inset by it.
   */
  private static final int shadow = 25;
  private static final int buttonWidth = 70;
  private static final int buttonHeight = 26;
  private static final int width = 365;
  /**
   * Row width: 365 minus 2 * (7 + 25) = 301 pixels.
   */
  private static final int rowWidth = width - 2 * (gap + shadow);
  /**
   * Height in pixels of one row, checkbox or header label.
   */
  private static final int line = 24;
  /**
   * Opacity change per fade step.
   */
  private static final float opStep = 0.05f;
  
  /**
   * Frame height, recomputed from the connector count in setSize and read by paint and
   * fitBottomComponents; being static, it is shared by every instance.
   */
  private static int height;

  private static final Color ralvazaYellow = new Color(255, 203, 5);
  private static final Color ralvazaLight = new Color(255, 251, 242);
  
  // LAF
  private static final Color ralvazaLAF = new Color(178, 147, 54);
  private static final Color ralvazaLAFLight = new Color(239, 234, 210);
  
  static {
    // Runs once when the class loads. If Nimbus is installed, it is applied with the custom
    // colours; otherwise, or on any failure, the default look and feel stays.
    try {
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
        if ("Nimbus".equals(info.getName())) {
          UIManager.setLookAndFeel(info.getClassName());
          ColorUIResource white = new ColorUIResource(Color.WHITE);
          ColorUIResource yellow = new ColorUIResource(ralvazaYellow);
          ColorUIResource brown = new ColorUIResource(ralvazaLAF);
          ColorUIResource brownLight = new ColorUIResource(ralvazaLAFLight);
          UIManager.put("control", white);
          UIManager.put("nimbusBase", brown);
          UIManager.put("nimbusBlueGrey", brownLight);
          UIManager.put("nimbusFocus", yellow);
          UIManager.put("nimbusSelectionBackground", brown);
          break;
        }
    } catch (Throwable t) { }
  }
  
  private static final Font normalFont = new Font("Tahoma", Font.PLAIN, 12);
  private static final Font boldFont = new Font("Tahoma", Font.BOLD, 12);
  
  private UsedConnectorsController controller;
  
  /**
   * Mouse position inside the title label at press time, used as the drag offset.
   */
  private Point click;
  
  private JLabel title;
  private JCheckBox customConnectors;
  private JLabel displayLabel;
  /**
   * Rows in display order; each ConnectorRow adds itself, and its position and stripe colour
   * depend on how many rows exist when it is built.
   */
  private List<ConnectorRow> connectors = new ArrayList<>();
  private JButton open;
  private JButton reload;
  private JButton save;
  private JButton cancel;
  
  /**
   * Runs the wrapped action first and then refreshes the title and buttons, so the display shows
   * the controller's dirty flag after the change.
   */
  private class DirtyActionListener implements ActionListener {
    
    ActionListener actionListener;
    
    DirtyActionListener(ActionListener actionListener) {
      this.actionListener = actionListener;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
      actionListener.actionPerformed(e);
      updateDirty();
    }
  }
  
  /**
   * One connector line: a name label, bold when the connector is installed, plus a display
   * checkbox.
   */
  private class ConnectorRow extends JPanel {
    
    String provider;
    JLabel providerLabel;
    JCheckBox displayCB;
    
    ConnectorRow(String provider, boolean display) {
      this.provider = provider;
      setLayout(null);
      // connectors.size() is this row's index, since the row is not yet added; row 0 sits at
      // checkbox y + 2 * 24 + 2 * 7 = checkbox y + 62.
      setBounds(UsedConnectorsView.this.customConnectors.getX(),
        UsedConnectorsView.this.customConnectors.getY() + line * (connectors.size() + 2) + 2 * gap,
        rowWidth, line);
      // Even-indexed rows get the light background, giving alternating stripes.
      setBackground(connectors.size() % 2 == 0 ? UsedConnectorsView.ralvazaLight : Color.WHITE);
      providerLabel = new JLabel(UsedConnectorsController.getProviderDBName(provider));
      providerLabel.setToolTipText(provider);
      providerLabel.setBounds(2 * gap, 0, 230, line);
      providerLabel.setFont(controller.isInstalled(provider) ? boldFont : normalFont);
      add(providerLabel);
      displayCB = new JCheckBox();
      displayCB.setToolTipText(provider);
      // The checkbox follows the 230-pixel label and a gap: x = 14 + 230 + 7 = 251.
      displayCB.setBounds(providerLabel.getX() + providerLabel.getWidth() + gap, 0, line, line);
      displayCB.setSelected(display);
      displayCB.addActionListener(new DirtyActionListener(
        e -> {
          controller.markedForDisplay(provider, displayCB.isSelected());
          updateLabel();
        }));
      // Label colour follows the checkbox's visibility, which changes when custom connectors is
      // toggled or the rows are refilled.
      displayCB.addComponentListener(new ComponentAdapter() {
        @Override public void componentShown(ComponentEvent e)  { updateLabel(); }
        @Override public void componentHidden(ComponentEvent e) { updateLabel(); }
      });
      add(displayCB);
      updateLabel();
      // Added last so connectors.size() above still gives this row's index.
      connectors.add(this);
    }
    
    /**
     * Greyed only when custom connectors is on and this connector is not marked for display.
     */
    void updateLabel() {
      providerLabel.setForeground(!displayCB.isSelected() && customConnectors.isSelected()
        ? Color.GRAY
        : Color.BLACK);
    }
  }
  
  UsedConnectorsView(UsedConnectorsController controller) {
    this.controller = controller;
    buildFrame();
    fillByModel();
    setVisible(true);
  }
  
  @SuppressWarnings("serial")
  private void buildFrame() {
    // Undecorated is required for the transparent background and the setOpacity fading; the title
    // label replaces the system title bar for dragging.
    setUndecorated(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Needs the controller's model already loaded, since height depends on the connector count.
    setSize();
    setLocationRelativeTo(null);
    // Fully transparent frame background, so only what the content pane paints shows.
    setBackground(new Color(0, 0, 0, 0));
    JPanel contentPane = new ShadowPane(shadow);
    contentPane.setLayout(null);
    setContentPane(contentPane);
    // title bar
    JPanel titlePanel = new JPanel();
    titlePanel.setBounds(shadow, shadow, width - 2 * shadow, buttonHeight);
    titlePanel.setBackground(ralvazaYellow);
    titlePanel.setForeground(Color.BLACK);
    titlePanel.setLayout(null);
    title = new JLabel();
    title.setBounds(0, 0, titlePanel.getWidth(), titlePanel.getHeight());
    title.setHorizontalAlignment(JLabel.CENTER);
    
    title.setFont(boldFont);
    title.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        click = e.getPoint();
      }
    });
    title.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        Component parent = UsedConnectorsView.this;
        // Moves the frame by the drag distance from the press point; both points are in
        // title-label coordinates, which move with the frame.
        parent.setLocation(parent.getLocation().x + e.getX() - click.x, parent.getLocation().y + e.getY() - click.y);
      }
    });
    JButton help = new JButton("?");
    help.setContentAreaFilled(false);
    help.setToolTipText("Help");
    // Help button sits at the right end of the title bar, one bar height plus 14 pixels wide.
    help.setBounds(titlePanel.getWidth() - titlePanel.getHeight() - 14, 0, titlePanel.getHeight() + 14, titlePanel.getHeight());
    help.setFont(boldFont);
    help.addActionListener(e -> JOptionPane.showMessageDialog(null,
      "This view is used to edit the usedConnectors.json configuration file, used to define\n"+
      "which of the installed connectors should run. To save memory resources, it is\n" +
      "recommended to enable \"custom connectors\" and uncheck all connectors that are not\n" +
      "expected to be used by Ralvaza.\n\n" +
      "Note: On Windows servers, this configuration affects only \"JVM\" connectors (connectors\n" +
      "installed under the Ralvaza.JVMConnectorsContainer service - in bold). Unchecking a\n" +
      "connector installed under the Ralvaza.CLRConnectorsContainer service has no effect.\n\n" +
      "If no file was manually selected, the displayed content represents the current server's\n" +
      "configuration file. You can open and edit your own copy of a configuration file from any\n" +
      "other Ralvaza deployment.\n\n" +
      "If this instance was not opened by the installation, make sure to restart JVM connectors\n" +
      "service after saving for the changes to take effect.",
      "Used Connectors Editor",
      JOptionPane.INFORMATION_MESSAGE)
    );
    title.add(help);
    titlePanel.add(title);
    contentPane.add(titlePanel);
    // checkbox
    customConnectors = new JCheckBox("Custom Connectors");
    customConnectors.setToolTipText("Enable to choose the display connectors");
    customConnectors.setBounds(shadow + gap,
      titlePanel.getY() + titlePanel.getHeight() + gap, 150, line);
    customConnectors.setFont(normalFont);
    customConnectors.addActionListener(new DirtyActionListener(
      e -> {
        controller.setCustomConnectors(customConnectors.isSelected());
        // Changing checkbox visibility fires each row's component listener, which updates its
        // label colour.
        connectors.forEach(row -> row.displayCB.setVisible(customConnectors.isSelected()));
        displayLabel.setVisible(customConnectors.isSelected());
    }));
    contentPane.add(customConnectors);
    // provider label
    JLabel providerLabel = new JLabel("Connector");
    providerLabel.setToolTipText("All available providers");
    providerLabel.setBounds(shadow + gap * 3,
      customConnectors.getY() + line + gap, 100, line);
    providerLabel.setFont(boldFont);
    providerLabel.setForeground(Color.GRAY);
    contentPane.add(providerLabel);
    // display label
    displayLabel = new JLabel("Display");
    displayLabel.setToolTipText("Display if installed");
    displayLabel.setBounds(271, providerLabel.getY(), 100, line);
    displayLabel.setFont(boldFont);
    displayLabel.setForeground(Color.GRAY);
    contentPane.add(displayLabel);
    // buttons: open, reload, save, cancel
    cancel = new JButton("Cancel");
    cancel.setFont(normalFont);
    // Closes without saving; the overridden dispose fades the frame out first.
    cancel.addActionListener(e -> dispose());
    contentPane.add(cancel);
    save = new JButton("Save");
    save.setToolTipText("Save changes and close");
    save.setFont(normalFont);
    // Wrapped so the title and buttons are refreshed even when saving fails and the window stays
    // open.
    save.addActionListener(new DirtyActionListener(
      e -> {
        try {
          controller.save();
          dispose();
        } catch (IOException e1) {
          error("Saving", e1);
        }
      }));
    contentPane.add(save);
    // Pressing Enter triggers Save.
    getRootPane().setDefaultButton(save);
    reload = new JButton("Reload");
    reload.setToolTipText("Discard changes and reload current file");
    reload.setFont(normalFont);
    reload.addActionListener(new DirtyActionListener(
      e -> {
        // On a failed reload the model is unchanged, and the rows are rebuilt from it anyway.
        try {
          controller.load();
        } catch (IOException e1) {
          error("Reloading", e1);
        }
        fillByModel();
      }));
    contentPane.add(reload);
    open = new JButton("Open");
    open.setToolTipText("Open a different file");
    open.setFont(normalFont);
    open.addActionListener(new DirtyActionListener(
        e -> {
          // Repeats the chooser until a file loads or the user cancels; a cancel returns normally
          // because a parent is passed.
          while(true)
            try {
              controller.open(this); break;
            } catch (IOException e1) {
              error("Loading", e1);
            }
          fillByModel();
        }));
    contentPane.add(open);
  }
  
  /**
   * Fades in 0.05 steps, about 20 opacity changes 10 ms apart. The frame is shown before fading in
   * and hidden after fading out.
   */
  @Override public void setVisible(boolean visible) {
    
    float from = visible ? 0f : 1f;
    float to = visible ? 1f : 0f;
    int sign = visible ? 1 : -1;

    // Opacity is set to the start value before showing, so the frame does not appear at full
    // opacity first.
    setOpacity(from);
    if (visible)
      super.setVisible(true);
    
    // Stops once within one step of the target; the exact final value is set after the loop.
    for (float op = from; Math.abs(op - to) >= opStep; op += opStep * sign) {
      setOpacity(op);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // Restores the interrupt flag and keeps fading.
        Thread.currentThread().interrupt();
      }
    }
    setOpacity(to);
    
    if (!visible)
      super.setVisible(false);
  }
  
  @Override public void dispose() {
    // Fades out before the window's resources are released.
    setVisible(false);
    super.dispose();
  }
  
  @Override public void paint(Graphics g) {
    super.paint(g);
    g.setColor(Color.LIGHT_GRAY.darker());
    
    ((Graphics2D)g).setStroke(new BasicStroke(1));
    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    // One-pixel rounded border just outside the panel area inset by shadow, sized from the static
    // height.
    g.drawRoundRect(shadow - 1, shadow - 1, width - 2 * shadow + 1, height - 2 * shadow + 1, arc, arc);
  }
  
  /**
   * Order matters: height must be recomputed before the buttons move, and old rows removed before
   * new ones are built, because each row takes its position from connectors.size().
   */
  private void fillByModel() {
    setSize();
    fitBottomComponents();
    customConnectors.setSelected(controller.getModel().customConnectors);
    // JFrame forwards remove and add to the content pane, so rows are removed from the same
    // container they were added to.
    connectors.forEach(row -> remove(row));
    connectors.clear();
    controller.getModel().availableConnectors.forEach(c -> add(new ConnectorRow(c, controller.getModel().displayConnectors.contains(c))));
    // Hidden when custom connectors is off, matching the checkbox's own handler; hiding also greys
    // the labels through each row's listener.
    connectors.forEach(row -> row.displayCB.setVisible(customConnectors.isSelected()));
    displayLabel.setVisible(customConnectors.isSelected());
    updateDirty();
  }
  
  private void setSize() {
    // One line for the checkbox, two for the header, one per connector, plus the buttons, six gaps
    // and both margins; for 10 connectors: 25 + 13 * 24 + 26 + 42 + 25 = 430.
    height = shadow + (1 + 2 + controller.getModel().availableConnectors.size()) * line + buttonHeight + gap * 6 + shadow;
    setSize(width, height);
  }
  
  private void fitBottomComponents() {
    // Buttons are placed right to left from the bottom-right corner, Cancel first, each one button
    // width plus a gap left of the previous one.
    cancel.setBounds(width - shadow - gap - buttonWidth, height - shadow - gap - buttonHeight, buttonWidth, buttonHeight);
    save.setBounds(cancel.getX() - buttonWidth - gap, cancel.getY(), buttonWidth, buttonHeight);
    reload.setBounds(save.getX() - buttonWidth - gap, save.getY(), buttonWidth, buttonHeight);
    open.setBounds(reload.getX() - buttonWidth - gap, reload.getY(), buttonWidth, buttonHeight);
  }
  
  private void updateDirty() {
    // An asterisk after the file name marks unsaved changes; the frame title copies the same text.
    title.setText(controller.getCurrentFileName() + (controller.isDirty() ? "*" : ""));
    title.setToolTipText(controller.getCurrentPath());
    setTitle(title.getText());
    // Reload and Save are enabled only while there are unsaved changes.
    reload.setEnabled(controller.isDirty());
    save.setEnabled(controller.isDirty());
    repaint();
  }
  
  /**
   * Adds an administrator hint when the message mentions denied access, otherwise a manual-editing
   * hint for actions containing Sav; for example, Saving with a denied message gets only the
   * administrator hint.
   */
  static void error(String action, Throwable t) {
    JOptionPane.showMessageDialog(null, String.format("%s failed:\n%s%s", action, t,
      t.getMessage() != null && t.getMessage().contains("denied")
      ? "\nMake sure you run as administrator and the file is accessible."
      : action.contains("Sav") ? "\nTry to edit manually." : ""),
        "Used Connectors Editor", JOptionPane.ERROR_MESSAGE);
  }
}
