/*
 * Finds the connector config file and reads or writes it as JSON through Jackson. An explicit path
 * wins; otherwise a fixed Windows folder under ProgramFiles or a fixed Unix folder is used. On
 * Windows with no path, the lowercased names of installed JVM connectors are also collected. The
 * controller later swaps configFile and installedJVMProviders when another file is opened.
 */
package com.ralvaza.connector.usedConnectorsEditor;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class UsedConnectorsAccess {

  File initialConfigFile;
  File configFile;
  /**
   * Stays null unless filled on Windows with no explicit path; a listing error also leaves it
   * null.
   */
  Set<String> installedJVMProviders = null;
  private ObjectMapper mapper;

  UsedConnectorsAccess(String path) {
    mapper = new ObjectMapper();

    if (path != null)
      initialConfigFile = new File(path);
    else if (isWindows()) {
      initialConfigFile = new File(
          Paths.get(System.getenv("ProgramFiles"), "Ralvaza", "DataConnectors", "JVMContainer", "bin").toString(),
          "usedConnectors.json");
      fillWindowsInstalledJVMProviders();
    } else
      initialConfigFile = new File("/opt/ralvaza/storage/connectors", "usedConnectors.json");

    // configFile is the file in use; initialConfigFile is the fallback the controller restores
    // when opening another file fails.
    configFile = initialConfigFile;
  }

  static boolean isWindows() {
    return System.getProperty("os.name").toLowerCase().contains("windows");
  }

  private void fillWindowsInstalledJVMProviders() {
    try (Stream<Path> connectors = Files
          .list(Paths.get(System.getenv("ProgramFiles"), "Ralvaza", "DataConnectors", "JVMContainer", "Connectors"))) {
      installedJVMProviders = connectors
          .map(Path::getFileName).map(Path::toString).map(String::toLowerCase).collect(Collectors.toSet());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  UsedConnectorsModel get() throws IOException {
    return mapper.readValue(configFile, UsedConnectorsModel.class);
  }

  void set(UsedConnectorsModel usedConnectorsModel) throws IOException {
    // Writes indented JSON, replacing the file's content.
    mapper.writerWithDefaultPrettyPrinter().writeValue(configFile, usedConnectorsModel);
  }
}
