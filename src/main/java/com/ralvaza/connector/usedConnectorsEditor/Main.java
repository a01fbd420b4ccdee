/*
 * Builds the controller from an optional first-argument path and opens its view; any startup
 * failure shows an error and exits with status 1.
 */
package com.ralvaza.connector.usedConnectorsEditor;

public class Main {

  public static void main(String[] args) {
    try {
      new UsedConnectorsView(new UsedConnectorsController(args.length > 0 ? args[0] : null));
    } catch (Throwable t) {
      UsedConnectorsView.error("Initialization", t);
      System.exit(1);
    }
  }
}
