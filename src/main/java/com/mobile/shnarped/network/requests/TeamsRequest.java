/*
 * Searches teams with a GET to the team search path, always asking for 50 per page. It adds
 * auth_token when a token is set and a URL-encoded league filter when one is given, then parses
 * the body into a list of users.
 */
package com.mobile.shnarped.network.requests;

import com.mobile.shnarped.jsonparser.JsonParser;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.ServerApi;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.AbstractList;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class TeamsRequest extends NetworkRequestWithResults<AbstractList<User>> {
    public String league;
    public int searchType;
    public boolean isWelcome;

    @Override
    protected HttpRequestBase createHttpRequest(final String serverUrl) throws IOException {
        String req = ServerApi.TEAMS_URL;

        // Get parameters
        final ArrayList<String> parameters = new ArrayList<String>();
        if (authToken != null && authToken.length() > 0) {
            parameters.add("auth_token=" + authToken);
        }

        // league is URL-encoded; an empty or null league means no filter is sent.
        if (league != null && league.length() > 0) {
            // URLEncoder uses form encoding, so a league of "A B" becomes league=A+B; any
            // UnsupportedEncodingException propagates as this method's IOException.
            parameters.add("league=" + URLEncoder.encode(league, "UTF-8"));
        }
        // Always added, so the built path has a query string even with no token and no league.
        parameters.add("per_page=50");

        final String[] parameter_list = parameters.toArray(new String[parameters.size()]);

        for (int i = 0; i < parameter_list.length; i++) {
            if (i == 0) {
                req += "?" + parameter_list[i];
            } else {
                req += "&" + parameter_list[i];
            }
        }
        return new HttpGet(serverUrl + req);
    }

    @Override
    protected AbstractList<User> processResults(String responseJson) {
        return JsonParser.parseUserList(responseJson);
    }
}
