/*
 * Pairs a table name with its column descriptions, kept in declared order.
 */
package com.prinera.vote.database;

public class DBTable {
    public final DBColumn[] columns;
    public final String id;

    public DBTable(String id, DBColumn... columns) {
        this.id = id;
        this.columns = columns;
    }
}
