// Part of the test-only backend replacement: users, uploads, follows, user lists and search.
package com.mobile.shnarped.backend;

import com.mobile.shnarped.backend.BackendServer.Fail;
import com.mobile.shnarped.backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class UserRoutes {
    private final Store s;
    private final Json json;

    UserRoutes(Store store) {
        s = store;
        json = new Json(store);
    }

    void register(BackendServer b) {
        b.route("GET", "/uploads/{id}/{name}", r -> {
            BackendServer.Upload u = s.uploads.get(r.vars[0]);
            if (u == null) throw new Fail(404, "No such upload.");
            return u;
        });
        b.route("GET", "/api/v1/users/{id}", r -> json.user(s.user(r.id(0)), r.viewerId()));
        b.route("PUT", "/api/v1/users/{id}", r -> r.multipart ? upload(r) : update(r));
        b.route("POST", "/api/v1/social/{id}/follow", r -> follow(r, true));
        b.route("DELETE", "/api/v1/social/{id}/follow", r -> follow(r, false));
        b.route("POST", "/api/v1/social/{id}/approve", r -> approve(r, true));
        b.route("DELETE", "/api/v1/social/{id}/approve", r -> approve(r, false));
        b.route("GET", "/api/v1/social/requested", r -> list(r, s.followersOf(r.me().id, Store.REQUESTED)));
        b.route("GET", "/api/v1/social/{id}/followers", r -> list(r, s.followersOf(visibleUser(r).id, Store.FOLLOWING)));
        b.route("GET", "/api/v1/social/{id}/following", r -> list(r, s.followingOf(visibleUser(r).id)));
        b.route("GET", "/api/v1/search", this::keyword);
        b.route("GET", "/api/v1/search/teams", this::teams);
        b.route("GET", "/api/v1/search/verified_players", r -> list(r, players(r, "verified")));
        b.route("GET", "/api/v1/search/players_with_hot_streaks", r -> list(r, players(r, "points")));
        b.route("GET", "/api/v1/search/players_with_pounds", r -> list(r, players(r, "pounds")));
        b.route("GET", "/api/v1/search/{id}/roster", this::roster);
        b.route("GET", "/api/v1/search/{id}/users_with_favourite", this::fans);
    }

    /** One page (form field page) of a user list, as seen by the caller. */
    private Object list(Req r, List<Store.User> users) {
        int size = r.has("per_page") ? Math.max(1, Integer.parseInt("0" + r.get("per_page").replaceAll("\\D", ""))) : Store.PAGE;
        return json.users(Store.page(users, r.page(), size), r.viewerId());
    }

    private Store.User visibleUser(Req r) {
        Store.User u = s.user(r.id(0));
        if (!s.canSee(r.viewerId(), u)) throw new Fail(403, u.name() + " has a private account.");
        return u;
    }

    private Store.User self(Req r) {
        Store.User me = r.me();
        if (r.id(0) != me.id) throw new Fail(403, "You can only change your own account.");
        return me;
    }

    /** Only the fields sent change. */
    private Object update(Req r) {
        Store.User me = self(r);
        if (r.has("user[password]") || r.has("user[password_confirmation]")) {
            AccountRoutes.checkPassword(r.get("user[password]"), r.get("user[password_confirmation]"));
        }
        if (r.has("user[favourite_team_user_id]")) {
            long team = Long.parseLong("0" + r.get("user[favourite_team_user_id]").replaceAll("\\D", ""));
            if (!s.users.containsKey(team) || s.users.get(team).team == null) throw new Fail(422, "That team does not exist.");
            me.favTeamUserId = team;
        }
        if (r.has("user[password]")) me.password = r.get("user[password]");
        if (!r.get("user[first_name]").trim().isEmpty()) me.firstName = r.get("user[first_name]").trim();
        if (r.has("user[last_name]")) me.lastName = r.get("user[last_name]").trim();
        if (r.has("user[gender]")) me.gender = r.get("user[gender]").isEmpty() ? "" : r.get("user[gender]").substring(0, 1).toUpperCase(Locale.US);
        if (r.has("user[bio]")) me.bio = r.get("user[bio]");
        if (r.has("user[token_android]")) me.tokenAndroid = r.get("user[token_android]");
        if (r.has("user[private]")) me.priv = r.get("user[private]").equalsIgnoreCase("true");
        return json.user(me, me.id);
    }

    /** Multipart avatar or cover; the stored file is served from /uploads/. */
    private Object upload(Req r) {
        Store.User me = self(r);
        BackendServer.Upload avatar = r.files.get("avatar"), cover = r.files.get("cover");
        if (avatar != null) me.avatarUrl = me.avatarThumbUrl = s.saveUpload(avatar);
        if (cover != null) me.coverUrl = s.saveUpload(cover);
        return json.user(me, me.id);
    }

    /** FollowRequest */
    private Object follow(Req r, boolean on) {
        Store.User me = r.me(), target = s.user(r.id(0));
        if (target.id == me.id) throw new Fail(422, "You cannot track yourself.");
        if (on) {
            s.startFollow(me, target);
        } else {
            Store.Follow f = s.follow(me.id, target.id);
            if (f != null) s.follows.remove(f);
        }
        return json.followInfo(target.id, me.id);
    }

    /** FollowPendingRequest: {id} is the user who asked to follow the caller. */
    private Object approve(Req r, boolean accept) {
        Store.User me = r.me(), requester = s.user(r.id(0));
        Store.Follow f = s.follow(requester.id, me.id);
        if (f == null || !f.state.equals(Store.REQUESTED)) throw new Fail(404, requester.name() + " has no pending request.");
        if (accept) {
            f.state = Store.FOLLOWING;
            s.notify(requester.id, me.id, me.name() + " accepted your request to track them.", "user", me.id);
        } else {
            s.follows.remove(f);
        }
        return json.followInfo(requester.id, me.id);
    }

    private static void byName(List<Store.User> list) {
        Collections.sort(list, new Comparator<Store.User>() {
            public int compare(Store.User a, Store.User b) { return a.name().compareToIgnoreCase(b.name()); }
        });
    }

    /** SearchRequest keyword: users whose name (or team short name) contains the keyword. */
    private Object keyword(Req r) {
        String k = r.get("keyword").trim().toLowerCase(Locale.US);
        List<Store.User> out = new ArrayList<Store.User>();
        if (!k.isEmpty()) {
            for (Store.User u : s.users.values()) {
                if (u.name().toLowerCase(Locale.US).contains(k) || (u.team != null && u.team.shortName.toLowerCase(Locale.US).equals(k))) out.add(u);
            }
        }
        byName(out);
        return list(r, out);
    }

    private boolean inLeague(Req r, Store.User u) {
        return r.get("league").isEmpty() || s.leagueOf(u).equalsIgnoreCase(r.get("league").trim());
    }

    /** SearchRequest team (also TeamsRequest): team users of a league, any case. */
    private Object teams(Req r) {
        List<Store.User> out = new ArrayList<Store.User>();
        for (Store.User u : s.teamUsers()) if (inLeague(r, u)) out.add(u);
        byName(out);
        return list(r, out);
    }

    /** SearchRequest verified, points and pounds: verified players by name, players by points in their last five games, or by pounds received. */
    private List<Store.User> players(Req r, final String by) {
        List<Store.User> out = new ArrayList<Store.User>();
        for (Store.Player p : s.players.values()) {
            Store.User u = s.users.get(p.userId);
            if (!inLeague(r, u)) continue;
            if (by.equals("verified") ? u.verified : by.equals("points") ? Stats.recentPoints(s, p) > 0 : s.poundsReceived(u) > 0) out.add(u);
        }
        byName(out);
        if (!by.equals("verified")) {
            Collections.sort(out, new Comparator<Store.User>() {
                public int compare(Store.User a, Store.User b) { return Integer.compare(score(b), score(a)); }
                int score(Store.User u) { return by.equals("points") ? Stats.recentPoints(s, u.player) : s.poundsReceived(u); }
            });
        }
        return out;
    }

    private Store.User team(Req r) {
        Store.User t = s.user(r.id(0));
        if (t.team == null) throw new Fail(404, t.name() + " is not a team.");
        return t;
    }

    /** SearchRequest player: players of a team user, by jersey. */
    private Object roster(Req r) {
        Store.User t = team(r);
        List<Store.User> out = new ArrayList<Store.User>();
        for (Store.Player p : s.players.values()) if (p.teamUserId == t.id) out.add(s.users.get(p.userId));
        Collections.sort(out, new Comparator<Store.User>() {
            public int compare(Store.User a, Store.User b) { return Integer.compare(a.player.jersey, b.player.jersey); }
        });
        return list(r, out);
    }

    /** SearchRequest fans: users whose favourite team is this team user. */
    private Object fans(Req r) {
        Store.User t = team(r);
        List<Store.User> out = new ArrayList<Store.User>();
        for (Store.User u : s.users.values()) if (u.favTeamUserId == t.id) out.add(u);
        byName(out);
        return list(r, out);
    }
}
