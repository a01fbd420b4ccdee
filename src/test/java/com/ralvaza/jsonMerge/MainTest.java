/*
 * Tests the command line end to end: each run starts Main in a separate headless JVM with the
 * test's class path, inside the temp folder. Each test then checks the exit code and the JSON
 * files left behind. orig.json and new.json are written before every test, and results are
 * compared as parsed maps, so formatting and key order don't matter. Runs that must answer prompts
 * go through script so Main sees a terminal; other runs get no input, and their output is
 * discarded. Bad arguments are expected to exit with 1, and missing or malformed files with 2.
 */
package com.ralvaza.jsonMerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The jobs of the help text, each run as a user runs it: Main in a child JVM, in a temp folder.
 */
public class MainTest {

  /**
   * Every top-level value differs, meta has a key found only in each file, and the lists differ,
   * so the effect of each strategy shows in the result.
   */
  private static final String ORIGINAL = "{\"name\": \"orig\", \"version\": \"1\", \"meta\": {\"a\": 1, \"b\": 2}, \"list\": [1, 2]}";
  private static final String NEW = "{\"name\": \"new\", \"version\": \"2\", \"meta\": {\"a\": 5, \"c\": 3}, \"list\": [3]}";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final ObjectMapper mapper = new ObjectMapper();

  @Before
  public void files() throws Exception {
    write("orig.json", ORIGINAL);
    write("new.json", NEW);
  }

  @Test
  public void addIntoTargetBacksUpTheOldTarget() throws Exception {
    write("target.json", "{\"old\": true}");
    // Under ADD, all of orig's values stay and only meta.c, which the original lacks, comes from
    // new. The result goes to target.json, orig.json is untouched, and target.json's old content
    // goes to one backup.
    assertEquals(0, run(null, "orig.json", "new.json", "-t", "target.json", "-s", "ADD"));
    assertEquals(json("{\"name\": \"orig\", \"version\": \"1\", \"meta\": {\"a\": 1, \"b\": 2, \"c\": 3}, \"list\": [1, 2]}"), read("target.json"));
    assertEquals(json(ORIGINAL), read("orig.json"));
    assertEquals(json("{\"old\": true}"), read(backup("target")));
  }

  @Test
  public void overrideIntoTheOriginal() throws Exception {
    assertEquals(0, run(null, "orig.json", "new.json", "-s", "OVERRIDE"));
    // Without -t, OVERRIDE writes into orig.json itself: the new values win, b survives because
    // new lacks it, and the old file goes to a backup.
    assertEquals(json("{\"name\": \"new\", \"version\": \"2\", \"meta\": {\"a\": 5, \"b\": 2, \"c\": 3}, \"list\": [3]}"), read("orig.json"));
    assertEquals(json(ORIGINAL), read(backup("orig")));
  }

  @Test
  public void promptInATerminalTakesTheNewValueOnY() throws Exception {
    write("a.json", "{\"x\": 1, \"y\": 2}");
    write("b.json", "{\"x\": 10, \"y\": 20}");
    // No -s is given, so the run prompts for x and y in turn; the test expects "y" to take x's new
    // value while the second answer "yes" leaves y at 2.
    assertEquals(0, run("y\nyes\n", "a.json", "b.json", "-t", "t.json"));
    assertEquals(json("{\"x\": 10, \"y\": 2}"), read("t.json"));
  }

  @Test
  public void promptWithoutAnAnswerKeepsTheOriginalValue() throws Exception {
    write("a.json", "{\"x\": 1, \"y\": 2}");
    write("b.json", "{\"x\": 10, \"y\": 20}");
    // without a terminal, and when the input ends after the first answer
    assertEquals(0, run(null, "a.json", "b.json", "-t", "t.json"));
    assertEquals(json("{\"x\": 1, \"y\": 2}"), read("t.json"));
    // "y\n" answers only the first prompt; after the input ends, the remaining key keeps its
    // original value.
    assertEquals(0, run("y\n", "a.json", "b.json", "-t", "t2.json"));
    assertEquals(json("{\"x\": 10, \"y\": 2}"), read("t2.json"));
  }

  @Test
  public void uiFlagIsAcceptedBeforeReadOnlyKeys() throws Exception {
    // The dialogs need a display; with OVERRIDE nothing is asked.
    assertEquals(0, run(null, "orig.json", "new.json", "-s", "OVERRIDE", "/ui", "-t", "t.json", "-r", "name"));
    assertEquals("orig", read("t.json").get("name"));
    assertEquals("2", read("t.json").get("version"));
  }

