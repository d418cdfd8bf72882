// Stand-in for Vault (net.milkbowl.vault.permission.Permission): only the members this project calls.
package net.milkbowl.vault.permission;

public abstract class Permission {
    public abstract boolean playerHas(String world, String player, String permission);
}
