package com.ralvaza.jdbclib.sqlparser

import net.sf.jsqlparser.expression.{LongValue, Parenthesis}
import net.sf.jsqlparser.expression.operators.conditional.AndExpression
import net.sf.jsqlparser.parser.CCJSqlParserUtil
import net.sf.jsqlparser.statement.Statement
import net.sf.jsqlparser.statement.select.{Limit, PlainSelect, Select}

import scala.util.Try

object SqlSelectQueryPreparator {
  /**
   * Adds a condition (joined with the query's own by AND) and a row limit to a parsed select. A
   * limit of the query's own that is smaller stays. A condition can be added to a plain select
   * only; other statements throw.
   */
  def prepareQuery(statement: Statement, where: Option[String], limit: Option[Long]): String = {
    val select = statement match {
      case s: Select => s
      case other => throw new UnsupportedOperationException(s"Not a select statement: $other")
    }
    where.foreach { condition =>
      val plainSelect = select match {
        case p: PlainSelect => p
        case other => throw new UnsupportedOperationException(s"A condition can't be added to: $other")
      }
      val expression = CCJSqlParserUtil.parseCondExpression(condition)
      plainSelect.setWhere(Option(plainSelect.getWhere)
        .map(own => new AndExpression(new Parenthesis(own), expression)).getOrElse(expression))
    }
    limit.foreach { rows =>
      val ownRows = Option(select.getLimit).flatMap(l => Try(l.getRowCount(classOf[LongValue]).getValue).toOption)
      if (ownRows.forall(_ > rows)) select.setLimit(new Limit().withRowCount(new LongValue(rows)))
    }
    select.toString
  }
}
