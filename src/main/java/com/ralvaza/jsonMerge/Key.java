/*
 * Parses a path string such as "metadata/name" into segments and matches concrete keys against
 * templates. A trailing "*" makes a root template that matches keys below its prefix, and a
 * leading "*" makes a leaf template that matches keys ending with its segments. appendKey builds
 * the concrete child keys that DataMerge passes to match.
 */
package com.ralvaza.jsonMerge;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The key of a JSON value in a struct.
 */
public class Key {
  /**
   * The delimiter between key paths.
   */
  public static final char DELIMITER = '/';
  private static final String ESCAPED_DELIMITER = "#ESCAPED_DELIMITER#";

  /**
   * The template for a root or leaf of a tree.
   */
  public static final String ALL = "*";
  private static final String ESCAPED_ALL = "#ESCAPED_ALL#";

  /**
   * The nested path in the struct.
   */
  private String[] path;

  /**
   * The name of the last key in the path.
   */
  private String name;

  private boolean isRootTemplate = false;
  private boolean isLeafTemplate = false;
  private boolean isEmpty = false;

  public Key(String... keyPath) {
    this(String.join(String.valueOf(DELIMITER), keyPath));
  }

  public Key(String keyPath) {
    if (keyPath.isEmpty()) {
      this.path = new String[0];
      this.isEmpty = true;
      return;
    }
    // Doubled characters are swapped for placeholders before splitting, e.g. "in//name" stays one
    // segment and is restored as "in/name", and "in**name" ends as "in*name".
    keyPath = keyPath.
        replace(String.format("%s%s", DELIMITER, DELIMITER), ESCAPED_DELIMITER).
        replace(String.format("%s%s", ALL, ALL), ESCAPED_ALL);
    // StringUtils.split drops empty tokens, so leading or trailing delimiters add no segments.
    this.path = Arrays.stream(StringUtils.split(keyPath, DELIMITER)).
        map(s -> s.replace(ESCAPED_DELIMITER, String.valueOf(DELIMITER))).
        toArray(String[]::new);
    isRootTemplate = this.path[this.path.length - 1].equals(ALL);
    isLeafTemplate = this.path[0].equals(ALL);
    if (isRootTemplate || isLeafTemplate) {
      this.path = ArrayUtils.removeElement(path, ALL);
    }
    if (String.join("", path).contains(ALL) || isRootTemplate && isLeafTemplate) {
      throw new IllegalArgumentException("Illegal placement of the " + ALL + " tag.");
    }
    this.path = Arrays.stream(this.path).map(s -> s.replace(ESCAPED_ALL, ALL)).toArray(String[]::new);
    this.name = this.path[this.path.length - 1];
  }

  private Key(String[] path, String name) {
    // ArrayUtils.add returns a new array, so the parent key's path is unchanged; child keys are
    // never templates.
    this.path = ArrayUtils.add(path, name);
    this.name = name;
  }

  public Key appendKey(String name) {
    return new Key(this.path, name);
  }

  String[] getPath() {
    return path;
  }

  boolean isEmpty() {
    return isEmpty;
  }

  public boolean match(Key template) {
    if (template == null) {
      return false;
    }
    if (template.isRootTemplate) {
      if (template.path.length >= this.path.length) {
        return false;
      }
      for (int i = 0; i < template.path.length; i++) {
        if (!template.path[i].equals(this.path[i])) {
          return false;
        }
      }
      return true;
    }
    if (template.isLeafTemplate) {
      if (template.path.length > this.path.length) {
        return false;
      }
      for (int i = 1; i <= template.path.length; i++) {
        if (!template.path[template.path.length - i].equals(this.path[this.path.length - i])) {
          return false;
        }
      }
      return true;
    }
    return Arrays.equals(template.path, this.path);
  }

  @Override
  public String toString() {
    return "[" + String.join("][", path) + "]"
           + (isRootTemplate ? " (root template)" : (isLeafTemplate ? " (leaf template)" : ""));
  }

}
