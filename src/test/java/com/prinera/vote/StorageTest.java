/*
 * Tests vote storage through plug-in commands and direct JDBC access to the votes table. It checks
 * that SQLite votes outlive a restart and that /vl purge drops rows older than a given time. It
 * also checks that MySQL storage writes rows another connection can see and reads rows that
 * connection wrote. Each test starts the plug-in, runs commands, then checks the replies or the
 * table's row counts.
 */
package com.prinera.vote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

public class StorageTest extends Harness {

    /**
     * Counts rows of the votes table; where is appended verbatim, so it must begin with where or
     * be empty to count every row.
     */
    private int rows(Connection connection, String where) throws Exception {
        try (Statement stmt = connection.createStatement(); ResultSet result = stmt.executeQuery("select count(*) from votes " + where)) {
            result.next();
            return result.getInt(1);
        }
    }

    @Test
    public void sqliteVotesSurviveARestart() {
        start();
        run("vote Bob a", "vote Ann a", "vote Ann b");
        restart();
        assertTrue(run("vl info Ann 0").contains("Total: 2"));
        // (?s) lets .* cross line breaks, so the pattern checks that Ann's rank line comes before
        // Bob's.
        assertTrue(run("vl top").matches("(?s).*#1 Ann - 2 votes.*#2 Bob - 1 votes.*"));
    }

    @Test
    public void purgeRemovesOlderRows() throws Exception {
        start();
        run("vote Bob a");
        try (Statement stmt = VL.getDB().getConnection().createStatement()) {
            // A row stamped at second 1000, well before Bob's vote at the current time, so purging
            // at 2000 removes only this one.
            stmt.executeUpdate("insert into votes values('Old', 1000, 'x')");
        }
        assertTrue(run("vl purge").contains("Usage: /vl purge <time>"));
        run("vl purge 2000");
        assertEquals(0, rows(VL.getDB().getConnection(), "where time < 2000"));
        assertEquals(1, rows(VL.getDB().getConnection(), ""));
    }

    /**
     * Needs the MariaDB database and user that .ci/run makes.
     */
    @Test
    public void mysqlKeepsVotesAndSyncsRowsOfOthers() throws Exception {
        file("storage.yml", "storage:", "  mysql:", "    use: true", "    host: localhost", "    port: 3306",
                "    user: vl", "    password: vl", "    database: vl_test");
        try (Connection other = DriverManager.getConnection("jdbc:mysql://localhost:3306/vl_test", "vl", "vl")) {
            // Starting without the table makes the count of Bob's rows below exactly one.
            other.createStatement().executeUpdate("drop table if exists votes");
            start();
            run("vote Bob a");
            assertEquals(1, rows(other, "where player = 'Bob'"));
            restart();
            assertTrue(run("vl info Bob 0").contains("Total: 1"));
            // A sync reads the rows stamped from the second of the one before it on, so a row of
            // that second stored after it is still read.
            other.createStatement().executeUpdate("insert into votes values('Eve', " + System.currentTimeMillis() / 1000 + ", 'x')");
            run("vote Bob b");
            assertTrue(run("vl rank Eve").contains("Eve with 1 votes"));
        }
    }
}
