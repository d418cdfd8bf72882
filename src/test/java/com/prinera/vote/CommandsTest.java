/*
 * Drives the /vl commands through console lines on a server freshly started for each test, and
 * checks the chat text they print. It covers the files and table that enabling creates, usage and
 * permission messages, rank and top ordering, time frames, info, fake votes, reload and edited
 * lang.yml texts. Each command goes through Harness.run, which lets queued database writes finish
 * before the output is read.
 */
package com.prinera.vote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CommandsTest extends Harness {

    @BeforeEach
    public void enable() {
        // dir is a new temporary folder for each test, so every test starts with no votes and
        // default files.
        start();
    }

    @Test
    public void enableWritesTheFilesAndTheTable() throws Exception {
        for (String name : new String[] {"storage.yml", "settings.yml", "lang.yml", "storage.db"}) {
            assertTrue(new File(dir, "plugins/VL/" + name).isFile(), name);
        }
        // The table must exist by now; its createTable runs on the async worker, which start's
        // settle gives time to finish.
        assertTrue(VL.getDB().getConnection().getMetaData().getTables(null, null, "votes", null).next());
    }

    @Test
    public void noOrUnknownSubcommandGivesTheUsage() {
        String out = run("vl");
        assertTrue(out.contains("No subcommand given."), out);
        // The usage line names the alias that was typed, "vl" here and "votes" below; an unknown
        // subcommand gives only the usage, not the no-subcommand message.
        assertTrue(out.contains("/vl <rank|top|info|purge|fakevote|reload>"), out);
        out = run("votes nothing");
        assertFalse(out.contains("No subcommand given."), out);
        assertTrue(out.contains("/votes <rank|top|info|purge|fakevote|reload>"), out);
    }

    @Test
    public void rank() {
        // Ann joins and gets the rank permission so that "vl rank" with no name, sent as her,
        // ranks herself; her output lines carry the [Ann] prefix.
        run("vote Bob a", "vote Bob b", "vote Ann a", "join Ann", "perm Ann votelistener.rank");
        assertTrue(run("vl rank Bob").contains("#1 Bob with 2 votes"));
        assertTrue(run("as Ann vl rank").contains("[Ann] #2 Ann with 1 votes"));
        assertTrue(run("vl rank Nobody").contains("Nobody has no rank."));
        assertTrue(run("vl rank").contains("Usage: /vl rank <player>"));
    }

    @Test
    public void rankAndTopCountTheVotesInTheGivenTime() throws Exception {
        try (Statement stmt = VL.getDB().getConnection().createStatement()) {
            // Inserts a vote 7200 s (two hours) old straight into the table; after the reload Bob
            // has 2 votes in all, but only the fresh one falls inside "1h".
            stmt.executeUpdate("insert into votes values('Bob', " + (System.currentTimeMillis() / 1000 - 7200) + ", 'old')");
        }
        run("vote Bob a", "vl reload");
        assertTrue(run("vl rank Bob").contains("#1 Bob with 2 votes"));
        assertTrue(run("vl rank Bob 1h").contains("#1 Bob with 1 votes"));
        assertTrue(run("vl top 1h").contains("#1 Bob - 1 votes"));
    }

    @Test
    public void ranksKeepUpWithVotesThatArriveDuringARebuild() {
        // The 3000 votes are sent without settling in between, so they pile up in the queue; Ann's
        // later vote must still rank her second.
        for (int i = 0; i < 3000; i++) {
            server.console("vote Bob site" + i);
        }
        settle();
        run("vote Ann a");
        assertTrue(run("vl rank Bob").contains("#1 Bob with 3000 votes"));
        assertTrue(run("vl rank Ann").contains("#2 Ann with 1 votes"));
    }

    @Test
    public void top() {
        // The empty-table case is checked before any vote.
        assertTrue(run("vl top").contains("Nobody has voted yet."));
        run("vote Bob a", "vote Ann a", "vote Ann b");
        String out = run("vl top");
        // (?s) lets .* cross line breaks, so the header, Ann (2 votes) before Bob (1 vote), and
        // the footer are checked in that order.
        assertTrue(out.matches("(?s).*Top voters.*#1 Ann - 2 votes.*#2 Bob - 1 votes.*-----.*"), out);
    }

    @Test
    public void info() {
        run("vote Bob siteA", "vote Bob siteB");
        String out = run("vl info Bob 1d");
        assertTrue(out.contains("siteA | ") && out.contains("siteB | ") && out.contains("Total: 2"), out);
        assertTrue(run("vl info Bob").contains("Usage: /vl info <player> <timestamp>"));
        // "xyz" is no readable time, so the usage is shown as when the time is missing.
        assertTrue(run("vl info Bob xyz").contains("Usage: /vl info <player> <timestamp>"));
    }

    @Test
    public void fakeVoteGoesTheVotePath() {
        String out = run("vl fakevote mysite");
        assertTrue(out.contains("Sending a fake vote."), out);
        assertTrue(run("vl info CONSOLE 0").contains("mysite"));
        assertTrue(run("vl fakevote").contains("Sending a fake vote."));
        assertTrue(run("vl info CONSOLE 0").contains("http://vote.example"));
    }

    @Test
    public void reloadKeepsTheStoredVotes() {
        run("vote Bob a");
        assertTrue(run("vl reload").contains("Reloaded."));
        // Reload must read the stored votes back rather than starting from an empty count.
        assertTrue(run("vl info Bob 0").contains("Total: 1"));
        assertTrue(run("vl rank Bob").contains("#1 Bob with 1 votes"));
    }

    @Test
    public void everySubcommandNeedsItsPermission() {
        run("join Bob");
        // Bob is online with no permissions, and each subcommand names its own node,
        // votelistener.<sub>.
        for (String sub : new String[] {"rank", "top", "info", "purge", "fakevote", "reload"}) {
            String out = run("as Bob vl " + sub);
            assertTrue(out.contains("You lack the permission votelistener." + sub), out);
        }
        run("perm Bob votelistener.top");
        // The trimmed output must equal this exact line, so granting only the top permission
        // prints nothing else.
        assertEquals("[Bob] Nobody has voted yet.", run("as Bob vl top").trim());
    }

    @Test
    public void editedLangChangesTheMessages() throws Exception {
        File lang = new File(dir, "plugins/VL/lang.yml");
        String text = new String(Files.readAllBytes(lang.toPath()), "UTF-8");
        // Editing lang.yml on disk takes effect only after reload; {0} stays as typed because the
        // top failure message is sent with no arguments.
        Files.write(lang.toPath(), text.replace("Nobody has voted yet.", "No votes, {0}!").getBytes("UTF-8"));
        run("vl reload");
        assertTrue(run("vl top").contains("No votes, {0}!"));
    }
}
