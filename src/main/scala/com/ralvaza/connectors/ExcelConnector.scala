package com.ralvaza.connectors

import com.ralvaza.ConfigPaths
import com.ralvaza.common.excelwrapper.util.{ExcelWrapperConfig, SheetNameWithRange}
import com.ralvaza.common.excelwrapper.ExcelWrapper
import com.ralvaza.common.typesampler.entity.{DateTimeEntity, TypeEntity}
import com.ralvaza.connectors.exceptions.ConnectorException
import com.ralvaza.connectors.util.{ExcelConnectorDBState, JDBCWrapperHelpers, Parameters}
import org.apache.logging.log4j.{LogManager, Logger}
import org.json4s.NoTypeHints
import org.json4s.jackson.Serialization
import org.json4s.jackson.Serialization.{write => writeJson}

import java.io.{File, FilenameFilter}
import java.nio.file.Paths
import java.text.{NumberFormat, ParsePosition}
import java.util
import java.util.Locale
import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

/**
 * Excel Connector class
 */
class ExcelConnector extends Connector {

  sealed abstract class FileValidation;
  final case class FileOk() extends FileValidation;
  final case class FilePathEmpty() extends FileValidation;
  final case class FileExceedsLimitation() extends FileValidation;

  type SheetWrapper = Map[String, List[ExcelWrapper]]

  private[connectors] case class ConnectorState(parameters: Parameters = Parameters(),
                                                patternsMatching: Option[Seq[TypeEntity]] = None,
                                                unionAll: Boolean = true)

  private[connectors] object ConnectorState {
    def apply(properties: Map[String, String]): ConnectorState = {
      val parameters = Parameters(properties)
      Try(properties.getOrElse("unionAll", ConnectorState().unionAll.toString).toBoolean) match {
        case Success(s) => new ConnectorState(parameters, unionAll = s)
        case Failure(e) =>
          logger.error(s"unionAll properties have to be Boolean value. Cause: $e")
          throw new IllegalArgumentException(s"unionAll properties have to be Boolean value. Cause: $e")
      }
    }
  }

  /**
   * Latest state of the connector
   */
  private[connectors] var connectorState: ConnectorState = ConnectorState()

  /**
   * Logger instance
   */
  private val logger: Logger = LogManager.getLogger()
  implicit val formats = Serialization.formats(NoTypeHints)

  val descriptionJson: ExcelDescriptionJson = {
    val source = scala.io.Source.fromFile(JDBCWrapperHelpers.getConfigPath("description.json"))
    val result = source.mkString
    source.close()
    Serialization.read[ExcelDescriptionJson](result)
  }

  /**
   * Returns all known date/time patterns for the culture of the connection, serialized as JSON
   *
   * @param connection - Connection details structure
   */
  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = {
    logger.info("[getDetails]")
    val locale = getState(connection) match {
      case Some(c) if c.config.culture.nonEmpty => c.config.culture
      case _ => ExcelWrapperConfig().culture
    }
    val transformations = ExcelWrapper.getAllTimePatterns(Locale.forLanguageTag(locale))
    val formats = Serialization.formats(NoTypeHints)
    val json = writeJson(transformations)(formats)
    Map("patterns" -> json).asJava
  }

