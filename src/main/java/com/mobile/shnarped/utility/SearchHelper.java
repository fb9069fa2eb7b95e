/*
 * Lazily created singleton that lists league names for a search picker and maps a chosen position
 * back to a league code. The constructor fixes the order of league string resource ids once and
 * resolves each id to display text through the application context. Position i in getLeagues
 * therefore always matches getLeagueCode(i).
 */
package com.mobile.shnarped.utility;

import android.content.Context;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;

/**
 * Singleton that provides search information
 *
 */
public class SearchHelper {

    private static SearchHelper sSearchHelper = null;

    private final int[] mLeagues;
    private final String[] mLeagueNames;

    public static SearchHelper getInstance() {
        if (sSearchHelper == null) {
            sSearchHelper = new SearchHelper();
        }
        return sSearchHelper;
    }

    private SearchHelper() {
        mLeagues = createLeagues();
        mLeagueNames = new String[mLeagues.length];

        Context context = ApplicationManager.getInstance().getApplicationContext();
        for (int i=0; i < mLeagues.length; i++) {
            mLeagueNames[i] = context.getString(mLeagues[i]);
        }
    }

    public String[] getLeagues() {
        return mLeagueNames;
    }

    public String getLeagueCode(int position) {
        int league = mLeagues[position];
        
        Context context = ApplicationManager.getInstance().getApplicationContext();
        // The code comes from the resource entry name, not its displayed text: everything up to
        // and including "/league_" is stripped, so a name ending in string/league_ohl yields ohl.
        String leagueCode = context.getResources().getResourceName(league).replaceAll("^.*/league_", "");
        // The catch-all league_all entry yields null instead of a code.
        if (leagueCode.equals("all")) {
            leagueCode = null;
        }
        return leagueCode;
    }

    private int[] createLeagues() {
        int [] leagues = {
            R.string.league_nhl,
            R.string.league_ahl,
            R.string.league_ohl,
            R.string.league_whl,
            R.string.league_qmjhl,
            R.string.league_ncaa,
            R.string.league_echl,
            R.string.league_chl,
            R.string.league_ushl,
            R.string.league_bchl,
            R.string.league_cchl,
            R.string.league_eihl,
            R.string.league_all
        };
        return leagues;
    }

}
