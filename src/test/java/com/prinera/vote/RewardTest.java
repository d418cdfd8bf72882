/*
 * Writes settings.yml with reward groups before the server starts, then casts votes, joins players
 * or advances ticks, and checks which reward commands ran from the "ran: " lines printed. It
 * covers vote counts, ranges and top ranks within a frame, punish lines, permission filters for
 * online and offline players, an unreadable filter, login and interval checks, commands added
 * through VoteUtil.addCommand, and VoteUtil.timeToSec.
 */
package com.prinera.vote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinera.vote.command.VoteCommand;
import com.prinera.vote.object.PlayerWrapper;
import com.prinera.vote.util.VoteUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class RewardTest extends Harness {

    @Test
    public void voteRewardsPassOrPunishByFilter() throws Exception {
        // count needs 2 votes in 1d, so Bob's first vote (1) runs punish "few"; at 2 votes count
        // passes, range '2,3' passes, and as rank 1, top 1 passes.
        file("settings.yml", "count:", "  votes: 2", "  frame: 1d", "  reward: ['say %player% count']", "  punish: ['say %player% few']",
                "range:", "  votes: '2,3'", "  frame: 1d", "  reward: ['say %player% range']",
                "top:", "  votes: top 1", "  frame: 1d", "  reward: ['say %player% top']");
        start();
        String out = run("vote Bob a");
        assertTrue(out.contains("ran: say Bob few") && !out.contains("count") && !out.contains("range"), out);
        out = run("vote Bob b");
        assertTrue(out.contains("ran: say Bob count") && out.contains("ran: say Bob range") && out.contains("ran: say Bob top"), out);
        // After Ann's 4 votes, Bob at 3 is in range but not first; at 4 he is past the range, and
        // the test expects him first again.
        run("vote Ann a", "vote Ann b", "vote Ann c", "vote Ann d");
        out = run("vote Bob c");
        assertTrue(out.contains("ran: say Bob range") && !out.contains("Bob top"), out);
        out = run("vote Bob d");
        assertTrue(!out.contains("Bob range") && out.contains("ran: say Bob top"), out);
    }

    @Test
    public void permRewardsCheckOnlineAndOfflinePlayers() throws Exception {
        file("settings.yml", "vip:", "  votes: 0", "  perm: vl.vip", "  reward: ['say %player% vip']");
        start();
        // Eve never joins but holds the permission, so the check must work offline; Max has
        // neither.
        run("join Bob", "join Ann", "perm Bob vl.vip", "perm Eve vl.vip");
        assertTrue(run("vote Bob a").contains("say Bob vip"));
        assertFalse(run("vote Ann a").contains("vip"));
        assertTrue(run("vote Eve a").contains("say Eve vip"));
        assertFalse(run("vote Max a").contains("vip"));
    }

    @Test
    public void badFilterIsLoggedAndRewardsRunAlways() throws Exception {
        file("settings.yml", "bad:", "  votes: lots", "  reward: ['say %player% bad']");
        start();
        // The unreadable filter "lots" is logged with "| 0", and the group still rewards the vote.
        assertTrue(run("vl reload").contains("Invalid filter: lots | 0"));
        assertTrue(run("vote Bob a").contains("ran: say Bob bad"));
    }

    @Test
    public void loginRewardsAReturningPlayer() throws Exception {
        file("settings.yml", "login:", "  votes: 0", "  check:", "    login: true", "    vote: false", "  reward: ['say %player% back']");
        start();
        run("join Bob", "quit Bob");
        // Lets some real time pass between the quit and the second join.
        Thread.sleep(20);
        assertTrue(run("join Bob").contains("ran: say Bob back"));
        // With vote set to false, a vote no longer triggers this group.
        assertFalse(run("vote Bob a").contains("back"));
    }

    @Test
    public void intervalRewardsOnlinePlayersOrTheRanked() throws Exception {
        file("settings.yml", "online:", "  votes: 0", "  check: {vote: false, interval: 10s}", "  reward: ['say %player% online']",
                "ranked:", "  votes: top 1,2", "  frame: 1d", "  check: {vote: false, interval: 10s}", "  reward: ['say %player% ranked']");
        start();
        run("join Bob", "vote Ann a", "vote Ann b", "vote Cid a", "vote Cid b", "vote Dan a");
        // 200 ticks at 20 per second make 10 s, one interval; online Bob is rewarded once and
        // offline Ann is not, while top 1,2 takes Ann and Cid (2 votes each) but not Dan (1 vote).
        String out = ticks(200);
        // A limit of -1 keeps trailing empty parts, so the part count minus one is the number of
        // matches.
        assertEquals(1, out.split("say Bob online", -1).length - 1, out);
        assertFalse(out.contains("Ann online"), out);
        assertTrue(out.contains("say Ann ranked") && out.contains("say Cid ranked") && !out.contains("Dan ranked"), out);
    }

    @Test
    public void registeredCommandsGetThePlayerOnlineOrOffline() throws Exception {
        file("settings.yml", "gift:", "  votes: 0", "  reward: ['gift 5']");
        start();
        final List<Player> players = new ArrayList<>();
        // Registered after start; it receives Bob's online Player object and an offline Player for
        // Eve, loaded by name.
        VoteUtil.addCommand("gift", new VoteCommand() {
            @Override
            public boolean run(PlayerWrapper player, String arg) {
                players.add(player.getPlayer());
                return arg.equals("5");
            }
        });
        run("join Bob", "vote Bob a", "vote Eve a");
        assertSame(Bukkit.getPlayer("Bob"), players.get(0));
        assertNotNull(players.get(1));
        assertEquals("Eve", players.get(1).getName());
        assertFalse(players.get(1).isOnline());
    }

    @Test
    public void timeToSecReadsEachUnit() {
        // 2h 30m is 7200 + 1800 = 9000; 1w, 1d, 1min and 1s add 604800, 86400, 60 and 1; a bare
        // number is read as seconds.
        assertEquals(9000, VoteUtil.timeToSec("2h 30m"));
        assertEquals(604800 + 86400 + 61, VoteUtil.timeToSec("1w 1d 1min 1s"));
        assertEquals(42, VoteUtil.timeToSec("42"));
        assertEquals(0, VoteUtil.timeToSec(null));
        // null and "false" give 0, while unreadable text throws.
        assertEquals(0, VoteUtil.timeToSec("false"));
        assertThrows(NumberFormatException.class, () -> VoteUtil.timeToSec("xyz"));
    }
}
