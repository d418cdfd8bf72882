/*
 * Abstract base for commands run with a wrapped player and one argument.
 */
package com.prinera.vote.command;

import com.prinera.vote.object.PlayerWrapper;

public abstract class VoteCommand {
    public abstract boolean run(PlayerWrapper player, String arg);
}
