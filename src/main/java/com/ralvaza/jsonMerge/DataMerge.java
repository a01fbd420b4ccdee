/*
 * Recursively merges two parsed JSON objects into a new map. call() may first switch the strategy
 * to ADD when a configured version value is equal on both sides, then walks the union of keys. A
 * value present on one side only is taken from that side, nested objects are merged key by key,
 * and any other pair that deepCompare finds unequal goes to resolveConflict. There, read-only keys
 * keep the original, and otherwise the strategy, or under PROMPT the conflict prompt, picks a
 * side. The changesMade flag is shared across the recursion and is only reported in the final log
 * line.
 */
package com.ralvaza.jsonMerge;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Merge the parsed data from 2 JSON data files into the target struct.
 */
public class DataMerge implements Callable<Map<String, Object>> {

  private ConsumerLogger logger;
  private Map<String, Object> originalData;
  private Map<String, Object> newData;
  private MergeStrategy strategy;
  private ConflictPrompt conflictPrompt;
  private Key versionKey;
  private Key[] readOnlyKeys;
  private ObjectMapper mapper;
  /**
   * Set by any branch that takes a value from the new side; it is read only for the summary log in
   * call().
   */
  private boolean changesMade = false;

  public DataMerge(Consumer<String> log,
                   Map<String, Object> originalData,
                   Map<String, Object> newData,
                   MergeStrategy strategy) {
    // Passes no version key, and the empty varargs leave readOnlyKeys as an empty array, whose
    // length call() reads.
    this(log, originalData, newData, strategy, null);
  }

  public DataMerge(Consumer<String> log,
                   Map<String, Object> originalData,
                   Map<String, Object> newData,
                   MergeStrategy strategy,
                   Key versionKey,
                   Key... readOnlyKeys) {
    this(log, originalData, newData, strategy, null, versionKey, readOnlyKeys);
  }

  public DataMerge(Consumer<String> log,
                   Map<String, Object> originalData,
                   Map<String, Object> newData,
                   MergeStrategy strategy,
                   ConflictPrompt conflictPrompt,
                   Key versionKey,
                   Key... readOnlyKeys) {
    this.logger = new ConsumerLogger(log, "data merge");
    this.originalData = Objects.requireNonNull(originalData);
    this.newData = Objects.requireNonNull(newData);
    this.strategy = Objects.requireNonNull(strategy);
    this.conflictPrompt = conflictPrompt;
    // An empty key has a zero-length path, so getVersionValue could not index its first segment.
    if (versionKey != null && versionKey.isEmpty())
      throw new IllegalArgumentException("Version key cannot be empty.");
    this.versionKey = versionKey;
    this.readOnlyKeys = readOnlyKeys;
  }

  /**
   * Call the merge process.
   * @return The resulting struct.
   */
  @Override
  public Map<String, Object> call() {
    logger.log("Merging by %s...", strategy);
    if (this.versionKey != null && (MergeStrategy.PROMPT.equals(strategy)  || MergeStrategy.ADD.equals(strategy)))
      logger.log("WARNING: It doesn't make sense to pass a version key with the strategy " + this.strategy);
    if (this.readOnlyKeys.length > 0 && MergeStrategy.ADD.equals(strategy))
      logger.log("WARNING: It doesn't make sense to pass read only keys with the strategy " + this.strategy);
    // Must run before the merge, since it can replace the strategy with ADD for the whole walk.
    handleVersionKey();
    // Under PROMPT, resolveConflict calls the prompt without a null check, so a console prompt is
    // supplied here when none was given.
    if (this.strategy.equals(MergeStrategy.PROMPT) && this.conflictPrompt == null) {
      this.conflictPrompt = new ConflictPromptConsole();
      logger.log("WARNING: Passed strategy %s but no conflict prompt implementation, defined default: %s",
                 this.strategy, this.conflictPrompt.getClass().getName());
    }
    // The root key is empty, so child keys start at the top-level names; both roots are non-null
    // maps, so merge takes its map branch and the cast holds.
    Map<String, Object> result = (Map<String, Object>) merge(originalData, newData, new Key());
    logger.log("Merge successful, %schanges made", this.changesMade ? "" : "no ");
    return result;
  }

  private void handleVersionKey() {
    // With PROMPT or ADD the version check is skipped and the strategy stays as given.
    if (this.versionKey == null || this.strategy.equals(MergeStrategy.PROMPT)  || this.strategy.equals(MergeStrategy.ADD))
      return;
    Object originalVersion = getVersionValue(this.originalData, 0);
    if (originalVersion == null) {
      logger.log("Version key %s not found in the original data, proceed with %s strategy", this.versionKey, this.strategy);
      return;
    }
    Object newVersion = getVersionValue(this.newData, 0);
    if (newVersion == null) {
      logger.log("Version key %s not found in the new data, proceed with %s strategy", this.versionKey, this.strategy);
      return;
    }
    // Equal versions mean conflicts keep the original, e.g. "2" on both sides turns OVERRIDE into
    // ADD; a missing or differing version keeps the strategy.
    if (deepCompare(originalVersion, newVersion)) {
      this.strategy = MergeStrategy.ADD;
      logger.log("Version key %s = %s in both sides, changed strategy to %s", this.versionKey, originalVersion, this.strategy);
    } else {
      logger.log("Version key %s has changed from %s to %s, proceed with %s strategy", this.versionKey, originalVersion, newVersion, this.strategy);
    }
  }

