/*
 * Holds the server base address and the paths appended to it. Requests build a URL as base plus
 * one of these paths plus any id or query string, e.g. base + PLAYERS_URL + "/42/stats".
 */
package com.mobile.shnarped.network;

public class ServerApi {
    public static final String SERVER_BASE_URL = "https://api.server.example";
    public static final String USERS_URL = "/api/v1/users";
    public static final String SESSIONS_URL = "/api/v1/sessions";
    public static final String FEATURED_URL = "/api/v1/posts/featured";
    public static final String STREAM_URL = "/api/v1/posts";
    public static final String POUND_URL = "/api/v1/pounds";
    public static final String SOCIAL_URL = "/api/v1/social";
    public static final String NOTIFICATIONS_URL = "/api/v1/notifications";
    public static final String GAMES_URL = "/api/v1/games";
    public static final String SEARCH_URL = "/api/v1/search";
    public static final String WELCOME_URL = "/api/v1/users/welcome";
    public static final String TEAMS_URL = "/api/v1/search/teams";
    /**
     * Same path as STREAM_URL; both constants name one endpoint.
     */
    public static final String POSTS_URL = "/api/v1/posts";
    public static final String TOKENS_URL = "/api/v1/tokens";
    public static final String TAGS_URL = "/api/v1/tags";

    /**
     * These paths sit under a separate /mobile prefix with their own version numbers instead of
     * /api/v1.
     */
    public static final String FORGOT_PASSWORD_URL = "/mobile/v2/users/reset_password";
    public static final String PLAYERS_URL = "/mobile/v2/players";
    public static final String WORKERS_URL = "/mobile/v1/workers";

    public ServerApi() {
    }

}