  /**
   * Validates the provided files and returns the connection that holds the files list and the workbook configuration
   *
   * @param properties - connection properties
   * @return - established connection
   */
  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    logger.info("[openConnection]")
    connectorState = ConnectorState(toMapWithStaticRange(properties))
    getFilesList(connectorState.parameters) match {
      case None =>
        val errorMessage = "File path(es) or folder were not provided"
        logger.error(s"illegal properties: please specify file path(es) or folder")
        throw new IllegalArgumentException(errorMessage)
      case Some(l) =>
        val files = l.map(openFile)
        files.collect { case Left(e) => throw new IllegalArgumentException(s"Provided file is not accessible. Cause: $e") }
        val filesList = files.collect { case Right(file) => file.getAbsolutePath }

        try {
          val testFolder = Paths.get("src", "test", "resources", "test_spreadsheet" ).toString
          val descriptionFile = ConfigPaths.fileInWorkingDir("description.json")
          val directoriesVerifier = new com.ralvaza.common.excelwrapper.util.DirectoriesVerifier()
          if (!directoriesVerifier.checkFilesPath(filesList.toArray,
                properties.getOrDefault("enforceDirectoryWhitelisting", "true").toBoolean,
                testFolder,
                descriptionFile)) {
            throw new ConnectorException( s"Access to ${directoriesVerifier.getRestrictedDirectory} is restricted. Please add it to" +
              " the whitelist or choose a different directory.")
          }
        } catch {
          case e: org.json4s.MappingException =>
            throw new ConnectorException(e.getMessage)
        }

        val maxFileSize = descriptionJson.maxFileSize.getOrElse("500").toInt
        val validation: FileValidation = validateFileSizeLimitation(filesList, maxFileSize)
        validation match {
          case FileExceedsLimitation() => throw new Exception(s"File exceeds limitation of ${maxFileSize} MB")
          case FilePathEmpty() => throw new Exception("File path empty, please insert valid path")
          case _ => ;
        }

         new DatabaseConnection(ExcelConnectorDBState(
          filesList,
          ExcelWrapperConfig(toMapWithStaticRange(properties)).copy(
            trimValues = descriptionJson.trimValues.getOrElse(true)),
          unionAll = properties.getOrDefault("unionAll", "true").toBoolean))

    }
  }

  /**
   * Resets the connector state
   *
   * @param connection - Connection details structure
   */
  override def closeConnection(connection: DatabaseConnection): Unit = {
    logger.info("[closeConnection]")
    connectorState = ConnectorState()
    System.gc()
  }

  /**
   * Get the list of all databases available in this connection
   *
   * @param connection - Connection details structure
   * @return - list of databases
   */
  override def getDbList(connection: DatabaseConnection): java.util.List[String] = {
    List[String]("Default").asJava
  }

  /**
   * Returns list of tables of the loaded workbooks. In union mode only the first workbook is used
   *
   * @param connection   - Initial connection
   * @param databaseName - Database to refer to
   * @return - list of tables
   */
  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    logger.info("[getAllTableSchema]")
    require(getState(connection).isDefined, "Provided connection is not valid (state is not defined)")
    require(getState(connection).map(_.filesList).getOrElse(List()).nonEmpty, "File list was not specified")
    val workbooks = getWorkbooks(connection)
    if(workbooks.isEmpty){
      throw new Exception("File not found. Can't create workbook")
    }

    def allTableSchemas(workbooks: List[ExcelWrapper]): java.util.List[TableSchema] =
      workbooks.flatMap(_.getAllTableSchema).asJava

    val schema = workbooks match {
      case h :: _ if getUnion(connection) => allTableSchemas(List(h))
      case _ => allTableSchemas(workbooks)
    }
    workbooks.foreach(_.close())
    schema
  }

  private def getUnion(connection: DatabaseConnection): Boolean =
    connection.getState.get().asInstanceOf[ExcelConnectorDBState].unionAll

  /**
   * Return information about table and remembers its date/time patterns
   *
   * @param connection   - Initial connection
   * @param databaseName - Database to refer to
   * @param tableName    - Table name
   * @param sql          - sql statement
   * @return - table structure
   */
  override def getTableSchema(connection: DatabaseConnection,
                              databaseName: String,
                              tableName: String,
                              sql: String,
                              fetchRelations: java.lang.Boolean): TableSchema = {
    logger.info("[getTableSchema]")
    require(getState(connection).isDefined, "Provided connection is not valid (state is not defined)")
    require(getState(connection).map(_.filesList).getOrElse(List()).nonEmpty, "File list was not specified")
    require(tableName.nonEmpty, "Table name was not specified")
    val name = if (SheetNameWithRange.containsRange(tableName)) {
      tableName
    } else {
      tableName.concat(getState(connection).flatMap(_.config.staticRange).getOrElse(""))
    }

    val workbooks = getWorkbooks(connection, getWorkbookFilter(databaseName))

    // Takes the schema from the first workbook whose location contains the database name
    def getSchemaAndDatePatterns(remaining: List[ExcelWrapper], name: String): (TableSchema, Seq[TypeEntity]) =
      remaining match {
        case h :: _ if h.getFileLocation.toString.contains(databaseName) =>
          h.getTableSchema(name, getIsHeadersStaticRange(connection)).getOrElse{
            workbooks.foreach(_.close())
            throw new Exception(s"Could not find sheet with name - $tableName")
          }
        case _ :: t => getSchemaAndDatePatterns(t, name)
        case Nil =>
          workbooks.foreach(_.close())
          throw new Exception("File not found. Can't create workbook")
      }

    val (schema, patterns) = getSchemaAndDatePatterns(workbooks, name)

    connectorState = connectorState.copy(patternsMatching = Some(patterns))
    workbooks.foreach(_.close())

    schema
  }

  /**
   * Create instance of the data reader that will enumerate all the data for specified query
   *
   * @param connection - Initial connection
   * @param query      - query to execute
   * @return - instance of DataReader for specified query
   */
  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    logger.info("[createDataReader]")
    require(getState(connection).isDefined, "Provided connection is not valid (state is not defined)")
    require(getState(connection).map(_.filesList).getOrElse(List()).nonEmpty, "File list was not specified")

    val queryWithStaticRange = getState(connection).flatMap(s => s.config.staticRange.map(r =>
        new Query(query.getSchema,
          if (SheetNameWithRange.containsRange(query.getTable)) {
            query.getTable
          } else {
            query.getTable.concat(r)
          },
          query.getColumns, query.getNumberOfRows, query.getSqlExpression, query.getWhereColumn)))
      .getOrElse(query)
    val isHeadersStaticRange = getIsHeadersStaticRange(connection)
    val workBooks = getWorkbooks(connection, getWorkbookFilter(queryWithStaticRange.getSchema))

    val excelReaders: List[ConnectorDataReader] = if (workBooks.isEmpty) {
      throw new Exception("Workbook is not defined")
    } else {
      val locale = getConfig(connection).culture
      val numberFormat = NumberFormat.getInstance(Locale.forLanguageTag(locale)).asInstanceOf[java.text.DecimalFormat]
      numberFormat.setParseBigDecimal(true)
      workBooks.map { wb =>
        //find selected table
        val (schema, patterns) = wb.getTableSchema(queryWithStaticRange.getTable, isHeadersStaticRange)
          .getOrElse {
            workBooks.foreach(_.close())
            throw new Exception(s"Could not find sheet with name - ${queryWithStaticRange.getTable}")
          }
        val patternsMatched = connectorState.patternsMatching.getOrElse(patterns)
        val dtPatterns = patternsMatched.map { dtEntity =>
          //find ordinal in a file
          val index = schema.getColumns.asScala.find(_.getOrdinal == dtEntity.ordinal)
            //find dt entity ordinal in a query
            .fold(-1)(col => queryWithStaticRange.getColumns.asScala.find(_.getName.equals(col.getName)).map(_.getOrdinal.intValue).getOrElse(-1))
          (dtEntity, index)
        }.withFilter { case (_, index) => index > -1 }.map { case (dtEntity, index) => DateTimeEntity(dtEntity.pattern, index) }
        wb.createDataReader(queryWithStaticRange, dtPatterns, isHeadersStaticRange, convertValue(numberFormat))
      }
    }

    val reader = new DataReader(excelReaders)
    if (query.getNumberOfRows.isPresent) new DataReaderWithLimit(reader, query.getNumberOfRows.get) else reader
  }

  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    logger.info("[getNumberOfRows]")
    require(query.getTable.nonEmpty, "Table name was not specified")

    Try(openConnection(properties)) match {
      case Success(connection) =>
        val workBooks = getWorkbooks(connection, getWorkbookFilter(query.getSchema))
        val numberOfRows = if(workBooks.isEmpty){
          throw new Exception("File not found. Cannot create workbook")
        }else {
          workBooks.map(_.getNumberOfRows(query.getTable)).map(_.getOrElse(0L)).foldLeft(0L)(_ + _)
        }
        workBooks.foreach(_.close())
        numberOfRows
      case Failure(e) => throw new Exception("Cannot open connection").initCause(e)
    }
  }

  /**
   * Normalizes decimal values according to the number format of the culture; text that is not a number
   * up to its trailing spaces is handed on as it is
   */
  private def convertValue(numberFormat: java.text.DecimalFormat)(column: ColumnSchema, value: Option[String]): Option[String] = {
    val sqlType = SqlDbType.normalize(column.getSqlDbtype)
    if (sqlType == SqlDbType.Decimal) {
      value.fold(None: Option[String]) { v =>
        val parsePosition = new ParsePosition(0)
        val parsed = numberFormat.parse(v, parsePosition)
        if (parsed == null || parsePosition.getIndex < v.trim.length) {
          value
        } else {
          Some(parsed.toString)
        }
      }
    } else {
      value
    }
  }

  /**
   * Resolves files to import: Excel files of the folder, the files list or the single file path
   */
  private def getFilesList(parameters: Parameters): Option[List[String]] = {
    def getFolderFiles: Option[List[String]] = {
      if (parameters != null) {
        parameters.folder match {
          case Some(f) =>
            val folder = new File(f)
            val filesList = folder.listFiles(new FilenameFilter {
              override def accept(dir: File, name: String): Boolean =
                name.toLowerCase.endsWith(".xls") || name.toLowerCase.endsWith(".xlsx")
            })
            if (filesList == null) {
              throw new Exception(s"Invalid file path: $f. Please verify that file exists")
            }
            Some(filesList.toList.map(_.getCanonicalPath).sorted)
          case None => None
        }
      } else None
    }

    def getFileList: Option[List[String]] = {
      if (parameters != null) {
        parameters.filesToImport match {
          case Some(files) if parameters.folder.isEmpty => Some(files)
          case _ => None
        }
      } else None
    }

    def getSingleFile: Option[List[String]] = {
      if (parameters != null) {
        parameters.filePath match {
          case Some(filePath) if parameters.filesToImport.isEmpty && parameters.folder.isEmpty => Option(List(filePath))
          case _ => None
        }
      } else None
    }

    getFolderFiles orElse getFileList orElse getSingleFile
  }

  /**
   * Get list of loaded workbooks
   *
   * @param connection - workbook for the specified connection
   * @return loaded workbook
   */
  private def getWorkbooks(connection: DatabaseConnection): List[ExcelWrapper] = {
    getWorkbooks(connection, filePath => true)
  }

  /**
   * Gets lists of workbooks for specified connection
   *
   * @param connection connection to the workbooks
   * @param f          filter for files
   * @return list of workbooks for the specified connection
   */
  private def getWorkbooks(connection: DatabaseConnection, f: String => Boolean): List[ExcelWrapper] = {
    val config = getState(connection).map(_.config).getOrElse(ExcelWrapperConfig())
    val filesPath = getState(connection).getOrElse(ExcelConnectorDBState()).filesList
    filesPath.filter(f) match {
      case nonEmpty if nonEmpty.nonEmpty => getWorkbooks(nonEmpty, config)
      case _ => throw new Exception("Couldn't find required file in files list")
    }
  }

  /**
   * load workbooks from filesPath. Use config for workbook configuration
   *
   * @param filesList filesPath of the files to the load
   * @param config     configuration for the workbooks
   * @return list of loaded workbooks
   */
  private def getWorkbooks(filesList: List[String], config: ExcelWrapperConfig): List[ExcelWrapper] = {
    val files = filesList.view.map(openFile)
    files.collect { case Left(e) => logger.warn(e) }.force
    files.collect { case Right(file) => new ExcelWrapper(file, deleteFile = false, config, descriptionJson.isZipBombCheckingEnabled.getOrElse(true)) }.toList
      }

  /**
   * Tries to open file that was sent to connector
   *
   * @param path file path to the file
   * @return File instance
   */
  private def openFile(path: String): Either[String, File] = {
    new File(path) match {
      case f if !f.exists => Left(s"${f.getAbsoluteFile} does not exists")
      case f if !f.isFile => Left(s"${f.getAbsoluteFile} is not a file")
      case f if !f.canRead => Left(s"Can't read file ${f.getAbsoluteFile}")
      case f => Right(f)
    }
  }

  private def getWorkbookFilter(filePath: String) : String => Boolean = {
    if(connectorState.unionAll || filePath.isEmpty){
      _ => true
    }else{
      _.equalsIgnoreCase(filePath)
    }
  }

  /**
   * Returns latest connector state from connection or None if not exists
   *
   * @param connection Connection details structure
   * @return
   */
  private def getState(connection: DatabaseConnection): Option[ExcelConnectorDBState] = {
     if(connection.getState.isPresent) {
       Try(connection.getState.get.asInstanceOf[ExcelConnectorDBState]).toOption
    } else {
       None
    }
  }

  /**
   * Check if Static Range is enabled and headers are in the first row
   *
   * @param connection Connection details structure
   * @return
   */
  private  def getIsHeadersStaticRange(connection: DatabaseConnection): Boolean = {
    val config = getConfig(connection)
    config.staticRange.isDefined && config.fieldsInFirstRow
  }

  private def getConfig(connection: DatabaseConnection): ExcelWrapperConfig = {
    val dbState = connection.getState.get.asInstanceOf[ExcelConnectorDBState]
    dbState.config
  }

  def toMapWithStaticRange(properties: java.util.Map[String, String]): Map[String, String] = {
    properties.asScala.map {
      case t if t._1 == "staticRange" => (t._1, t._2.toUpperCase)
      case t => (t._1, t._2)
    }.toMap
  }

  def validateFileSizeLimitation(filesList: List[String], maxFileSize: Int): FileValidation = {
    if (filesList.isEmpty) {
      FilePathEmpty()
    }
    else {
      if (filesList.exists(filePath => !checkFileSize(filePath, maxFileSize))) {
        FileExceedsLimitation()
      }
      else {
        FileOk()
      }
    }
  }

  def checkFileSize(path: String, maxFileSize: Int): Boolean = {
    val fileSize: Long = new File(path).length()
    //convert file size from Byte to MB
    fileSize / 1024 / 1024 < maxFileSize
  }

  def getDecimalCol(tableSchema: TableSchema): List[Int] = {
    tableSchema.getColumns.asScala.toList
      .map(column => column.getSqlDbtype).zipWithIndex
      .filter(f => f._1.toString == "Decimal")
      .map(f => f._2)
  }
}
