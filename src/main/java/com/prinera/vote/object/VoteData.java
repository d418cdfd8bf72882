/*
 * Identifies a vote by its timestamp and site, so that equal votes collapse in hash-based
 * collections.
 */
package com.prinera.vote.object;

public class VoteData implements Cloneable {
    public final long time;
    public final String site;

    public VoteData(long time, String site) {
        this.time = time;
        this.site = site;
    }

    @Override
    public int hashCode() {
        // Hashes on time alone, truncated to its low 32 bits; equals then separates same-time
        // votes by site.
        return (int) time;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof VoteData) {
            VoteData obj = (VoteData) other;
            // Sites match when both are null or the strings are equal.
            if (obj.time == time && ((obj.site == null && site == null) || (site != null && site.equals(obj.site)))) {
                return true;
            }
            return false;
        }
        return false;
    }

}
