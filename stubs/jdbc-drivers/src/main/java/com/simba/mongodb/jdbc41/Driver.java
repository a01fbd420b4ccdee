package com.simba.mongodb.jdbc41;

import com.ralvaza.stubs.jdbc.HandOnDriver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.PKIXParameters;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for Simba's MongoDB JDBC driver (com.simba.mongodb.jdbc41.Driver): takes
 * jdbc:mongodb://[user:password@]host:port[,host:port...]/database?Key=Value;... and hands on to H2, run as
 * a TCP server at a node's host:port. A MongoDB database is the in-memory H2 database of its name, its
 * collections the tables of the schema of the same name (what the connector reads as catalog and
 * "database"."collection"); the databases are created by whoever fills them, with the settings below.
 * The user and password come from the URL, else from the connection properties. With SSL=true the trust
 * store (sslTrustStore, sslTrustStorePwd) is loaded and checked, but the connection itself is plain.
 * Failures carry, as their cause, the texts MongoDB's Java driver gives: unknown host, no node reachable
 * (the client's view of the cluster), refused credentials, a database that does not exist (catalog).
 */
public class Driver extends HandOnDriver {
    /** The H2 settings of the stand-in's databases. */
    public static final String SETTINGS = ";DATABASE_TO_UPPER=FALSE";

    static {
        register(new Driver());
    }

    @Override
    protected String prefix() {
        return "jdbc:mongodb://";
    }

    @Override
    protected Connection handOn(String url, Properties info) throws SQLException {
        String rest = url.substring(prefix().length());
        String options = rest.contains("?") ? rest.substring(rest.indexOf('?') + 1) : "";
        String address = rest.contains("?") ? rest.substring(0, rest.indexOf('?')) : rest;
        String database = address.contains("/") ? address.substring(address.indexOf('/') + 1) : "admin";
        String nodes = address.contains("/") ? address.substring(0, address.indexOf('/')) : address;
        String user = info.getProperty("user", "");
        String password = info.getProperty("password", "");
        if (nodes.contains("@")) {
            String credentials = nodes.substring(0, nodes.lastIndexOf('@'));
            nodes = nodes.substring(nodes.lastIndexOf('@') + 1);
            user = credentials.contains(":") ? credentials.substring(0, credentials.indexOf(':')) : credentials;
            password = credentials.contains(":") ? credentials.substring(credentials.indexOf(':') + 1) : "";
        }
        if ("true".equalsIgnoreCase(parameter(options, ";", "SSL"))) {
            checkTrustStore(parameter(options, ";", "sslTrustStore"), parameter(options, ";", "sslTrustStorePwd"));
        }
        List<String> unreachable = new ArrayList<>();
        for (String node : nodes.split(",")) {
            String host = node.contains(":") ? node.substring(0, node.indexOf(':')) : node;
            try {
                InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                throw failure(e);
            }
            try {
                return withSchemaOfCatalog(h2(node.contains(":") ? node : node + ":27017", database, SETTINGS, user, password),
                        catalog -> catalog);
            } catch (SQLException e) {
                if ("28000".equals(e.getSQLState())) {
                    String source = parameter(options, ";", "AuthSource");
                    throw failure(new SQLException("Exception authenticating MongoCredential{mechanism="
                            + parameter(options, ";", "AuthMechanism") + ", userName='" + user + "', source='"
                            + (source == null ? database : source) + "', password=<hidden>}", e));
                }
                if (e.getErrorCode() == 90146 || e.getErrorCode() == 90149) {
                    throw failure(new SQLException("Could not find catalog " + database, e));
                }
                if (e.getErrorCode() != 90067) throw e;
                unreachable.add("{address=" + node + ", type=UNKNOWN, state=CONNECTING, exception=" + e.getMessage() + "}");
            }
        }
        throw failure(new SQLException("Timed out while waiting for a server. Client view of cluster state is "
                + "{type=UNKNOWN, servers=" + unreachable + "}"));
    }

    private static SQLException failure(Exception cause) {
        return new SQLException("[Simba][MongoDBJDBCDriver] Failed to connect: " + cause.getMessage(), "08001", cause);
    }

    /** Loads the trust store as the TLS handshake would; a missing file is an empty store. */
    private static void checkTrustStore(String path, String password) throws SQLException {
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            if (path != null && new java.io.File(path).isFile()) {
                try (InputStream in = new FileInputStream(path)) {
                    keyStore.load(in, password == null ? null : password.toCharArray());
                }
            } else {
                keyStore.load(null, null);
            }
            new PKIXParameters(keyStore);
        } catch (Exception e) {
            throw failure(e);
        }
    }
}