  /**
   * Walk the version key path in the given data.
   *
   * @param data Either the original or new data.
   * @param pathIndex The index of the current key in the version key path.
   * @return The version value in the requested data.
   */
  private Object getVersionValue(Map<String, Object> data, int pathIndex) {
    // Example: key meta/version on {"meta": {"version": 3}} reads the map at meta, then returns 3
    // at the last index.
    Object currentValue = data.get(this.versionKey.getPath()[pathIndex]);
    // A missing segment, or a non-map value before the last segment, ends the walk with no
    // version.
    if (currentValue == null
        || (pathIndex < this.versionKey.getPath().length - 1 && !(currentValue instanceof Map))) {
      return null;
    }
    if (pathIndex == this.versionKey.getPath().length - 1) {
      // Only numbers and strings count as versions; an object, list or boolean at the end returns
      // null, which handleVersionKey treats as not found.
      return currentValue instanceof Number || currentValue instanceof String
             ? currentValue : null;
    }
    return getVersionValue((Map<String, Object>) currentValue, pathIndex + 1);
  }

  private Object merge(Object originalObject, Object newObject, Key key) {
    // A JSON null on the original side counts as missing too, so {"a": null} against {"a": 1} adds
    // 1 and marks a change.
    if (originalObject == null && newObject != null) {
      logger.log("%s is missing from the original data, adding from new", key);
      changesMade = true;
      return newObject;
    }
    if (originalObject != null && newObject == null) {
      logger.log("%s is missing from the new data, keeping original", key);
      return originalObject;
    }
    // Objects merge key by key; a map facing a list or scalar falls through and is a conflict,
    // because deepCompare sees different classes.
    if (originalObject instanceof Map && newObject instanceof Map) {
      Map<String, Object> originalMap = (Map<String, Object>) originalObject;
      Map<String, Object> newMap = (Map<String, Object>) newObject;
      int capacityEstimate = Math.max(originalMap.size(), newMap.size());
      Map<String, Object> targetMap = new LinkedHashMap<>(capacityEstimate); // LinkedHashMap is needed to keep order
      Set<String> allKeys = new LinkedHashSet<>(capacityEstimate);
      // Original keys keep their order and keys found only in the new data follow them, e.g. {a,
      // b} and {c, a} give a, b, c.
      allKeys.addAll(originalMap.keySet());
      allKeys.addAll(newMap.keySet());
      // A key present on one side passes null for the other, which the first two checks handle;
      // when both are null the value stays null.
      allKeys.forEach(name -> targetMap.put(name, merge(originalMap.get(name),
                                                newMap.get(name),
                                                key.appendKey(name))));
      return targetMap;
    }
    // Lists and scalars are never merged element by element; unequal ones are replaced or kept as
    // a whole.
    if (!deepCompare(originalObject, newObject)) {
      return resolveConflict(originalObject, newObject, key);
    }
    return originalObject;
  }

  private Object resolveConflict(Object originalObject, Object newObject, Key key) {
    if (mapper == null)
      mapper = new ObjectMapper();
    logger.log("Resolving %s conflict:\n\tOriginal value = %s\n\tNew value = %s", key,
               ConsumerLogger.toString(mapper, originalObject),
               ConsumerLogger.toString(mapper, newObject));
    // Checked before the strategy, so a read-only key keeps its original value even under
    // OVERRIDE; a key counts as read-only if any read-only template matches it.
    if (Arrays.stream(this.readOnlyKeys).anyMatch(key::match)) {
      logger.log("%s is defined as read only - keeping the original value", key);
      return originalObject;
    }
    switch (this.strategy) {
      case ADD:
        logger.log("Keeping original value of " + key);
        return originalObject;
      case OVERRIDE:
        logger.log("Assigning new value of " + key);
        this.changesMade = true;
        return newObject;
      case PROMPT:
        // The version key is updated without asking; key.match returns false when no version key
        // was given.
        if (key.match(this.versionKey)) {
          logger.log("Automatically updating version " + key);
          this.changesMade = true;
          return newObject;
        }
        if (this.conflictPrompt.isOverride(key, originalObject, newObject)) {
          logger.log("Chosen by prompt the new value of " + key);
          this.changesMade = true;
          return newObject;
        } else {
          logger.log("Chosen by prompt the original value of " + key);
          return originalObject;
        }
      default:
        throw new UnsupportedOperationException("Unsupported strategy: " + this.strategy);
    }
  }

  /**
   * Recursive comparison between structs.
   */
  public static boolean deepCompare(Object o1, Object o2) {
    // Two nulls are equal; otherwise the classes must match exactly, so Integer 1 differs from
    // Long 1 or Double 1.0 and such a pair goes to resolveConflict.
    if (o1 == null && o2 == null) {
      return true;
    } else if (o1 == null || o2 == null) {
      return false;
    } else if (!o1.getClass().equals(o2.getClass())) {
      return false;
    }
    if (o1 instanceof Map) {
      Map<String, Object> map1 = (Map<String, Object>) o1;
      Map<String, Object> map2 = (Map<String, Object>) o2;
      if (map1.size() != map2.size()) {
        return false;
      }
      // Sizes are already equal, so each map1 entry is checked against map2's value under the same
      // key.
      for (Map.Entry<String, Object> entry : map1.entrySet()) {
        if (!deepCompare(entry.getValue(), map2.get(entry.getKey()))) {
          return false;
        }
      }
      return true;
    } else if (o1 instanceof List) {
      List<Object> list1 = (List<Object>) o1;
      List<Object> list2 = (List<Object>) o2;
      if (list1.size() != list2.size()) {
        return false;
      }
      // Order is ignored: each element of list1 occurs as often in list2 as in list1. With equal
      // sizes, [1, 2] equals [2, 1], but [1, 1, 2] does not equal [1, 2, 2].
      return list1.stream().allMatch(i1 -> list1.stream().filter(i -> deepCompare(i1, i)).count()
          == list2.stream().filter(i2 -> deepCompare(i1, i2)).count());
    }
    // Strings, numbers, booleans and other leaf values compare by equals.
    return o1.equals(o2);
  }
}
