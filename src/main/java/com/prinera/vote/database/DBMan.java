package com.prinera.vote.database;

import com.prinera.vote.VL;
import com.prinera.vote.object.VoteData;
import com.prinera.vote.util.VoteUtil;
import com.vexsoftware.votifier.model.Vote;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBMan {
    /**
     * Lower bound for the next sync, in seconds; 0 means the first sync reads every stored vote.
     */
    private static long last = 0;

    public static void setup() {
        // VoteUtil.init has emptied the vote map, so the first sync reads every vote again.
        last = 0;
        try (Statement stmt = VL.getDB().getConnection().createStatement()) {
            VL.getDB().createTable(new DBTable("votes", new DBColumn<>("player", "varchar(16)"), new DBColumn<>("time", "bigint(16)"), new DBColumn<>("service", "varchar(40)")));
            // Registered so a sync runs each time the database fires its notify tasks.
            VL.getDB().addNotifyTask(new Runnable() {
                @Override
                public void run() {
                    sync();
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static void addVote(final Vote vote, final long time) {
        VL.getDB().addBatch("votes", (int) System.currentTimeMillis(), new UniqueStatement("addVote") {
            @Override
            public void set(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, vote.getUsername());
                // Bound in the order of the INSERT column list: player, time, service.
                stmt.setLong(2, time);
                stmt.setString(3, vote.getServiceName());
            }

            @Override
            public PreparedStatement get() throws SQLException {
                return VL.getDB().getConnection().prepareStatement("INSERT INTO `votes` (`player`,`time`,`service`) values(?,?,?)");
            }
        });
    }

    /**
     * Deletes rows strictly older than time, so a row stamped exactly at time is kept. Runs later
     * as a queued task, not on the caller.
     */
    public static void purge(final long time) {
        VL.getDB().addGlobalTask(new Runnable() {
            @Override
            public void run() {
                try (PreparedStatement stmt = VL.getDB().getConnection().prepareStatement("delete from `votes` where `time` < ?")) {
                    stmt.setLong(1, time);
                    stmt.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void sync() {
        // The old bound is captured before it is advanced, so the queued query reads votes from
        // the previous sync's second on, not this one's.
        final long current = last;
        last = System.currentTimeMillis() / 1000;
        VL.getDB().addGlobalTask(new Runnable() {
            @Override
            public void run() {
                try (PreparedStatement stmt = VL.getDB().getConnection().prepareStatement("SELECT `player`,`time`,`service` from `votes` where `time` >= ?")) {
                    stmt.setLong(1, current);
                    ResultSet results = stmt.executeQuery();
                    // Every row from the bound on goes to VoteUtil.addVote. Rows of the bound's
                    // second are read again, since more may have been stored in it after the last
                    // query; a vote read twice is the same VoteData key, so it counts once.
                    while (results.next()) {
                        String name = results.getString("player");
                        long time = results.getLong("time");
                        String site = results.getString("service");
                        VoteUtil.addVote(name, new VoteData(time, site));
                    }
                    // Votes read here count towards the ranks too, not only those that arrive.
                    VoteUtil.updateRanks();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
