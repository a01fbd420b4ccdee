/*
 * Turns pages of string rows from a Google Analytics response into object arrays laid out in
 * table-field order. iterate builds a response-column-to-field index map, a template row prefilled
 * with account, property, view and site values taken from the profile name, and a per-field value
 * extractor. It returns a function that lazily maps each row by cloning the template and writing
 * each cell into its mapped slot.
 */
package com.ralvaza.connectors

import java.text.SimpleDateFormat
import java.util.TimeZone

import com.ralvaza.connectors.GoogleAnalyticsMetadata.GoogleAnalyticsField

import scala.collection.JavaConverters._

object ChunkIterator {
  /**
   * UTC keeps a parsed day from shifting to the previous or next date in the local time zone. A new
   * formatter for each value, as SimpleDateFormat is not safe for reads running at the same time.
   */
  private def dateTimeFormatter = {
    val formatter = new SimpleDateFormat("yyyyMMdd")
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"))
    formatter
  }

  /**
   * The setup runs once per call, and the returned function can then be applied to any number of
   * pages that share that setup.
   */
  def iterate(profileId: String,
              maybeProfileName: Option[String],
              fields: Array[GoogleAnalyticsField],
              headers: Map[String, Int]): java.util.List[java.util.List[String]] => Iterator[Array[Object]] = {

    val mapper = createMapper(fields, headers)
    val extraColumns = getExtraColumns(profileId, maybeProfileName, fields)
    val defaultArray = buildDefaultArray(fields, extraColumns)
    val valueExtractor = createValueExtractor(fields)
    val rowTransformer = createRowTransformer(defaultArray, mapper, valueExtractor)
    createIterator(rowTransformer)
  }

  private def createIterator(rowTransformer: (Array[String]) => Array[Object]): (java.util.List[java.util.List[String]]) => Iterator[Array[Object]] = {
    (rows: java.util.List[java.util.List[String]]) =>
      rows.iterator().asScala map {
        row => rowTransformer(row.asScala.toArray)
      }
  }

  /**
   * Builds a map from response column index to field position, using only dimension and measure
   * fields. For example, a field at position 3 whose response value names the header at column 0
   * gives 0 -> 3. Throws if a chosen field has no response value, if its header is absent, or if
   * no field matches at all.
   */
  private def createMapper(fields: Array[GoogleAnalyticsField], headers: Map[String, Int]): Map[Int, Int] = {
    val map = fields.zipWithIndex filter {
      case (field, _) => field.className match {
        case Some(s) if s == Constants.DimensionClass || s == Constants.MeasureClass => true
        case _ => false
      }
    } map {
      case (field, i) =>
        val index = field.responseValue match {
          case Some(v: String) => headers.get(v) match {
            case Some(h) => h
            case None => throw new Exception(s"Field ${field.id} is not presented in the response.")
          }
          case _ => throw new Exception(s"Field ${field.id} doesn't contain 'response_value' attribute.")
        }
        index -> i
    } toMap

    if (map.isEmpty) throw new Exception("Can't set a match between a response header and a table definition.")

    map
  }

  private def getExtraColumns(profileId: String,
                              maybeProfileName: Option[String],
                              fields: Array[GoogleAnalyticsField]): Map[Int, Object] = {

    val hierarchy = maybeProfileName match {
      // For example, a name of the form A, separator, B, separator, C gives account A, property B,
      // and view and site C.
      case Some(name: String) => name.split(Constants.Separator)
      case _ => Array.empty[String]
    }

    val fieldLookupTable = fields.zipWithIndex map {
      case (field, i) => field.id -> i
    } toMap

    // Without an account/property(/view) hierarchy only the site column is filled
    if (hierarchy.length <= 1) {
      fieldLookupTable.get(Constants.SiteField) match {
        // With no hierarchy, the site column gets the whole profile name, or the profile id when
        // no name is given.
        case Some(i) => Map(i -> maybeProfileName.getOrElse(profileId))
        case _ => Map.empty
      }
    } else {
      // View and site both take the third part of the profile name, and stay empty without one.
      List(
        Constants.AccountField -> hierarchy(0),
        Constants.WebPropertyField -> hierarchy(1),
        Constants.ViewField -> hierarchy.lift(2).orNull,
        Constants.SiteField -> hierarchy.lift(2).orNull
      ) flatMap {
        case (name, value) => fieldLookupTable.get(name) match {
          case Some(i) => Some(i -> value)
          case _ => None
        }
      } toMap
    }
  }

  private def buildDefaultArray(fields: Array[GoogleAnalyticsField], extraColumns: Map[Int, Object]) = {
    val array = new Array[Object](fields.length)
    for {(i, value) <- extraColumns} array(i) = value
    array
  }

  private def createRowTransformer(defaultArray: Array[Object],
                                   mapper: Map[Int, Int],
                                   valueExtractor: (String, Int) => Object) = {
    row: Array[String] => {
      // Cloning keeps the shared template unchanged and gives every row its own array, so the
      // extra columns reach each output row.
      val array = defaultArray.clone()
      for (index <- row.indices) {
        // Every response column must be in the mapper; a column whose header matched no dimension
        // or measure field makes this lookup throw NoSuchElementException.
        val mappedIndex = mapper(index)
        array(mappedIndex) = valueExtractor(row(index), mappedIndex)
      }
      array
    }
  }

  private def createValueExtractor(fields: Array[GoogleAnalyticsField]): (String, Int) => Object = {
    (data, index) => {
      if (data == null)
        null
      else if (fields(index).sqlDbType == SqlDbType.DateTime && data.length == 8)
        dateTimeFormatter.parse(data)
      else
        data
    }
  }
}
