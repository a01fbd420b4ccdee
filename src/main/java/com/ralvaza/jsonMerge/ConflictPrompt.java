package com.ralvaza.jsonMerge;

/**
 * An interface for code to run when a conflict needs to be resolved and the strategy is {@link MergeStrategy#PROMPT}.
 */
public interface ConflictPrompt {

  /**
   * Define how to resolve a conflict. The implementation doesn't have to be focused on overriding:
   * if {@code true} is returned, the new side overrides the original side, if {@code false} - the original side is kept.
   *
   * @param key       JSON key of the conflict.
   * @param origValue JSON original side value.
   * @param newValue  JSON new side value.
   * @return {@code true} for the new side, {@code false} for the original side.
   */
  boolean isOverride(Key key, Object origValue, Object newValue);

}
