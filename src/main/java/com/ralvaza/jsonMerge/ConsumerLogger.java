package com.ralvaza.jsonMerge;

import java.util.function.Consumer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Formats log lines and hands them to a consumer, each prefixed with the name of the part that logs.
 */
public class ConsumerLogger {

  /** The consumer the lines go to; parts that log under their own name take it on. */
  public final Consumer<String> log;
  private final String name;

  public ConsumerLogger(Consumer<String> log, String name) {
    this.log = log;
    this.name = name;
  }

  /**
   * Logs the format filled with the arguments; without arguments the text is logged unchanged,
   * so a '%' in a key or a path needs no escaping.
   */
  public void log(String format, Object... args) {
    if (log != null)
      log.accept(name + ": " + (args.length == 0 ? format : String.format(format, args)));
  }

  /** A value as JSON text. */
  public static String toString(ObjectMapper mapper, Object value) {
    try {
      return mapper.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      return String.valueOf(value);
    }
  }
}
