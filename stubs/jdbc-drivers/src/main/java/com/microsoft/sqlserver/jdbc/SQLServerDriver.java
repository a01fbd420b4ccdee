package com.microsoft.sqlserver.jdbc;

import com.ralvaza.stubs.jdbc.HandOnDriver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for Microsoft's SQL Server JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver): takes
 * jdbc:sqlserver://host[:port][;databaseName=...][;user=...][;password=...][;...] and hands on to H2 in its
 * MSSQLServer mode (square brackets, TOP, INFORMATION_SCHEMA), run as a TCP server at host:port (default
 * port 1433): the database is the in-memory H2 database of that name (default master), created by
 * whoever fills it with the settings below. encrypt and trustServerCertificate are not served. A refused
 * login gives SQL Server's message.
 */
public class SQLServerDriver extends HandOnDriver {
    /** The H2 settings of the stand-in's databases. */
    public static final String SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    static {
        register(new SQLServerDriver());
    }

    @Override
    protected String prefix() {
        return "jdbc:sqlserver://";
    }

    @Override
    protected Connection handOn(String url, Properties info) throws SQLException {
        String rest = url.substring(prefix().length());
        String server = rest.contains(";") ? rest.substring(0, rest.indexOf(';')) : rest;
        String parameters = rest.substring(server.length());
        String host = server.contains("\\") ? server.substring(0, server.indexOf('\\')) : server;
        String database = firstOf(parameter(parameters, ";", "databaseName"), parameter(parameters, ";", "database"), "master");
        String user = firstOf(parameter(parameters, ";", "user"), info.getProperty("user"), "");
        String password = firstOf(parameter(parameters, ";", "password"), info.getProperty("password"), "");
        try {
            return h2(host.contains(":") ? host : host + ":1433", database, SETTINGS, user, password);
        } catch (SQLException e) {
            if ("28000".equals(e.getSQLState())) {
                throw new SQLException("Login failed for user '" + user + "'.", "S0001", 18456, e);
            }
            throw e;
        }
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (value != null) return value;
        }
        return null;
    }
}
