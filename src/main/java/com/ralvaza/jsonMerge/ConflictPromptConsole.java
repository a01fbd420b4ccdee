package com.ralvaza.jsonMerge;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Provide a solution to a conflict by prompting to the console.
 */
public class ConflictPromptConsole implements ConflictPrompt {

  private String originalPath;
  private String newPath;
  private ObjectMapper mapper = new ObjectMapper();

  public ConflictPromptConsole() {
  }

  public ConflictPromptConsole(String originalPath, String newPath) {
    this.originalPath = originalPath;
    this.newPath = newPath;
  }

  @Override
  public boolean isOverride(Key key, Object origValue, Object newValue) {
    // A null or empty path is left out of the question, as happens with the no-argument
    // constructor.
    System.out.print(String.format("Merge%s%s attempts to update key %s from %s to %s. Proceed (Y/N)? ",
        originalPath != null && !originalPath.isEmpty() ? " from " + originalPath : "",
        newPath != null && !newPath.isEmpty() ? " to " + newPath : "",
        key,
        ConsumerLogger.toString(mapper, origValue),
        ConsumerLogger.toString(mapper, newValue)));
    // Only a reply of exactly "y" or "Y" overrides; "yes", a blank line, added spaces, no terminal
    // or the end of input keep the original value.
    String reply = System.console() != null ? System.console().readLine() : null;
    return reply != null && reply.toLowerCase().equals("y");
  }
}
