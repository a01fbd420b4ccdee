package com.ralvaza.jsonMerge;

/**
 * The supported strategies of merging, used when a conflict has to be resolved.
 */
public enum MergeStrategy {
  /**
   * Keep the original value.
   */
  ADD,
  /**
   * Override the original value.
   */
  OVERRIDE,
  /**
   * The merge via prompt: call the conflict prompt code to decide the correct solution.
   */
  PROMPT;
}
