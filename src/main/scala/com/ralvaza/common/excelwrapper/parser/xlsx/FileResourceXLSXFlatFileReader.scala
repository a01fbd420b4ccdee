/*
 * Builds row readers for XLSX files only, checking the file's format first and either streaming it
 * through the XLSX reader or rejecting it with an invalid-file exception.
 */
package com.ralvaza.common.excelwrapper.parser.xlsx

import java.io._

import scala.util.Try

import com.ralvaza.common.excelwrapper.parser.FileResourceExcelFlatFileReader
import fm.flatfile._
import fm.flatfile.excel._
import fm.lazyseq._

object FileResourceXLSXFlatFileReader extends FileResourceExcelFlatFileReader {

  override def makeLineReader(
      in: File,
      options: FlatFileReaderOptions
  ): LazySeq[Try[FlatFileParsedRow]] = {

    // The exception is thrown at this call, so a non-XLSX file fails before any row is requested.
    if (FileResourceExcelFlatFileReader.isXLSXFormat(in)) {
      new FileResourceXLSXStreamReaderImpl(in, options)
    } else throw new ExcelFlatFileReaderException.InvalidExcelFile("Not an XLSX File")
  }

}
