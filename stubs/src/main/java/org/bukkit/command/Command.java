// Stand-in for the Bukkit API (org.bukkit.command.Command): only the members this project calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private String usage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
        this.usage = "/" + name;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * Null is stored here as given, unlike Bukkit, which stores an empty string instead.
     */
    public Command setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }
}
