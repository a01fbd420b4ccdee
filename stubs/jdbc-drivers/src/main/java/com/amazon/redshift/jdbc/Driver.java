package com.amazon.redshift.jdbc;

import com.ralvaza.stubs.jdbc.HandOnDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for Amazon's Redshift JDBC driver (com.amazon.redshift.jdbc.Driver), with PostgreSQL standing in
 * for Redshift: the served driver (redshift-jdbc42) sends startup parameters PostgreSQL refuses
 * (driver_version, os_version, ...) and can't log in with SCRAM, so this one takes the connector's
 * jdbc:redshift://host:port/database?user=...&amp;password=...&amp;ssl=... URL and hands it on to the
 * PostgreSQL driver. What Redshift has and PostgreSQL lacks (pg_catalog.svv_external_tables) is created on
 * that server by the run's setup (.ci/run).
 */
public class Driver extends HandOnDriver {
    static {
        register(new Driver());
    }

    @Override
    protected String prefix() {
        return "jdbc:redshift:";
    }

    @Override
    protected Connection handOn(String url, Properties info) throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql:" + url.substring(prefix().length()), info);
    }
}
