package com.prinera.vote.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement that waits in Database's queue. Waiting statements with the same method are written
 * together: get() of the first prepares the statement, set and addBatch run for each, then execute.
 */
public abstract class UniqueStatement {
    public final String method;

    public UniqueStatement(String method) {
        this.method = method;
    }

    public abstract void set(PreparedStatement stmt) throws SQLException;

    public abstract PreparedStatement get() throws SQLException;

    public void addBatch(PreparedStatement stmt) throws SQLException {
        stmt.addBatch();
    }

    public void execute(PreparedStatement stmt) throws SQLException {
        stmt.executeBatch();
    }
}
