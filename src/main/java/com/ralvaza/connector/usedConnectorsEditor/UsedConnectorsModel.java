/*
 * Plain data holder mapped to and from the JSON config. Public fields and a no-argument
 * constructor let Jackson fill it, and the copy constructor gives the controller a separate
 * baseline. Equality covers every field and the order of both lists, which the controller uses to
 * detect unsaved changes.
 */
package com.ralvaza.connector.usedConnectorsEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UsedConnectorsModel {

  public boolean customConnectors;
  public List<String> availableConnectors;
  public List<String> displayConnectors;
  public String externalConnectorsPath;
  
  public UsedConnectorsModel() { }
  
  /**
   * Throws NullPointerException if either list in the source is null, since the ArrayList copy
   * constructor rejects null.
   */
  UsedConnectorsModel(UsedConnectorsModel usedConnectorsModel) {
    customConnectors = usedConnectorsModel.customConnectors;
    availableConnectors = new ArrayList<String>(usedConnectorsModel.availableConnectors);
    displayConnectors = new ArrayList<String>(usedConnectorsModel.displayConnectors);
    externalConnectorsPath = usedConnectorsModel.externalConnectorsPath;
  }
  
  /**
   * Lists are compared element by element in order. A null list on this object throws
   * NullPointerException.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof UsedConnectorsModel) {
      UsedConnectorsModel ucm = (UsedConnectorsModel)obj;
      // Size checks come first, so the index loops below never read past the end of the other
      // object's lists.
      if (customConnectors != ucm.customConnectors
        || availableConnectors.size() != ucm.availableConnectors.size()
        || displayConnectors.size() != ucm.displayConnectors.size()
        || !Objects.equals(externalConnectorsPath, ucm.externalConnectorsPath)) return false;
      for (int i = 0; i < availableConnectors.size(); i++)
        if (!availableConnectors.get(i).equals(ucm.availableConnectors.get(i))) return false;
      for (int i = 0; i < displayConnectors.size(); i++)
        if (!displayConnectors.get(i).equals(ucm.displayConnectors.get(i))) return false;
      return true;
    }
    return false;
  }
}
