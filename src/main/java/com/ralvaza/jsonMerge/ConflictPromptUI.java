package com.ralvaza.jsonMerge;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.swing.JOptionPane;

/**
 * Provide a solution to a conflict by prompting a pop-up window with a yes/no answer.
 */
public class ConflictPromptUI implements ConflictPrompt {

  private static final int VALUE_MAX_LENGTH = 150;

  private String originalPath;
  private String newPath;
  private ObjectMapper mapper = new ObjectMapper();

  public ConflictPromptUI(String originalPath, String newPath) {
    this.originalPath = originalPath;
    this.newPath = newPath;
  }

  @Override
  public boolean isOverride(Key key, Object origValue, Object newValue) {
    // Only Yes overrides; No or closing the dialog keeps the original value.
    return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
        String.format("Merge%s%s attempts to update key %s:\nOld: %s\nNew: %s.\nProceed?",
        originalPath != null && !originalPath.isEmpty() ? " from " + originalPath : "",
        newPath != null && !newPath.isEmpty() ? " to " + newPath : "",
        key,
        cut(ConsumerLogger.toString(mapper, origValue)),
        cut(ConsumerLogger.toString(mapper, newValue))),
        "JSON Merge Conflict", JOptionPane.YES_NO_OPTION);
  }

  /**
   * Caps each value at VALUE_MAX_LENGTH characters: a 200-character value becomes its first 147
   * characters plus "...", 150 in all.
   */
  private String cut(String value) {
    return value.length() > VALUE_MAX_LENGTH ? value.substring(0, VALUE_MAX_LENGTH - 3) + "..." : value;
  }
}
