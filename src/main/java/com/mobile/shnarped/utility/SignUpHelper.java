/*
 * Lazily created singleton holding a fixed table of team names and numeric ids used during
 * sign-up. The constructor builds the name-to-id map first, then derives an alphabetically sorted
 * name array from its keys. The display list and the lookup therefore always hold the same names.
 */
package com.mobile.shnarped.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Singleton that provides sign up information
 *
 */
public class SignUpHelper {

    private static SignUpHelper sSignUpHelper = null;

    private final HashMap<String, Integer> mNhlHash;
    private final String[] mNhlTeams;

    public static SignUpHelper getInstance() {
        if (sSignUpHelper == null) {
            sSignUpHelper = new SignUpHelper();
        }
        return sSignUpHelper;
    }

    private SignUpHelper() {
        mNhlHash = createNhlHash();
        // Must run after mNhlHash is assigned, because createNhlTeams reads that field.
        mNhlTeams = createNhlTeams();
    }

    public String[] getNhlTeams() {
        return mNhlTeams;
    }

    /**
     * Callers must pass a name exactly as listed by getNhlTeams; for any other name get returns
     * null, and unboxing that null to int throws NullPointerException.
     */
    public int getTeamId(String teamName) {
        return mNhlHash.get(teamName);
    }

    private static HashMap<String, Integer> createNhlHash() {
        HashMap<String, Integer> nhlHashMap = new HashMap<String, Integer>();
        nhlHashMap.put("Anaheim Ducks", 29);
        nhlHashMap.put("Boston Bruins", 2);
        nhlHashMap.put("Buffalo Sabres", 3);
        nhlHashMap.put("Calgary Flames", 21);
        nhlHashMap.put("Carolina Hurricanes", 10);
        nhlHashMap.put("Chicago Blackhawks", 15);
        nhlHashMap.put("Colorado Avalanche", 20);
        nhlHashMap.put("Columbus Blue Jackets", 13);
        nhlHashMap.put("Dallas Stars", 22);
        nhlHashMap.put("Detroit Red Wings", 8);
        nhlHashMap.put("Edmonton Oilers", 24);
        nhlHashMap.put("Florida Panthers", 28);
        nhlHashMap.put("Los Angeles Kings", 17);
        nhlHashMap.put("Minnesota Wild", 19);
        nhlHashMap.put("Montreal Canadiens", 1);
        nhlHashMap.put("Nashville Predators", 18);
        nhlHashMap.put("New Jersey Devils", 7);
        nhlHashMap.put("New York Islanders", 27);
        nhlHashMap.put("New York Rangers", 6);
        nhlHashMap.put("Ottawa Senators", 4);
        nhlHashMap.put("Philadelphia Flyers", 9);
        nhlHashMap.put("Phoenix Coyotes", 12);
        nhlHashMap.put("Pittsburgh Penguins", 26);
        nhlHashMap.put("San Jose Sharks", 25);
        nhlHashMap.put("St. Louis Blues", 16);
        nhlHashMap.put("Tampa Bay Lightning", 14);
        nhlHashMap.put("Toronto Maple Leafs", 5);
        nhlHashMap.put("Vancouver Canucks", 23);
        nhlHashMap.put("Washington Capitals", 11);
        nhlHashMap.put("Winnipeg Jets", 30);
        return nhlHashMap;
    }

    /**
     * HashMap key order is unspecified, so the keys are copied into a list and sorted to give a
     * fixed order, with Anaheim Ducks first and Winnipeg Jets last.
     */
    private String[] createNhlTeams() {
        Set<String> keySet = mNhlHash.keySet();
        List<String> list = new ArrayList<String>(keySet);
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // String.compareTo orders by char values and is case-sensitive; every current name
                // starts with a capital letter, so the result is alphabetical.
                return lhs.compareTo(rhs);
            }
        });
        return list.toArray(new String[list.size()]);
    }

}
