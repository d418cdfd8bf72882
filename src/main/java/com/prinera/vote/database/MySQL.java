/*
 * Connects Database's write queue to a MySQL server over JDBC. The connection is opened lazily
 * through getConnection and reused while it stays open. Table creation is queued like any other
 * write, so it runs on the async worker rather than in the caller.
 */
package com.prinera.vote.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MySQL extends Database {
    private final String host;
    private final int port;
    private final String database;
    private final String user;
    private final String password;

    public MySQL(String prefix, String host, int port, String database, String user, String password) {
        super(prefix);
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    @Override
    public Connection openConnection() throws SQLException, ClassNotFoundException {
        // A new connection is opened only when the current one is null or closed.
        if (checkConnection()) {
            return connection;
        }
        return forceConnection();
    }

    @Override
    public Connection forceConnection() throws SQLException, ClassNotFoundException {
        // Loading the driver class registers it with DriverManager; if it is missing, the
        // ClassNotFoundException is wrapped in an SQLException by getConnection.
        Class.forName("com.mysql.cj.jdbc.Driver");
        connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
        return connection;
    }

    /**
     * As SQLite does, but each column is written with its type, which MySQL needs.
     */
    @Override
    public void createTable(final DBTable table) {
        // The key is the table id with a null key, so a createTable for the same table that is
        // still waiting replaces the earlier one instead of running twice.
        addBatch(table.id, null, new UniqueStatement("createTable") {
            @Override
            public void set(PreparedStatement stmt) {
            }

            @Override
            public void execute(PreparedStatement stmt) throws SQLException {
                // Runs once with executeUpdate, overriding the default executeBatch, since set
                // adds no parameters.
                stmt.executeUpdate();
            }

            @Override
            public PreparedStatement get() throws SQLException {
                StringBuilder columns = new StringBuilder();
                for (DBColumn column : table.columns) {
                    // For an INT column id with increment and primary, followed by a TEXT column
                    // name, this gives `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,`name` TEXT
                    // NOT NULL.
                    columns.append(columns.length() == 0 ? "" : ",").append("`" + column.id + "` " + column.type + " NOT NULL");
                    columns.append(column.increment ? " AUTO_INCREMENT" : "").append(column.primary ? " PRIMARY KEY" : "");
                }
                return getConnection().prepareStatement("create table if not exists `" + prefix + table.id + "`(" + columns + ")");
            }
        });
    }
}
