/*
 * Merges two JSON files on disk into a target file, which defaults to the original file. call()
 * reads both files, and if their trimmed text is identical only copies the original over a
 * different target; otherwise it parses both as JSON objects, hands them to DataMerge, backs up an
 * existing target, deletes it and writes the merged map pretty-printed. Fields carry state between
 * these steps, so parseContent must run before writeTarget, which reuses its mapper. The backup
 * path is returned, or null when no backup was made.
 */
package com.ralvaza.jsonMerge;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Merge 2 JSON data files for the target file.
 */
public class JSONMerge implements Callable<String> {

  private ConsumerLogger logger;
  private String originalPath;
  private String newPath;
  private String targetPath;
  private String backupPath;
  private MergeStrategy strategy;
  private ConflictPrompt conflictPrompt;
  private Key versionKey;
  private Key[] readOnlyKeys;
  private String originalContent;
  private String newContent;
  private ObjectMapper mapper;
  private Map<String, Object> originalData;
  private Map<String, Object> newData;
  private Map<String, Object> targetData;

  public JSONMerge(Consumer<String> log,
                   String originalPath,
                   String newPath,
                   String targetPath,
                   String strategy,
                   ConflictPrompt conflictPrompt,
                   String versionKey,
                   String... readOnlyKeys) {
    // MergeStrategy.valueOf needs the exact constant name, so "add" throws
    // IllegalArgumentException; a null strategy stays null and becomes PROMPT below. Key parsing
    // can also throw here for a misplaced "*".
    this(log, originalPath, newPath, targetPath, strategy != null ? MergeStrategy.valueOf(strategy) : null,
        conflictPrompt, versionKey != null ? new Key(versionKey) : null,
        Arrays.stream(readOnlyKeys).map(Key::new).toArray(Key[]::new));
  }

  public JSONMerge(Consumer<String> log,
                   String originalPath,
                   String newPath,
                   MergeStrategy strategy) {
    this(log, originalPath, newPath, null, strategy);
  }

  public JSONMerge(Consumer<String> log,
               String originalPath,
               String newPath,
               String targetPath,
               MergeStrategy strategy) {
    this(log, originalPath, newPath, targetPath, strategy, null);
  }

  public JSONMerge(Consumer<String> log,
                   String originalPath,
                   String newPath,
                   String targetPath,
                   MergeStrategy strategy,
                   Key versionKey,
                   Key... readOnlyKeys) {
    this(log, originalPath, newPath, targetPath, strategy, null, versionKey, readOnlyKeys);
  }

  public JSONMerge(Consumer<String> log,
                   String originalPath,
                   String newPath,
                   String targetPath,
                   MergeStrategy strategy,
                   ConflictPrompt conflictPrompt,
                   Key versionKey,
                   Key... readOnlyKeys) {
    this.logger = new ConsumerLogger(log, "JSON merge");
    this.originalPath = originalPath;
    this.newPath = newPath;
    // A null target means the merge is written back over the original file.
    this.targetPath = targetPath != null ? targetPath : originalPath;
    // Without a strategy, conflicts are prompted.
    this.strategy = strategy != null ? strategy : MergeStrategy.PROMPT;
    this.conflictPrompt = conflictPrompt;
    this.versionKey = versionKey;
    this.readOnlyKeys = readOnlyKeys;
  }

  /**
   * Call the merge process.
   * @return The path of the backup file.
   */
  @Override
  public String call() throws IOException {
    long start = System.currentTimeMillis();
    logger.log("Merging original %s and new %s into target %s using %s strategy", originalPath, newPath, targetPath, strategy);
    // Both files are read before anything is written, so a missing input throws before the target
    // is touched.
    readContent();
    if (tryTrivialMerge())
      return finish(start, true);
    parseContent();
    targetData = new DataMerge(logger.log, originalData, newData,
        strategy, conflictPrompt, versionKey, readOnlyKeys).call();
    // The backup must come before clearTarget, which deletes the only copy of the existing target.
    backupTarget();
    clearTarget();
    writeTarget();
    return finish(start, false);
  }

  private void readContent() throws IOException {
    logger.log("Reading files content");
    originalContent = readContent(originalPath);
    newContent = readContent(newPath);
  }

  private String readContent(String path) throws IOException {
    // Lines are rejoined with the platform separator and the text trimmed, so two files differing
    // only in line-ending style or surrounding whitespace count as identical.
    return String.join(System.lineSeparator(), Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)).trim();
  }

  private boolean tryTrivialMerge() throws IOException {
    logger.log("Checking trivial merge options");
    if (this.originalContent.trim().equals(this.newContent.trim())) {
      logger.log("%s and %s content is identical", this.originalPath, this.newPath);
      // The original's text is copied as is, without parsing, so an identical pair is never
      // checked to be valid JSON.
      trivialMerge(this.originalPath);
      return true;
    }
    logger.log("Data merge is required");
    return false;
  }

  private void backupTarget() throws IOException {
    // Without an existing target no backup is made and backupPath stays null.
    if (new File(this.targetPath).exists()) {
      logger.log("Backing up existing target: " + this.targetPath);
      // For example "conf.json" becomes "conf_backup_<yyyyMMddHHmmssSSS>.json". Without
      // REPLACE_EXISTING, the copy throws if a file with that name already exists.
      this.backupPath = String.format("%s_backup_%s.json", this.targetPath.replaceFirst("\\.json$", ""), new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
      Files.copy(new File(this.targetPath).toPath(), new File(this.backupPath).toPath());
      logger.log("Backup done, output: " + this.backupPath);
    }
  }

  private void clearTarget() throws IOException  {
    if (new File(this.targetPath).exists()) {
      logger.log("Clearing target: " + this.targetPath);
      Files.delete(new File(this.targetPath).toPath());
    }
  }

  private void writeTarget() throws IOException  {
    logger.log("Writing to target: " + this.targetPath);
    // The mapper exists only after parseContent, so this write is reached only on the data-merge
    // path.
    this.mapper.writerWithDefaultPrettyPrinter().writeValue(new File(this.targetPath), this.targetData);
  }

  private void replaceTarget(String from) throws IOException  {
    logger.log("Writing to target: " + this.targetPath);
    // REPLACE_EXISTING lets the copy overwrite a target that already exists; trivialMerge makes
    // the backup first.
    Files.copy(new File(from).toPath(), new File(this.targetPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  private void trivialMerge(String from) throws IOException {
    // Paths compare as strings, so "a.json" and "./a.json" count as different and take the copy
    // branch.
    if (!from.equals(this.targetPath)) {
      logger.log("Target is %s - writing from %s", this.targetPath, from);
      backupTarget();
      replaceTarget(from);
    } else {
      // No backup is made when the original is the target, so call() returns null.
      logger.log("%s is the target - skipping", from);
    }
  }

  private void parseContent() throws IOException  {
    logger.log("Parsing content");
    this.mapper = new ObjectMapper();
    // Reading into Map.class requires a JSON object at the top level; a top-level array or empty
    // content makes Jackson throw an IOException subtype that call() propagates.
    this.originalData = mapper.readValue(this.originalContent, Map.class);
    this.newData = mapper.readValue(this.newContent, Map.class);
  }

  private String finish(long start, boolean trivial) {
    logger.log(String.format("%s to %s done in %d ms", trivial ? "Trivial merge" : "Merge",
        this.targetPath, System.currentTimeMillis() - start));
    // Null unless backupTarget ran on an existing target.
    return this.backupPath;
  }
}
