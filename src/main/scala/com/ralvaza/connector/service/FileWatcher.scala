/*
 * Blocks the calling thread forever, watching one existing directory for entries created or
 * deleted in it and handing each entry, as a File under that directory, to the matching callback.
 * If the path does not exist, it returns at once.
 */
package com.ralvaza.connector.service

import java.io.File
import java.nio.file._

import scala.collection.JavaConversions._

object FileWatcher {
  def watchFile(path: String, onCreate: File => Unit = _ => (), onRemove: File => Unit = _ => ()): Unit = {
    val toWatch = FileSystems.getDefault().getPath(path)
    if (Files.exists(toWatch)) {
      val watchService = FileSystems.getDefault().newWatchService();
      var key = toWatch.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
      while (true) {
        try {
          key = watchService.take();
        } catch {
          case ex: InterruptedException => {
            ex.printStackTrace();
          }
        }
        key.pollEvents foreach { event =>
          event.kind() match {
            // The event context is the entry's name relative to the watched directory, so "a.jar"
            // seen in "/c" becomes the File "/c/a.jar".
            case StandardWatchEventKinds.ENTRY_CREATE => onCreate(new File(path, event.context().toString))
            case StandardWatchEventKinds.ENTRY_DELETE => onRemove(new File(path, event.context().toString))
            case StandardWatchEventKinds.OVERFLOW => ()
          }
          key.reset()
        }
      }
    }
  }

}
