/*
 * Provides a Database backed by an SQLite file. It opens or reuses one stored JDBC connection,
 * creating the data folder and the file first when they are absent. It also builds CREATE TABLE
 * statements from DBTable descriptions and hands them to the inherited addBatch. openConnection
 * reuses the stored connection while checkConnection passes; forceConnection always opens a new
 * one and replaces the stored reference.
 */
package com.prinera.vote.database;

import com.prinera.vote.VL;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SQLite extends Database {
    private final String dbLocation;
    private Connection connection;
    public SQLite(String prefix, String dbLocation) {
        super(prefix);
        this.dbLocation = dbLocation;
    }

    @Override
    public Connection openConnection() throws SQLException, ClassNotFoundException {
        if (checkConnection()) {
            return connection;
        }
        if (!VL.get().getDataFolder().exists()) {
            VL.get().getDataFolder().mkdirs();
        }
        File file = new File(this.dbLocation);
        // A failure to create the file is only logged, and the driver is still asked to open the
        // path.
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                VL.log("&cUnable to create database!");
            }
        }
        Class.forName("org.sqlite.JDBC");
        this.connection = DriverManager.getConnection("jdbc:sqlite:" + this.dbLocation);
        return this.connection;
    }

    @Override
    public Connection forceConnection() throws SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        this.connection = DriverManager.getConnection("jdbc:sqlite:" + this.dbLocation);
        return this.connection;
    }

    @Override
    public void createTable(final DBTable table) {
        // Handed to addBatch under the table's id with null as the second argument, rather than
        // run directly; execute is overridden to call executeUpdate, and set binds nothing.
        this.addBatch(table.id, null, new UniqueStatement("createTable") {
            @Override
            public void set(PreparedStatement stmt) throws SQLException {

            }

            @Override
            public void execute(PreparedStatement stmt) throws SQLException {
                stmt.executeUpdate();
            }

            @Override
            public PreparedStatement get() throws SQLException {
                StringBuilder columns = new StringBuilder();
                String separator = "";
                // Each column becomes text such as `player` NOT NULL; the separator starts empty
                // so the first entry gets no leading comma.
                for (final DBColumn column : table.columns) {
                    columns.append(separator + "`" + column.id + "` NOT NULL");
                    if (column.increment) {
                        columns.append(" AUTOINCREMENT");
                    }
                    if (column.primary) {
                        columns.append(" PRIMARY KEY");
                    }
                    separator = ",";
                }
                // The prefix is placed directly before the table id, so prefix p and table votes
                // give a table named pvotes.
                return SQLite.this.getConnection().prepareStatement("create table if not exists `" + SQLite.this.prefix + table.id + "`(" + columns + ")");
            }
        });
    }
}
