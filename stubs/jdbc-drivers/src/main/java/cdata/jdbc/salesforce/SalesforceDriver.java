package cdata.jdbc.salesforce;

import com.ralvaza.stubs.jdbc.HandOnDriver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for CData's Salesforce JDBC driver (cdata.jdbc.salesforce.SalesforceDriver): takes
 * jdbc:salesforce:User=...;Password='...';Security Token=...;... and hands on to H2, run as a TCP server at
 * the address of the setting stub.salesforce.server (system property; default 127.0.0.1:9092). Salesforce is
 * the in-memory H2 database CData (the driver's catalog), its objects the tables of schema Salesforce,
 * created by whoever fills it with the settings below. As Salesforce's API login, the password is the
 * user's password followed by the security token. OEMKey (the driver's licence), UseSandbox and the other
 * keys are not read.
 */
public class SalesforceDriver extends HandOnDriver {
    /** The H2 settings of the stand-in's database. */
    public static final String SETTINGS = ";DATABASE_TO_UPPER=FALSE";

    static {
        register(new SalesforceDriver());
    }

    @Override
    protected String prefix() {
        return "jdbc:salesforce:";
    }

    @Override
    protected Connection handOn(String url, Properties info) throws SQLException {
        String pairs = url.substring(prefix().length());
        String user = unquote(parameter(pairs, ";", "User"));
        String password = unquote(parameter(pairs, ";", "Password")) + unquote(parameter(pairs, ";", "Security Token"));
        try {
            return withSchemaOfCatalog(h2(System.getProperty("stub.salesforce.server", "127.0.0.1:9092"), "CData", SETTINGS,
                    user, password), catalog -> "Salesforce");
        } catch (SQLException e) {
            if ("28000".equals(e.getSQLState())) {
                throw new SQLException("INVALID_LOGIN: Invalid username, password, security token; or user locked out.", "28000", e);
            }
            throw e;
        }
    }

    private static String unquote(String value) {
        if (value == null) return "";
        return value.length() >= 2 && value.startsWith("'") && value.endsWith("'") ? value.substring(1, value.length() - 1) : value;
    }
}
