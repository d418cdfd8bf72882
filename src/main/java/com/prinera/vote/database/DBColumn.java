/*
 * Describes one table column by name, SQL type, and whether it auto-increments or is the primary
 * key; the type parameter serves only an unchecked cast of fetched values.
 */
package com.prinera.vote.database;

public class DBColumn<T> {
    public final String id;
    public final String type;
    public final boolean increment;
    public final boolean primary;

    public DBColumn(String id, String type, boolean increment, boolean primary) {
        this.id = id;
        this.type = type;
        this.increment = increment;
        this.primary = primary;
    }

    public DBColumn(String id, String type) {
        this(id, type, false, false);
    }

    @SuppressWarnings("unchecked")
    public T getObject(Object obj) {
        return (T) obj;
    }
}
