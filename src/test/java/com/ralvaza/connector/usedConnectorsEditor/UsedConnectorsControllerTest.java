/*
 * Each test starts from a fresh usedConnectors.json in a temporary folder and a controller loaded
 * from it. It then makes the calls the view makes and checks the model, the dirty flag and the
 * file written back. The tests expect loading to sort the connector lists by display name without
 * counting that as a change. Toggling back to the saved state clears the dirty flag, reload drops
 * edits and save keeps them. The last test needs a display and cancels a real file chooser from a
 * timer.
 */
package com.ralvaza.connector.usedConnectorsEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's jobs without its window: what the view's checkboxes and buttons call.
 */
public class UsedConnectorsControllerTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private String path;
  private UsedConnectorsController controller;

  @Before
  public void load() throws Exception {
    // The path is rebuilt for each test because TemporaryFolder gives each test its own root;
    // tests that rewrite the file reuse this path.
    path = new File(tmp.getRoot(), "usedConnectors.json").getPath();
    // availableConnectors is listed in an order that differs from display-name order, so the
    // sorting test can see the reordering; displayConnectors is a subset of it.
    Files.write(new File(path).toPath(), ("{\"customConnectors\": true, \"availableConnectors\": [\"mysql\", \"newdb\", \"MongoDB\", \"hiveql\"], "
        + "\"displayConnectors\": [\"mysql\", \"hiveql\"], \"externalConnectorsPath\": \"/opt/ext\"}").getBytes(StandardCharsets.UTF_8));
    controller = new UsedConnectorsController(path);
  }

  @Test
  public void loadSortsByDisplayName() {
    // HiveQL, MongoDB, MySQL, NewDB
    assertEquals(Arrays.asList("hiveql", "MongoDB", "mysql", "newdb"), controller.getModel().availableConnectors);
    assertEquals(Arrays.asList("hiveql", "mysql"), controller.getModel().displayConnectors);
    assertTrue(controller.getModel().customConnectors);
    assertEquals("/opt/ext", controller.getModel().externalConnectorsPath);
    // the file's own order is no change
    assertFalse(controller.isDirty());
  }

  @Test
  public void toggleSaveAndReload() throws Exception {
    // Saving first sets the baseline the dirty checks compare against, so the test can expect a
    // toggle back to the saved value to clear dirtiness again.
    controller.save();
    assertFalse(controller.isDirty());
    controller.setCustomConnectors(false);
    assertTrue(controller.isDirty());
    controller.setCustomConnectors(true);
    assertFalse(controller.isDirty());
    // MongoDB goes in and hiveql goes out, and the expected list is MongoDB, mysql, so the display
    // list follows display-name order, not the order of marking.
    controller.markedForDisplay("MongoDB", true);
    controller.markedForDisplay("hiveql", false);
    assertEquals(Arrays.asList("MongoDB", "mysql"), controller.getModel().displayConnectors);
    assertTrue(controller.isDirty());

    controller.load(); // Reload drops the changes
    assertEquals(Arrays.asList("hiveql", "mysql"), controller.getModel().displayConnectors);
    assertFalse(controller.isDirty());

    controller.markedForDisplay("newdb", true);
    controller.setCustomConnectors(false);
    controller.save();
    assertFalse(controller.isDirty());
    // The file is read back through the access class rather than the controller, so the checks
    // cover what save wrote, not the in-memory model; newdb lands after mysql by display name.
    UsedConnectorsModel saved = new UsedConnectorsAccess(path).get();
    assertFalse(saved.customConnectors);
    assertEquals(Arrays.asList("hiveql", "MongoDB", "mysql", "newdb"), saved.availableConnectors);
    assertEquals(Arrays.asList("hiveql", "mysql", "newdb"), saved.displayConnectors);
    assertEquals("/opt/ext", saved.externalConnectorsPath);
  }

  @Test
  public void fileWithoutExternalConnectorsPathOpens() throws Exception {
    // This replaces the setUp file with one that lacks externalConnectorsPath, and the test
    // expects the load not to mark the model dirty, so the absent field must not count as a
    // change.
    Files.write(new File(path).toPath(), "{\"customConnectors\": false, \"availableConnectors\": [\"sql\"], \"displayConnectors\": []}"
        .getBytes(StandardCharsets.UTF_8));
    controller = new UsedConnectorsController(path);
    assertFalse(controller.isDirty());
  }

  @Test
  public void cancelledOpenKeepsTheEdits() throws Exception {
    // Assume skips the test on a headless JVM instead of failing it.
    Assume.assumeFalse("the file chooser needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
    controller.setCustomConnectors(false);
    // Every 100 ms on the event thread, the timer finds any showing dialog and cancels the chooser
    // it takes to be the first component of that dialog's content pane.
    Timer cancel = new Timer(100, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
        .forEach(w -> ((JFileChooser) ((JDialog) w).getContentPane().getComponent(0)).cancelSelection()));
    cancel.start();
    // On the event thread, as the view's Open button calls it: the cancel then runs inside the dialog's modal loop.
    SwingUtilities.invokeAndWait(() -> {
      try {
        controller.open(new JPanel());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
    cancel.stop();
    // After the cancel, the unsaved customConnectors=false edit must still be there and the
    // controller still dirty, so open must not reload when no file is chosen.
    assertFalse(controller.getModel().customConnectors);
    assertTrue(controller.isDirty());
  }
}