  @Test
  public void versionKeyAndReadOnlyKeys() throws Exception {
    // -r takes several keys here: meta/a and list keep their original values, and the versions
    // differ, so OVERRIDE applies to everything else.
    assertEquals(0, run(null, "orig.json", "new.json", "-t", "changed.json", "-s", "OVERRIDE", "-v", "version", "-r", "meta/a", "list"));
    assertEquals(json("{\"name\": \"new\", \"version\": \"2\", \"meta\": {\"a\": 1, \"b\": 2, \"c\": 3}, \"list\": [1, 2]}"), read("changed.json"));
    // Replacing the quoted "2" changes only the version, so both files carry version "1"; equal
    // versions turn OVERRIDE into ADD, and only meta.c is added.
    write("same.json", NEW.replace("\"2\"", "\"1\""));
    assertEquals(0, run(null, "orig.json", "same.json", "-t", "same-version.json", "-s", "OVERRIDE", "-v", "version"));
    assertEquals(json("{\"name\": \"orig\", \"version\": \"1\", \"meta\": {\"a\": 1, \"b\": 2, \"c\": 3}, \"list\": [1, 2]}"), read("same-version.json"));
  }

  @Test
  public void badArgumentsExit1() throws Exception {
    // Exit 1 is expected for no files, a single file, an unknown option, a lower-case strategy
    // name and a template with an inner wildcard; orig.json must stay unchanged afterwards.
    assertEquals(1, run(null));
    assertEquals(1, run(null, "orig.json"));
    assertEquals(1, run(null, "orig.json", "new.json", "-x"));
    assertEquals(1, run(null, "orig.json", "new.json", "-s", "add"));
    assertEquals(1, run(null, "orig.json", "new.json", "-s", "OVERRIDE", "-r", "a/*/b"));
    assertEquals(json(ORIGINAL), read("orig.json"));
  }

  @Test
  public void missingOrMalformedFileExits2() throws Exception {
    write("bad.json", "{\"a\": ");
    write("array.json", "[1]");
    // Exit 2 is expected for a missing original, truncated JSON and a top-level array, and no
    // target file may be created.
    assertEquals(2, run(null, "missing.json", "new.json", "-s", "ADD"));
    assertEquals(2, run(null, "orig.json", "bad.json", "-s", "ADD", "-t", "t.json"));
    assertEquals(2, run(null, "orig.json", "array.json", "-s", "ADD", "-t", "t.json"));
    assertTrue(!new File(tmp.getRoot(), "t.json").exists());
  }

  /**
   * Runs Main in the temp folder and returns its exit code. With input, it runs on a pseudo-terminal
   * (util-linux script), as the console prompt needs one, and the input is typed there.
   */
  private int run(String input, String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Main.class.getName()));
    command.addAll(Arrays.asList(args));
    // With input, the whole command becomes one shell line for script -qec. Each argument is
    // single-quoted, and an embedded quote becomes '\'', so the shell rebuilds the same argument
    // list. The typescript goes to /dev/null.
    if (input != null)
      command = Arrays.asList("script", "-qec",
          command.stream().map(s -> "'" + s.replace("'", "'\\''") + "'").collect(Collectors.joining(" ")), "/dev/null");
    // Output and errors are merged and discarded, so the child can never block on a full pipe.
    Process process = new ProcessBuilder(command).directory(tmp.getRoot())
        .redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
    // Closing stdin after the input ends the input, so a prompt left without an answer does not
    // wait.
    try (OutputStream in = process.getOutputStream()) {
      if (input != null)
        in.write(input.getBytes(StandardCharsets.UTF_8));
    }
    // The wait is bounded, so a hung Main fails the test instead of stalling the build.
    assertTrue("Main did not finish", process.waitFor(60, TimeUnit.SECONDS));
    return process.exitValue();
  }

  private void write(String name, String content) throws Exception {
    Files.write(new File(tmp.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
  }

  private Map<?, ?> read(String name) throws Exception {
    return mapper.readValue(new File(tmp.getRoot(), name), Map.class);
  }

  private Map<?, ?> json(String text) throws Exception {
    return mapper.readValue(text, Map.class);
  }

  /** The one backup of the given file, named with a yyyyMMddHHmmssSSS timestamp. */
  private String backup(String baseName) {
    // baseName goes into a regular expression unescaped, which works for the plain names used
    // here; demanding exactly one match also checks that no extra backup was made.
    String[] backups = tmp.getRoot().list((dir, name) -> name.matches(baseName + "_backup_\\d{17}\\.json"));
    assertEquals(1, backups.length);
    return backups[0];
  }
}
