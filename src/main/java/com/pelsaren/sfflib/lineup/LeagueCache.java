/*
 * Shared season list; TeamScreen.loadLeagues replaces it after each successful fetch.
 */
package com.pelsaren.sfflib.lineup;

import org.json.JSONArray;

public class LeagueCache {
    public static JSONArray leagues = new JSONArray();
}
