package com.ralvaza.common.excelwrapper.util

import java.io.File
import java.nio.file.Path

import org.json4s.jackson.JsonMethods.parse
import org.json4s.{DefaultFormats, Formats}

/**
 * Checks that files lie in the directories the connector's description.json allows:
 * {"directoryWhitelist": ["/data/excel", "shared"]} (relative entries are taken from the folder of
 * description.json; subfolders are allowed too).
 */
class DirectoriesVerifier {
  private implicit val formats: Formats = DefaultFormats

  private var restrictedDirectory: String = ""

  /** The folder of the first refused file. */
  def getRestrictedDirectory: String = restrictedDirectory

  /**
   * True when whitelisting is not enforced, when description.json holds no whitelist, or when every
   * file lies under a whitelisted directory or the test folder. A whitelist that is not a list of
   * strings throws org.json4s.MappingException.
   */
  def checkFilesPath(filesPath: Array[String], enforceWhitelisting: Boolean, testFolder: String,
                     descriptionFile: File): Boolean = {
    if (!enforceWhitelisting) {
      true
    } else {
      (parse(descriptionFile) \ "directoryWhitelist").extract[Option[List[String]]] match {
        case None => true
        case Some(whitelist) =>
          val allowed = new File(testFolder).getCanonicalFile.toPath :: whitelist.map { d =>
            val dir = new File(d)
            (if (dir.isAbsolute) dir else new File(descriptionFile.getAbsoluteFile.getParentFile, d)).getCanonicalFile.toPath
          }
          val folders: Seq[Path] = filesPath.map(f => new File(f).getCanonicalFile.getParentFile.toPath)
          folders.find(folder => !allowed.exists(folder.startsWith)) match {
            case Some(folder) =>
              restrictedDirectory = folder.toString
              false
            case None => true
          }
      }
    }
  }
}
