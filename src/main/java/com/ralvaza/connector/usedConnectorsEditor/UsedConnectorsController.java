/*
 * Holds the edited model, a baseline copy taken at each load, and a dirty flag that is true
 * whenever the two differ. Each edit method changes the model and then recomputes dirty. Load,
 * save and open replace the model from disk and reset the baseline. Display choices are kept in a
 * set and written back into the model list in available-connector order, so equality compares them
 * stably. Construction loads the default file or, if that fails, prompts for another.
 */
package com.ralvaza.connector.usedConnectorsEditor;

import java.awt.Component;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;

class UsedConnectorsController {

  private UsedConnectorsAccess access;
  private UsedConnectorsModel initialUsedConnectorsModel;
  private UsedConnectorsModel usedConnectorsModel;
  private boolean dirty;
  private Set<String> displayConnectors;

  UsedConnectorsController(String path) throws IOException {
    access = new UsedConnectorsAccess(path);
    
    try {
      // The chooser opens with no parent, so a cancel still retries the current file and a second
      // failure propagates to the caller.
      load();
    } catch (IOException e) {
      open(null);
    }
  }

  void load() throws IOException {
    usedConnectorsModel = access.get();
    // Sorted by display name before the baseline is copied, so the file's own order is no change.
    usedConnectorsModel.availableConnectors.sort(Comparator.comparing(UsedConnectorsController::getProviderDBName));
    displayConnectors = new HashSet<>(usedConnectorsModel.displayConnectors); // helper collection (easier to work with)
    sortDisplayConnectors();
    // The copy is taken after sorting and pruning, so a fresh load compares equal and dirty
    // becomes false.
    initialUsedConnectorsModel = new UsedConnectorsModel(usedConnectorsModel);
    setDirty();
  }

  void save() throws IOException {
    access.set(usedConnectorsModel);
    load(); // sync with the saved file
  }

  void open(Component parent) throws IOException {
    JFileChooser fileChooser = new JFileChooser();
    boolean ok = fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION;
    // Kept so a failed load can restore the previous installed set along with the previous file.
    Set<String> installedJVMProviders = access.installedJVMProviders;
    
    if (ok) {
      access.configFile = fileChooser.getSelectedFile();
      // A chosen file is treated as having no installed connectors, so isInstalled returns false
      // and no row is bold.
      access.installedJVMProviders = null;
    } else if (parent != null)
      return; // a cancelled dialog from the view keeps the current state
    
    try {
      load(); // if failed fall back to the initial file
      // A successful load makes the chosen file the new fallback.
      access.initialConfigFile = access.configFile;
    } catch (IOException e) {
      access.configFile = access.initialConfigFile;
      access.installedJVMProviders = installedJVMProviders;
      // A failed chosen file, or any failure at startup, propagates.
      throw e;
    }
  }
  
  UsedConnectorsModel getModel() {
    return usedConnectorsModel;
  }

  boolean isDirty() {
    return dirty;
  }
  
  private void setDirty() {
    // Compares by content with the baseline, so reverting an edit by hand clears the flag.
    dirty = !usedConnectorsModel.equals(initialUsedConnectorsModel);
  }
  
  String getCurrentPath() {
    return access.configFile.getPath();
  }
  
  String getCurrentFileName() {
    return access.configFile.getName();
  }

  void setCustomConnectors(boolean customConnectors) {
    usedConnectorsModel.customConnectors = customConnectors;
    setDirty();
  }

  /**
   * Set semantics make a repeated add or remove harmless.
   */
  void markedForDisplay(String connector, boolean display) {
    if (display)
      displayConnectors.add(connector);
    else
      displayConnectors.remove(connector);
    sortDisplayConnectors();
    setDirty();
  }
  
  private void sortDisplayConnectors() {
    usedConnectorsModel.displayConnectors.clear(); // keep the order of the available connectors for equals
    // Connectors marked for display but absent from availableConnectors are dropped here; on load
    // this happens before the baseline copy, so it does not count as a change.
    usedConnectorsModel.availableConnectors.forEach(connector -> {
      if (displayConnectors.contains(connector))
        usedConnectorsModel.displayConnectors.add(connector);
    });
  }
  
  void modifiedExternalConnectorsPath(String externalConnectorsPath) {
    usedConnectorsModel.externalConnectorsPath = externalConnectorsPath;
    setDirty();
  }

  boolean isInstalled(String provider) {
    // Matching ignores case because directory names were lowercased when collected.
    return access.installedJVMProviders != null && access.installedJVMProviders.contains(provider.toLowerCase());
  }

  /**
   * Maps a provider id to its display name, ignoring case; it is also the sort key for the
   * connector list.
   */
  static String getProviderDBName(String provider) {
    switch (provider.toLowerCase()) {
      case "ec2ec"                  : return "Ralvaza ElastiCube";
      case "athena"                 : return "Amazon Athena";
      case "csv"                    : return "CSV";
      case "googleanalytics"        : return "Google Analytics";
      case "genericjdbc"            : return "Generic JDBC";
      case "google spreadsheets"    : return "Google Sheets";
      case "sql"                    : return "Microsoft SQL Server";
      case "oracle"                 : return "Oracle";
      case "redshift"               : return "Amazon Redshift";
      case "snowflakejdbc"          : return "Snowflake";
      case "excel"                  : return "Microsoft Excel";
      case "googleadwords"          : return "Google Ads";
      case "googlebigquery"         : return "Google BigQuery";
      case "memsql"                 : return "MemSQL";
      case "mysql"                  : return "MySQL";
      case "postgresql"             : return "PostgreSQL";
      case "salesforcejdbc"         : return "Salesforce";
      case "mongodb"                : return "MongoDB";
      // Unknown ids get their first character upper-cased, then sql, ql and db upper-cased in the
      // rest: mariadb becomes MariaDB and nosql becomes NoSQL. An empty id throws
      // ArrayIndexOutOfBoundsException.
      default                     :
        return String.valueOf(provider.toCharArray()[0]).toUpperCase() + provider.substring(1)
            .replace("sql", "SQL").replace("ql", "QL").replace("db", "DB");
    }
  }
}
