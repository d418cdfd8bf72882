package com.prinera.vote.database;

import com.prinera.vote.util.TaskManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of SQLite and MySQL. Writes go through one queue, worked in order by an async task: a
 * global task runs as it comes, and statements added with addBatch wait in a group until the
 * worker reaches it.
 */
public abstract class Database {
    protected final String prefix;
    protected Connection connection;

    /**
     * Runnables and groups of waiting statements, keyed by table and key, in the order they came.
     */
    private final LinkedList<Object> queue = new LinkedList<>();
    private final List<Runnable> notifyTasks = new CopyOnWriteArrayList<>();
    private final Object working = new Object();

    public Database(String prefix) {
        this.prefix = prefix;
    }

    public abstract Connection openConnection() throws SQLException, ClassNotFoundException;

    public abstract Connection forceConnection() throws SQLException, ClassNotFoundException;

    public abstract void createTable(DBTable table);

    public boolean checkConnection() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public synchronized Connection getConnection() throws SQLException {
        if (!checkConnection()) {
            try {
                connection = openConnection();
            } catch (ClassNotFoundException e) {
                throw new SQLException(e);
            }
        }
        return connection;
    }

    /**
     * Writes what is still queued, then closes the connection.
     */
    public void closeConnection() throws SQLException {
        synchronized (working) {
            work();
            if (connection != null) {
                connection.close();
            }
        }
    }

    public void init() {
        try {
            getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        TaskManager.taskRepeatAsync(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, 1);
    }

    public synchronized void addGlobalTask(Runnable task) {
        queue.add(task);
    }

    /**
     * A statement with the same table and key as one still waiting replaces it.
     */
    @SuppressWarnings("unchecked")
    public synchronized void addBatch(String table, Object key, UniqueStatement statement) {
        List<Object> id = Arrays.asList(table, key);
        for (Object entry : queue) {
            if (entry instanceof Map && ((Map<List<Object>, UniqueStatement>) entry).containsKey(id)) {
                ((Map<List<Object>, UniqueStatement>) entry).put(id, statement);
                return;
            }
        }
        if (!(queue.peekLast() instanceof Map)) {
            queue.add(new LinkedHashMap<List<Object>, UniqueStatement>());
        }
        ((Map<List<Object>, UniqueStatement>) queue.getLast()).put(id, statement);
    }

    /**
     * The task runs each time the worker has written waiting statements.
     */
    public void addNotifyTask(Runnable task) {
        notifyTasks.add(task);
    }

    private synchronized Object next() {
        return queue.poll();
    }

    @SuppressWarnings("unchecked")
    private void work() {
        synchronized (working) {
            Object entry;
            while ((entry = next()) != null) {
                if (entry instanceof Runnable) {
                    ((Runnable) entry).run();
                    continue;
                }
                write(((Map<List<Object>, UniqueStatement>) entry).values());
                for (Runnable task : notifyTasks) {
                    task.run();
                }
            }
        }
    }

    private void write(Iterable<UniqueStatement> statements) {
        Map<String, List<UniqueStatement>> groups = new LinkedHashMap<>();
        for (UniqueStatement statement : statements) {
            groups.computeIfAbsent(statement.method, method -> new ArrayList<>()).add(statement);
        }
        for (List<UniqueStatement> group : groups.values()) {
            try (PreparedStatement stmt = group.get(0).get()) {
                for (UniqueStatement statement : group) {
                    statement.set(stmt);
                    statement.addBatch(stmt);
                }
                group.get(0).execute(stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
