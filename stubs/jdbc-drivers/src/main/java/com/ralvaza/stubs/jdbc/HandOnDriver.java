package com.ralvaza.stubs.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.function.Function;
import java.util.logging.Logger;

/**
 * Base of the stand-in JDBC drivers of this folder: each stands in for a vendor's driver that can't be had
 * here, under the vendor's class name, takes the vendor's URL and hands the connection on to a database
 * that can (PostgreSQL, or H2 run as a TCP server on 127.0.0.1).
 */
public abstract class HandOnDriver implements Driver {

    /** The URL prefix of the vendor's driver, e.g. "jdbc:sqlserver:". */
    protected abstract String prefix();

    /** Opens the connection for an accepted URL. */
    protected abstract Connection handOn(String url, Properties info) throws SQLException;

    protected static void register(Driver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A database of an H2 TCP server, in memory (created with DB_CLOSE_DELAY=-1 by whoever fills it);
     * settings (";KEY=VALUE...") must be those it was created with.
     */
    protected static Connection h2(String server, String database, String settings, String user, String password)
            throws SQLException {
        return DriverManager.getConnection("jdbc:h2:tcp://" + server + "/mem:" + database + settings, user, password);
    }

    /**
     * The connection with its metadata asking, for a catalog without a schema, for the schema the function
     * gives: where the vendor's catalog holds its tables, the H2 database holds them in a schema.
     */
    protected static Connection withSchemaOfCatalog(Connection connection, Function<String, String> schemaOfCatalog) {
        return proxy(Connection.class, connection, (method, args) -> {
            if (method.getName().equals("getMetaData")) {
                return proxy(DatabaseMetaData.class, connection.getMetaData(), (metaMethod, metaArgs) -> {
                    String name = metaMethod.getName();
                    if ((name.equals("getTables") || name.equals("getColumns") || name.equals("getImportedKeys"))
                            && metaArgs[1] == null && metaArgs[0] != null) {
                        metaArgs[1] = schemaOfCatalog.apply((String) metaArgs[0]);
                    }
                    return null;
                });
            }
            return null;
        });
    }

    /** A call the answer gives null for goes to the target. */
    private interface Answer {
        Object apply(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, T target, Answer answer) {
        InvocationHandler handler = (proxy, method, args) -> {
            try {
                Object result = answer.apply(method, args);
                return result != null ? result : method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return (T) Proxy.newProxyInstance(HandOnDriver.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** The value of key=value in a list of pairs split by the delimiter (keys without case); null when absent. */
    protected static String parameter(String pairs, String delimiter, String key) {
        for (String pair : pairs.split(java.util.regex.Pattern.quote(delimiter))) {
            int at = pair.indexOf('=');
            if (at > 0 && pair.substring(0, at).trim().equalsIgnoreCase(key)) {
                return pair.substring(at + 1).trim();
            }
        }
        return null;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? handOn(url, info == null ? new Properties() : info) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix());
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
