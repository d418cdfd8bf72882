/*
 * Places a [voters] sign and a plain sign after six votes, then checks what a joined player is
 * shown on them and what a right-click runs.
 */
package com.prinera.vote;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SignTest extends Harness {

    @BeforeEach
    public void voters() {
        start();
        run("vote Ann a", "vote Ann b", "vote Ann c", "vote Bob a", "vote Bob b", "vote Cid a",
                "sign 10 64 10 [voters]|||keep", "sign 20 64 20 hello|||");
    }

    @Test
    public void signsShowEachPlayerTheTopVoters() {
        run("join Ann");
        String out = ticks(20);
        // 20 ticks allow one sign update; Ann (3 votes), Bob (2) and Cid (1) fill the first three
        // lines, and "keep" stays on the fourth.
        assertTrue(out.contains("[Ann sees sign 10,64,10] Ann | Bob | Cid | keep"), out);
        assertFalse(out.contains("20,64,20"), out);
        // An unchanged value is not sent again.
        assertFalse(ticks(20).contains("sees sign"));
        run("vote Cid b", "vote Cid c", "vote Cid d");
        // Cid reaches 4 votes and moves to the first line.
        assertTrue(ticks(20).contains("[Ann sees sign 10,64,10] Cid | Ann | Bob | keep"));
    }

    @Test
    public void clickOnAVotersSignRunsVote() {
        assertTrue(run("join Ann", "click Ann 10 64 10").contains("[server] Ann ran: vote"));
        // A click on the plain sign runs nothing.
        assertFalse(run("click Ann 20 64 20").contains("ran:"));
    }
}
