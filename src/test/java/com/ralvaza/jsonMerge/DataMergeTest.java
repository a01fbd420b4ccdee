/*
 * Tests the merge on in-memory JSON that Jackson parses into maps and lists. The merge helper
 * builds a DataMerge with a silent log and a prompt that records each key it is asked about and
 * keeps the original value. PROMPT runs therefore show which keys were conflicts and leave the
 * original values in place. The tests cover read-only key templates, the version key that can turn
 * OVERRIDE into ADD, and list comparison that ignores order.
 */
package com.ralvaza.jsonMerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class DataMergeTest {

  private static final ObjectMapper mapper = new ObjectMapper();
  /**
   * Shared by all merge calls within one test; JUnit makes a new instance for each test, so it
   * starts empty every time.
   */
  private final List<String> asked = new ArrayList<>();
  /** Records the keys it is asked about and keeps the original value. */
  private final ConflictPrompt keepOriginal = (key, origValue, newValue) -> {
    // toString of a one-level key gives text such as "[c]", which is what the assertions expect.
    asked.add(key.toString());
    return false;
  };

  private static Object json(String text) throws Exception {
    return mapper.readValue(text, Object.class);
  }

  private Map<String, Object> merge(String original, String updated, MergeStrategy strategy, String versionKey,
                                    String... readOnlyKeys) throws Exception {
    // A null versionKey means no version key at all; an empty string is passed to Key, which the
    // emptyVersionKeyIsRefused test expects to throw.
    return new DataMerge(s -> { }, (Map<String, Object>) json(original), (Map<String, Object>) json(updated), strategy,
        keepOriginal, versionKey != null ? new Key(versionKey) : null,
        Arrays.stream(readOnlyKeys).map(Key::new).toArray(Key[]::new)).call();
  }

  @Test
  public void readOnlyKeysWinOverOverrideAndMissingValuesAreAdded() throws Exception {
    String original = "{\"meta\": {\"a\": 1, \"b\": 1}, \"tree\": {\"x\": 1}, \"c\": 1}";
    String updated = "{\"meta\": {\"a\": 2, \"b\": 2, \"n\": 2}, \"tree\": {\"x\": 2, \"y\": 2}, \"c\": 2}";
    assertEquals(json("{\"meta\": {\"a\": 1, \"b\": 1, \"n\": 2}, \"tree\": {\"x\": 1, \"y\": 2}, \"c\": 2}"),
        merge(original, updated, MergeStrategy.OVERRIDE, null, "meta/a", "*/b", "tree/*"));
    // under PROMPT a read-only key is not asked about
    merge(original, updated, MergeStrategy.PROMPT, null, "meta/a", "*/b", "tree/*");
    // Only c is asked about: the OVERRIDE call never prompts, and under PROMPT the read-only
    // meta/a, meta/b and tree/x are skipped.
    assertEquals(Arrays.asList("[c]"), asked);
  }

  @Test
  public void versionKey() throws Exception {
    String original = "{\"m\": {\"v\": 1}, \"x\": 1}";
    // equal versions turn OVERRIDE into ADD
    assertEquals(json(original), merge(original, "{\"m\": {\"v\": 1}, \"x\": 2}", MergeStrategy.OVERRIDE, "m/v"));
    // a changed or missing version, or one that is not a string or number, keeps OVERRIDE
    assertEquals(json("{\"m\": {\"v\": 2}, \"x\": 2}"), merge(original, "{\"m\": {\"v\": 2}, \"x\": 2}", MergeStrategy.OVERRIDE, "m/v"));
    assertEquals(json("{\"m\": {\"v\": 1}, \"x\": 2}"), merge(original, "{\"x\": 2}", MergeStrategy.OVERRIDE, "m/v"));
    // A boolean version does not count as equal versions, so OVERRIDE still replaces x with 2.
    assertEquals(json("{\"v\": true, \"x\": 2}"), merge("{\"v\": true, \"x\": 1}", "{\"v\": true, \"x\": 2}", MergeStrategy.OVERRIDE, "v"));
    // PROMPT updates the version without asking
    assertEquals(json("{\"m\": {\"v\": 2}, \"x\": 1}"), merge(original, "{\"m\": {\"v\": 2}, \"x\": 2}", MergeStrategy.PROMPT, "m/v"));
    // Only x is asked about: the earlier calls use OVERRIDE, and under PROMPT the changed m/v is
    // taken without a prompt while the prompt keeps x at 1.
    assertEquals(Arrays.asList("[x]"), asked);
  }

  @Test(expected = IllegalArgumentException.class)
  public void emptyVersionKeyIsRefused() throws Exception {
    merge("{}", "{}", MergeStrategy.OVERRIDE, "");
  }

  @Test
  public void listsAreComparedWholeIgnoringOrder() throws Exception {
    assertTrue(DataMerge.deepCompare(json("[1, 2]"), json("[2, 1]")));
    assertTrue(DataMerge.deepCompare(json("[{\"a\": [1, 2]}]"), json("[{\"a\": [2, 1]}]")));
    assertFalse(DataMerge.deepCompare(json("[1, 2]"), json("[1, 2, 3]")));
    assertFalse(DataMerge.deepCompare(json("[{\"a\": 1}]"), json("[{\"a\": 2}]")));
    // The number 1 and the string "1" differ, so the comparison keeps JSON types apart.
    assertFalse(DataMerge.deepCompare(json("[1]"), json("[\"1\"]")));
    // a reordered list is no conflict; a changed one is replaced whole
    assertEquals(json("{\"l\": [1, 2]}"), merge("{\"l\": [1, 2]}", "{\"l\": [2, 1]}", MergeStrategy.OVERRIDE, null));
    assertEquals(json("{\"l\": [2, 3]}"), merge("{\"l\": [1, 2]}", "{\"l\": [2, 3]}", MergeStrategy.OVERRIDE, null));
  }

  @Test
  public void listsWithOtherElementCountsAreOverridden() throws Exception {
    // Both lists have the same length and the same distinct elements but different counts, and the
    // new list is taken, so the comparison counts duplicates rather than only checking
    // containment.
    assertEquals(json("{\"l\": [1, 2, 2]}"), merge("{\"l\": [1, 1, 2]}", "{\"l\": [1, 2, 2]}", MergeStrategy.OVERRIDE, null));
  }
}
