/*
 * Tests merging at the file level in a temp folder. When the target already exists, it is copied
 * to a timestamped backup whose path the call returns; otherwise the call returns null. Without a
 * separate target, the original file is the target. Contents that are equal after trimming are
 * copied without being parsed.
 */
package com.ralvaza.jsonMerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSONMergeTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private String write(String name, String content) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  private static String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void backupNaming() throws Exception {
    String original = write("conf.json", "{\"a\": 1}");
    String updated = write("new.json", "{\"a\": 2}");
    String backup = new JSONMerge(s -> { }, original, updated, MergeStrategy.OVERRIDE).call();
    // The 17 digits are a yyyyMMddHHmmssSSS stamp, and the backup sits next to conf.json with
    // _backup_ and the stamp put before the extension.
    assertTrue(backup, backup.matches(".*conf_backup_\\d{17}\\.json"));
    assertEquals("{\"a\": 1}", read(backup));
    // a target that does not exist yet is not backed up
    assertNull(new JSONMerge(s -> { }, original, updated, new File(tmp.getRoot(), "out.json").getPath(), MergeStrategy.OVERRIDE).call());
    assertEquals(1, tmp.getRoot().list((dir, name) -> name.contains("_backup_")).length);
  }

  @Test
  public void backupRemovesOnlyTheExtension() throws Exception {
    new File(tmp.getRoot(), "conf.json.d").mkdir();
    String target = write("conf.json.d/app.json", "{\"a\": 1}");
    String backup = new JSONMerge(s -> { }, write("o.json", "{\"a\": 2}"), write("n.json", "{\"a\": 3}"), target, MergeStrategy.OVERRIDE).call();
    // Only the final .json of app.json is replaced; the dotted folder name conf.json.d stays
    // whole, and the '.' in the pattern stands for the path separator.
    assertTrue(backup, backup.matches(".*conf\\.json\\.d.app_backup_\\d{17}\\.json"));
    assertEquals("{\"a\": 1}", read(backup));
  }

  @Test
  public void identicalContentIsCopiedWithoutParsing() throws Exception {
    // not JSON at all, but equal after trimming
    String original = write("a.json", "not json");
    String updated = write("b.json", "not json\n\n");
    // The original is its own target and matches the new file after trimming, so null comes back
    // and the file keeps its own text instead of taking the new file's trailing newlines.
    assertNull(new JSONMerge(s -> { }, original, updated, MergeStrategy.OVERRIDE).call());
    assertEquals("not json", read(original));
    String target = write("t.json", "old");
    String backup = new JSONMerge(s -> { }, original, updated, target, MergeStrategy.OVERRIDE).call();
    // With a separate target, the target receives "not json" without the trailing newlines, and
    // its old content goes to the returned backup.
    assertEquals("not json", read(target));
    assertEquals("old", read(backup));
  }
}
