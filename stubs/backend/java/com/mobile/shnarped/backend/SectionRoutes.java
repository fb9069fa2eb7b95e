// Part of the test-only backend replacement: profile sections, game days and player stats and the games "View All" list.
package com.mobile.shnarped.backend;

import com.mobile.shnarped.backend.BackendServer.Fail;
import com.mobile.shnarped.backend.BackendServer.Req;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

class SectionRoutes {
    private static final int SHOWN = 3;
    private final Store s;
    private final Json json;

    SectionRoutes(Store store) {
        s = store;
        json = new Json(store);
    }

    void register(BackendServer b) {
        b.route("GET", "/api/v1/users/{id}/profile", this::profile);
        b.route("GET", "/api/v1/games", this::games);
        b.route("GET", "/api/v1/games/{date}", r -> json.posts(Store.page(games(r.vars[0]), r.page(), Store.PAGE), r.viewerId(), ""));
        b.route("GET", "/mobile/v2/players/{id}/stats", r -> {
            Store.Player p = s.players.get(r.id(0));
            if (p == null) throw new Fail(404, "No player with id " + r.vars[0] + ".");
            return Stats.playerStats(s, p, false);
        });
    }

    private ObjectNode posts(ObjectNode section, List<Store.Post> list, long viewer, String flags) {
        section.put("count", String.valueOf(list.size()));
        section.put("posts", json.posts(list.subList(0, Math.min(SHOWN, list.size())), viewer, flags));
        return section;
    }

    private ObjectNode users(ObjectNode section, List<Store.User> list, long viewer) {
        section.put("count", String.valueOf(list.size()));
        section.put("users", json.users(list.subList(0, Math.min(SHOWN, list.size())), viewer));
        return section;
    }

    /** ProfileSectionListRequest: career stats (players), stall (players and verified users), posts, roster (teams) and tracked users. */
    private Object profile(Req r) {
        Store.User u = s.user(r.id(0));
        long v = r.viewerId();
        boolean see = s.canSee(v, u);
        List<Store.Post> none = new ArrayList<Store.Post>();
        ArrayNode sections = Json.arr();
        if (u.player != null && see) {
            // No url: the app opens the stats by user id.
            ObjectNode c = Json.section("Career", "career", null);
            c.put("stats", Stats.playerStats(s, u.player, true));
            sections.add(c);
        }
        String base = "/api/v1/posts/" + u.id + "/profile";
        if (u.player != null || u.verified) {
            sections.add(posts(Json.section("Stall", "stall", base + "?stall=true"), see ? PostRoutes.profilePosts(s, u, v, true) : none, v, ""));
        }
        sections.add(posts(Json.section("Posts", "posts", base), see ? PostRoutes.profilePosts(s, u, v, false) : none, v, "p"));
        if (u.team != null) {
            List<Store.User> roster = new ArrayList<Store.User>();
            for (Store.Player p : s.players.values()) if (p.teamUserId == u.id) roster.add(s.users.get(p.userId));
            sections.add(users(Json.section("Roster", "roster", "/api/v1/search/" + u.id + "/roster"), roster, v));
        }
        List<Store.User> tracking = see ? s.followingOf(u.id) : new ArrayList<Store.User>();
        sections.add(users(Json.section("Tracking", "following", "/api/v1/social/" + u.id + "/following"), tracking, v));
        ObjectNode o = Json.obj();
        o.put("sections", sections);
        return o;
    }

    private List<Store.Post> games(String date) {
        List<Store.Post> out = new ArrayList<Store.Post>();
        for (Store.Game g : s.games.values()) {
            if (g.date.equals(date)) out.add(s.posts.get(g.postId));
        }
        Store.sortByTime(out, false);
        return out;
    }

    /** GameSectionListRequest: game days as sections, newest first: the given date, or every game day up to today. */
    private Object games(Req r) {
        String date = r.get("date").trim();
        if (date.length() > 10) date = date.substring(0, 10);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = f.format(new Date(s.now()));
        TreeSet<String> days = new TreeSet<String>(Collections.reverseOrder());
        for (Store.Game g : s.games.values()) {
            if (date.isEmpty() ? g.date.compareTo(today) <= 0 : g.date.equals(date)) days.add(g.date);
        }
        SimpleDateFormat name = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
        name.setTimeZone(f.getTimeZone());
        List<ObjectNode> all = new ArrayList<ObjectNode>();
        for (String day : days) {
            List<Store.Post> list = games(day);
            ObjectNode sec;
            try {
                sec = Json.section(name.format(f.parse(day)), "games", "/api/v1/games/" + day);
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(e);
            }
            sec.put("count", String.valueOf(list.size()));
            sec.put("posts", json.posts(list.subList(0, Math.min(5, list.size())), r.viewerId(), ""));
            all.add(sec);
        }
        ObjectNode o = Json.obj();
        ArrayNode sections = o.putArray("sections");
        for (ObjectNode sec : Store.page(all, r.page(), Store.PAGE)) sections.add(sec);
        return o;
    }
}
