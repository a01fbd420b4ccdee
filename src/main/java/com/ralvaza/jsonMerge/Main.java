/*
 * Command-line entry point: parseArguments fills static fields from the arguments, process builds
 * a JSONMerge from them and runs it, and the resulting ReturnCode's ordinal becomes the exit
 * status, so 0 is success, 1 bad arguments, 2 an IO error and 3 any other failure. Options may
 * follow the two file paths in any order, except that everything after -r is taken as a read-only
 * key.
 */
package com.ralvaza.jsonMerge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Main {

  private static String originalPath;
  private static String newPath;
  private static String targetPath;
  private static String strategy;
  private static boolean uiMode = false;
  private static ConflictPrompt conflictPrompt;
  private static String versionKey;
  private static String[] readOnlyKeys;

  public static void main(String[] args) {
    try {
      // The enum order sets the exit codes, so reordering ReturnCode changes them.
      System.exit(process(args).ordinal());
    } catch (Throwable t) {
      handleError(t);
      t.printStackTrace();
      // Reached by anything process does not catch, e.g. an empty -v value, which DataMerge
      // rejects with IllegalArgumentException during the merge.
      System.exit(ReturnCode.GeneralError.ordinal());
    }
  }

  private static ReturnCode process(String... args) {
    JSONMerge merge;
    try {
      parseArguments(args);
      merge = new JSONMerge(System.out::println, originalPath, newPath,
                            targetPath, strategy, conflictPrompt, versionKey, readOnlyKeys);
    } catch (Exception e) {
      // Failures while parsing or building the merge, such as an unknown option, an unknown
      // strategy name or a misplaced "*" in a key, print the usage and return BadArguments.
      handleError(e);
      help();
      return ReturnCode.BadArguments;
    }
    try {
      merge.call();
    } catch (IOException e) {
      handleError(e);
      return ReturnCode.IOError;
    }
    return ReturnCode.Success;
  }

  private static void parseArguments(String[] args) {
    if (args.length < 2)
      throw new IllegalArgumentException("Too few arguments.");
    int arg = 0;
    originalPath = args[arg++];
    newPath = args[arg++];
    boolean reachedReadOnlyKeys = false;
    List<String> readOnlyKeysList = new ArrayList<>();
    while (arg < args.length) {
      String next = args[arg++];
      if (reachedReadOnlyKeys) {
        readOnlyKeysList.add(next);
        continue;
      } else try {
        switch (next.toLowerCase()) {
          case "-t":
            // The next argument is taken as the value whatever it is, so "-t -s" sets the target
            // to "-s".
            targetPath = args[arg++];
            break;
          case "-s":
            strategy = args[arg++];
            break;
          case "-v":
            versionKey = args[arg++];
            break;
          case "-r":
            reachedReadOnlyKeys = true;
            break;
          case "/ui":
            setUIMode();
            break;
          default:
            throw new IllegalArgumentException("Unexpected argument: " + next);
        }
      } catch (IndexOutOfBoundsException ignored) {
        System.out.println("WARNING: An optional argument without value: " + next);
      }
    }
    readOnlyKeys = readOnlyKeysList.toArray(new String[0]);
    // A prompt is built for every strategy, but DataMerge consults it only under PROMPT.
    conflictPrompt = uiMode ? new ConflictPromptUI(originalPath, newPath) : new ConflictPromptConsole(originalPath, newPath);
  }

  private static void setUIMode() {
    uiMode = true;
    System.out.println("WARNING: Make sure UI is supported in your environment");
    try {
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        // Nimbus is used only if installed; any failure here is ignored and the default look and
        // feel stays.
        if ("Nimbus".equals(info.getName())) {
          UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
    } catch (Throwable ignored) {
    }
  }

  private static void handleError(Throwable t) {
    // The original path is prefixed once parsing has set it, and in UI mode the message is also
    // shown in a dialog.
    String message = (originalPath != null ? originalPath + " merge: " : "") + t.toString();
    System.err.println(message);
    if (uiMode)
      JOptionPane.showMessageDialog(null, message, "JSON Merge", JOptionPane.ERROR_MESSAGE);
  }

  private static void help() {
    System.out.println("jsonMerge <original> <new> [-t <target>] [-s <strategy>] [/ui] [-v <version_key>] [-r <read only keys ...>]\n" +
        "\n" +
        "Required arguments:\n" +
        sp() + "<original> - Original file path, must exist.\n" +
        sp() + "<new> - New file path, must exist.\n" +
        "\n" +
        "Optional arguments:\n" +
        sp() + "-t - Target file path. If exists, will be overridden. If not given, the original will be the default target. Either way, the target is backed up with a timestamp.\n" +
        sp() + "-s - Strategy: ADD, OVERRIDE, PROMPT (default). Lists are not merged - either overridden or not.\n" +
        sp() + "-v - Version key, e.g. fileVersion. If given, exists in new file, is a string or number, is equal in original file, and the strategy is not PROMPT, the strategy is set to ADD. Note that both the case of a different version and a missing version are always considered an upgrade. Version key update is not prompted.\n" +
        sp() + "-r - Read only keys list. Must come last. If a read only value is missing, it will be added.\n" +
        "\n" +
        "Flags:\n" +
        sp() + "/ui - UI mode: Prompt in a dialog rather than console, error messages are displayed rather than just being printed.\n" +
        "\n" +
        "Additional info:\n" +
        sp() + "- JSON keys in the arguments are nested by '" + Key.DELIMITER + "', e.g. metadata" + Key.DELIMITER + "name. Escaped by itself, e.g. in" + Key.DELIMITER + Key.DELIMITER + "name.\n" +
        sp() + "- If the key root is not important or is optional, use '" + Key.ALL + "', e.g. " + Key.ALL + "" + Key.DELIMITER + "metadata. Escaped by itself, e.g. in" + Key.ALL + Key.ALL + "name.\n" +
        sp() + "- If a logic is to be applied on all keys in a tree, use '" + Key.ALL + "' as such: treeName" + Key.DELIMITER + Key.ALL + ".\n" +
        sp() + "- Other template types like " + Key.ALL + "" + Key.DELIMITER + "template" + Key.DELIMITER + Key.ALL + " or temp" + Key.DELIMITER + Key.ALL + "" + Key.DELIMITER + "late are illegal.\n" +
        sp() + "- stdout and stderr are used for logs and errors output.\n" +
        sp() + "- Return codes: 0 = success; 1 = bad arguments; 2 = IO error; 3 = general error; other = external termination.");
  }

  /**
   * Supplies the one-space indent for the help lines.
   */
  private static String sp() {
    return " ";
  }
}
