/*
 * Fetches one player's stats with a GET to the players path plus the player id and /stats. It adds
 * auth_token when a token is set and page only when page is above zero, then parses the body with
 * JsonParser.parseStats into a StatBase.
 */
package com.mobile.shnarped.network.requests;

import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.stats.StatBase;
import com.mobile.shnarped.network.ServerApi;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class PlayerStatsRequest extends NetworkRequestWithResults<StatBase> {
    private String mPlayerId = null;

    public PlayerStatsRequest(final String playerId) {
        mPlayerId = playerId;
    }

    @Override
    protected HttpRequestBase createHttpRequest(final String serverUrl) throws IOException {
        String req = createStatsUrl();
        // Get parameters
        final String[] parameters = getParameters();
        // The first parameter gets a ? prefix and the rest get &. With id 42, token t and page 2
        // the path is /mobile/v2/players/42/stats?auth_token=t&page=2; with no token and page 0
        // there is no query at all.
        for (int i = 0; i < parameters.length; i++) {
            if (i == 0) {
                req += "?" + parameters[i];
            } else {
                req += "&" + parameters[i];
            }
        }
        return new HttpGet(serverUrl + req);
    }

    private String createStatsUrl() {
        return (ServerApi.PLAYERS_URL + "/" + mPlayerId + "/stats");
    }

    protected String[] getParameters() {
        ArrayList<String> parameters = new ArrayList<String>();
        if (authToken != null && authToken.length() > 0) {
            parameters.add("auth_token=" + authToken);
        }
        if (page > 0) {
            parameters.add("page=" + page);
        }
        return parameters.toArray(new String[parameters.size()]);
    }

    @Override
    protected StatBase processResults(String responseJson) {
        return JsonParser.parseStats(responseJson);
    }
}
