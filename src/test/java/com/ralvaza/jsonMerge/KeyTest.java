package com.ralvaza.jsonMerge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class KeyTest {

  /** A key as DataMerge builds it while walking the data. */
  private static Key at(String... names) {
    Key key = new Key();
    for (String name : names)
      key = key.appendKey(name);
    return key;
  }

  @Test
  public void matching() {
    assertTrue(at("meta", "a").match(new Key("meta/a")));
    assertFalse(at("meta", "a").match(new Key("meta")));
    assertFalse(at("meta").match(new Key("meta/a")));
    assertFalse(at("meta", "a").match(null));
    // */a: any root, or none
    assertTrue(at("a").match(new Key("*/a")));
    assertTrue(at("x", "meta", "a").match(new Key("*/meta/a")));
    assertFalse(at("meta", "b").match(new Key("*/a")));
    // meta/*: everything under meta, not meta itself
    assertTrue(at("meta", "a", "b").match(new Key("meta/*")));
    assertFalse(at("meta").match(new Key("meta/*")));
    assertFalse(at("other", "a").match(new Key("meta/*")));
  }

  @Test
  public void escaping() {
    // A doubled slash stands for a slash inside one name, so in//name is the single name
    // "in/name", not two levels.
    assertTrue(at("in/name").match(new Key("in//name")));
    assertFalse(at("in", "name").match(new Key("in//name")));
    assertTrue(at("in*name").match(new Key("in**name")));
    assertTrue(at("*").match(new Key("**")));
    // Leading and trailing slashes are ignored, so /meta/a/ matches the same keys as meta/a.
    assertTrue(at("meta", "a").match(new Key("/meta/a/")));
  }

  @Test
  public void illegalTemplates() {
    // Refused here: a lone wildcard, wildcards at both ends, one in the middle, and a single star
    // inside a name (only ** stands for a literal star).
    for (String template : new String[] {"*", "*/template/*", "temp/*/late", "a*"})
      try {
        new Key(template);
        fail(template);
      } catch (IllegalArgumentException expected) {
      }
  }
}
