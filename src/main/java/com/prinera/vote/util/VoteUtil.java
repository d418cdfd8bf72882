/*
 * Keeps in-memory vote history per player, reward definitions, a registry of reward commands and
 * top-voter rank tables, all in static state. An incoming vote is stored in voteMap under the
 * class lock, saved through DBMan, and then matched against every reward, after which a rank
 * rebuild is started on another thread. Each reward goes through apply, which checks permission,
 * tests the reward's VoteFilter and runs its reward or punishment strings through runCommand.
 * getFilter builds filters from text, counting votes inside a window from timeToSec. init empties
 * every shared map.
 */
package com.prinera.vote.util;

import com.prinera.vote.VL;
import com.prinera.vote.command.VoteCommand;
import com.prinera.vote.config.Settings;
import com.prinera.vote.database.DBMan;
import com.prinera.vote.object.PlayerWrapper;
import com.prinera.vote.object.Reward;
import com.prinera.vote.object.VoteData;
import com.prinera.vote.object.VoteFilter;
import com.vexsoftware.votifier.model.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VoteUtil {

	/////////////////////////// REWARDS AND INTERVALS ///////////////////////////
	
	private static HashMap<String, Reward> rewards = new HashMap<>();
	
	/**
	 * Callers get a shallow copy, so their loop over rewards is not changed by later addReward or
	 * init calls, though the Reward objects themselves are shared.
	 */
	public static HashMap<String, Reward> getRewards() {
		return (HashMap<String, Reward>) rewards.clone();
	}
	
	public static synchronized void init() {
		commandMap.clear();
		ranks.clear();
		ranksInverse.clear();
		voteMap.clear();
		rewards.clear();
	}
	
	/**
	 * A reward with an existing name replaces the old map entry. Only a positive interval
	 * schedules a repeating task. With a filter, each run is handed to filter.interval, which the
	 * top filter overrides to reward the names held in its rank range.
	 */
	public static void addReward(final Reward reward) {
		rewards.put(reward.getName(), reward);
		if (reward.interval > 0) {
			TaskManager.taskRepeat(new Runnable() {
				@Override
				public void run() {
					// A reward whose filter could not be read runs for every online player.
					if (reward.filter == null) {
						for (Player player : Bukkit.getOnlinePlayers()) {
							apply(reward, player.getName());
						}
						return;
					}
					reward.filter.interval(reward);
				}
			}, (int) reward.interval);
		}
	}
	
	public static void processVote(Vote vote) {
		// Vote times are whole seconds, the unit getVotes compares against.
		long time = System.currentTimeMillis() / 1000;
		
		// Add to local vote map, which the async rank rebuild and the database sync also use
		synchronized (VoteUtil.class) {
			LinkedHashMap<VoteData, Void> votes = voteMap.get(vote.getUsername());
			if (votes == null) {
				votes = new LinkedHashMap<>();
				voteMap.put(vote.getUsername(), votes);
			}
			votes.put(new VoteData(time, vote.getServiceName()), null);
		}
		
		// Save to database
		DBMan.addVote(vote, time);
		
		// Apply vote rewards
		for (Entry<String, Reward> entry : getRewards().entrySet()) {
			Reward reward = entry.getValue();
			// Reward.vote works in three states. With null the reward runs only if the voter is
			// online, with true it runs online or offline, and with false it never runs on a vote.
			if (reward.vote != null || Bukkit.getPlayer(vote.getUsername()) != null) {
				if (reward.vote == null || reward.vote) {
				    apply(reward, vote.getUsername());
				}
			}
		}
		// A rebuild starts after every vote, but updateRanks skips it while another one is
		// running.
		updateRanks();
	}
	
	/**
	 * Get the player's votes within a certain timeframe
	 */
	public static synchronized List<VoteData> getVotes(String player, long timeframe) {
		// Being a synchronized static method, this holds the same lock as processVote and addVote
		// while it reads a player's votes.
		LinkedHashMap<VoteData, Void> map = VoteUtil.voteMap.get(player);
		ArrayList<VoteData> data = new ArrayList<>();
		if (map == null) {
			return data;
		}
		for (Entry<VoteData, Void> entry : map.entrySet()) {
			VoteData key = entry.getKey();
			// Times are in seconds (see processVote). This keeps votes whose age is at most
			// timeframe, so 0 keeps only votes from the current second.
			if (System.currentTimeMillis() / 1000 - key.time <= timeframe) {
				data.add(key);
			}
		}
		return data;
	}
	
	
	/////////////////////////// COMMAND EXECUTION ///////////////////////////
	public static boolean runCommand(String string, PlayerWrapper player) {
		// Colour codes are translated before the first word is taken.
		string = ChatColor.translateAlternateColorCodes('&', string);
		String[] split = string.split(" ");
		// Lookup uses the lower-cased first word, so only lower-case names in commandMap can
		// match. A "cmd" entry must be registered before any string with an unknown first word is
		// run.
		VoteCommand cmd = commandMap.get(split[0].toLowerCase());
		if (cmd == null) {
			return commandMap.get("cmd").run(player, string);
		}
		// The registered command word and the single space after it are stripped; a bare word leaves
		// an empty argument. An unknown first word sends the whole string to the "cmd" handler.
		return cmd.run(player, string.substring(Math.min(split[0].length() + 1, string.length())));
	}
	
	public static void apply(Reward reward, String username) {
		// An offline player's permission is checked by name through CommandManager.permission with
		// a null world. A failed check returns before any command runs.
		Player p = Bukkit.getPlayer(username);
	    if (p == null) {
	        if (reward.perm != null && !CommandManager.permission.playerHas(null, username, reward.perm)) {
	            return;
	        }
	    } else if (reward.perm != null && !p.hasPermission(reward.perm)) {
	        return;
	    }
	    // In the filter branches one wrapper is created on first use and reused for the rest of
	    // the commands, while the no-filter branch builds a new wrapper for each command.
	    PlayerWrapper player = null;
	    if (reward.filter == null) {
	    	if (reward.rewards != null) {
	    		for (String cmd : reward.rewards) {
	    			// Commands run in list order, and the first one that returns false stops the
	    			// rest.
	    			if (!runCommand(cmd, player != null ? player : new PlayerWrapper(username))) {
	    				break;
	    			}
	    		}
	    	}
	    	return;
	    }
	    // A player who passes the filter gets the reward commands and one who fails gets the
	    // punishments; either list may be null, in which case nothing runs.
	    if (reward.filter.filter(username)) {
	        if (reward.rewards != null) {
	            for (String cmd : reward.rewards) {
	            	if (!runCommand(cmd, player != null ? player : (player = new PlayerWrapper(username)))) {
	    				break;
	    			}
	            }
	        }
	    } else {
	        if (reward.punishments != null) {
	            for (String cmd : reward.punishments) {
	                if (!runCommand(cmd, player != null ? player : (player = new PlayerWrapper(username)))) {
	    				break;
	    			}
	            }
	        }
	    }
	}
	
	/**
	 * Each reward whose login flag is null or true is passed to apply, so permission and filter
	 * checks still decide the outcome.
	 */
	public static void processLogin(Player player) {
		for (Entry<String, Reward> entry : getRewards().entrySet()) {
			Reward reward = entry.getValue();
			if ((reward.login == null || reward.login) && System.currentTimeMillis() - player.getFirstPlayed() > 10) {
			    apply(reward, player.getName());
			}
		}
	}

	
	/////////////////////////// FILTERS ///////////////////////////
	public static VoteFilter getFilter(String votes, String frame) {
		// The frame is converted once, but each filter call counts votes again against the current
		// time.
		final long time = timeToSec(frame);
		if (MathMan.isInteger(votes)) {
			final int numVotes = Integer.parseInt(votes);
			return new VoteFilter() {
				@Override
				public boolean filter(String player) {
					if (getVotes(player, time).size() >= numVotes) {
						return true;
					}
					return false;
				}
			};
		} else {
			String[] split = votes.split(" ");
			if (split.length == 1) { // Between
				String[] split2 = votes.split(",");
				if (split2.length == 2) {
					final int start = Integer.parseInt(split2[0].trim());
					final int end = Integer.parseInt(split2[1].trim());
					return new VoteFilter() {
						@Override
						public boolean filter(String player) {
						    int num = getVotes(player, time).size();
							if (num >= start && num <= end) {
								return true;
							}
							return false;
						}
					};
				}
			} else switch (split[0].toLowerCase()) {
				case "top": { // Top
					// "top 3" gives start = end = 3, and "top 3,5" gives ranks 3 to 5.
					String[] split2 = split[1].split(","); // Top 1 Top 3,5 Top 1,5
					final int start = Integer.parseInt(split2[0]);
					final int end = split2.length == 2 ? Integer.parseInt(split2[1]) : start;
					return new VoteFilter() {
						@Override
						public boolean filter(String player) {
							// Rank is 1 plus the number of voters with more than one stored vote
							// whose count in the frame is higher, so tied players share a rank.
							// With counts A=5, B=5, C=3 and "top 1,2", A and B are rank 1, and C
							// reaches rank 3 and fails. The loop leaves as soon as rank passes
							// end.
							int rank = 1;
							int amount = getVotes(player, time).size();
							if (amount < 2) {
								return false;
							}
							synchronized (VoteUtil.class) {
								for (Entry<String, LinkedHashMap<VoteData, Void>> voter : voteMap.entrySet()) {
									// getVotes takes the class lock again inside this block, which
									// Java's reentrant monitors allow.
									if (voter.getValue().size() > 1 && getVotes(voter.getKey(), time).size() > amount) {
										rank++;
										if (rank > end) {
											return false;
										}
									}
								}
							}
							if (rank >= start && rank <= end) {
								return true;
							}
							return false;
						}
						@Override
						public void interval(Reward reward) {
							// Names come from the ranks table, which updateRanks builds over
							// Settings.SIGN_PERIOD and not over this filter's frame. Ranks with no
							// name are skipped.
							for (int i = start; i <= end; i++) {
								String name;
								if ((name = ranks.get(i)) != null) {
									apply(reward, name);
								}
							}
						}
					};
				}
			}
		}
		VL.log(" - &cInvalid filter: " + votes + " | " + frame);
		return null;
	}
	
	/**
	 * A plain integer is taken as seconds, while null and "false" give 0. Otherwise each
	 * space-separated token holds a number and a unit, and tokens are summed: "1d 2h" gives 86400
	 * + 7200 = 93600. A token with an unknown unit adds nothing.
	 */
	public static long timeToSec(String string) {
		if (MathMan.isInteger(string)) {
			return Long.parseLong(string);
		}
		if (string == null) {
		    return 0;
		}
		string = string.toLowerCase().trim();
		if (string.equalsIgnoreCase("false")) {
			return 0;
		}
		String[] split = string.split(" ");
		long time = 0;
		for (int i = 0; i < split.length; i++) {
			String value = split[i];
			int nums = Integer.parseInt(value.replaceAll("[^\\d]", ""));
			String letters = value.replaceAll("[^a-z]", "");
			switch (letters) {
			case "minutes": case "minute": case "mins": case "min": case "m": {
				time += 60 * nums;
			}
			break;
			case "seconds": case "second": case "secs": case "sec": case "s": {
				time += nums;
			}
			break;
			case "hours": case "hour": case "hrs": case "hr": case "h": {
				time += 3600 * nums;
			}
			break;
			case "days": case "day": case "d": {
				time += 86400 * nums;
			}
			break;
			case "weeks": case "week": case "wks": case "w": {
				time += 604800 * nums;
			}
			}
		}
		return time;
	}
	
	/////////////////////////// VOTE SHIT ///////////////////////////
	/**
	 * Maps player name => votes
	 */
	private static HashMap<String, LinkedHashMap<VoteData, Void>> voteMap = new HashMap<>();
	
	/**
	 * Stores the vote the same way processVote does, but without saving it, applying rewards or
	 * rebuilding ranks.
	 */
	public static synchronized void addVote(String name, VoteData vote) {
		LinkedHashMap<VoteData, Void> votes = voteMap.get(name);
		if (votes == null) {
			votes = new LinkedHashMap<>();
			voteMap.put(name, votes);
		}
		votes.put(vote, null);
	}
	
	/**
	 * A later call with the same name replaces the earlier handler.
	 */
	public static void addCommand(String name, VoteCommand cmd) {
		commandMap.put(name, cmd);
	}
	
	public static HashMap<String, VoteCommand> commandMap = new HashMap<>();
	
	/////////////////////////// TOP VOTERS ///////////////////////////
	
	/**
	 * Maps rank => name
	 */
    private static ConcurrentHashMap<Integer, String> ranks = new ConcurrentHashMap<>();
    
    /**
     * Maps name => rank
     */
    private static ConcurrentHashMap<String, Integer> ranksInverse = new ConcurrentHashMap<>();
    /**
     * Set only while a rebuild runs, so at most one rebuild writes the rank tables at a time.
     */
    private static AtomicBoolean updating = new AtomicBoolean(false);
    
    public static void updateRanks() {
        // When a rebuild is already running, this call is dropped and the next vote starts a new
        // one.
        if (updating.get()) {
            return;
        }
        // This is a shallow snapshot, so the async task iterates a fixed key set while votes keep
        // arriving. The counts themselves are still read from the live voteMap through getVotes,
        // which holds the same lock as every other use of voteMap.
        final HashMap<String, LinkedHashMap<VoteData, Void>> votes;
        synchronized (VoteUtil.class) {
            votes = (HashMap<String, LinkedHashMap<VoteData, Void>>) voteMap.clone();
        }
        TaskManager.taskAsync(new Runnable() {
            @Override
            public void run() {
                // This is checked again on the async thread because another rebuild may have
                // started after the caller's check; checking and setting in one step lets only one
                // rebuild run at a time, and the flag is cleared even if the rebuild throws.
                if (!updating.compareAndSet(false, true)) {
                    return;
                }
                try {
                    // <Votes, Names>
                    HashMap<Integer, Set<String>> names = new HashMap<>();

                    // Get the map of votes in X amount of sec
                    int max = 0;
                    for (Entry<String, LinkedHashMap<VoteData, Void>> entry : votes.entrySet()) {
                        // Counts use the Settings.SIGN_PERIOD window in seconds, so players with
                        // no votes in the window land in bucket 0 and still get the lowest ranks.
                        int num = getVotes(entry.getKey(), Settings.SIGN_PERIOD).size();
                        if (num > max) {
                            max = num;
                        }
                        Set<String> list = names.get(num);
                        if (list == null) {
                            list = new HashSet<>();
                            names.put(num, list);
                        }
                        list.add(entry.getKey());
                    }
                
                    // Buckets are walked from the highest count down, and players in the same
                    // bucket take consecutive ranks in HashSet order. With A=5, B=3 and C=3, A is
                    // rank 1 while B and C take 2 and 3 in either order. Entries are overwritten
                    // in place, and the maps are not cleared first.
                    int rank = 1;
                    for (int i = max; i >= 0; i--) {
                        Set<String> current = names.get(i);
                        if (current != null) {
                            for (String name : current) {
                                ranks.put(rank, name);
                                ranksInverse.put(name, rank++);
                            }
                        }
                    }
                } finally {
                    updating.set(false);
                }
            }
        });
    }
    
    /**
     * Returns the live map, so callers see entries change while a rebuild writes to it.
     */
    public static ConcurrentHashMap<Integer, String> getVoteRankNames() {
        if (ranks != null) {
            return ranks;
        }
        ranks = new ConcurrentHashMap<>();
        ranksInverse = new ConcurrentHashMap<>();
        updateRanks();
        return ranks;
    }
    
    /**
     * Like getVoteRankNames, this hands back the live name-to-rank map that rebuilds update in
     * place.
     */
    public static ConcurrentHashMap<String, Integer> getVoteRankNumbers() {
        if (ranksInverse != null) {
            return ranksInverse;
        }
        ranks = new ConcurrentHashMap<>();
        ranksInverse = new ConcurrentHashMap<>();
        updateRanks();
        return ranksInverse;
    }

}
