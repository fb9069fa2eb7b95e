// Part of the test-only backend replacement: the in-memory state, its data file and the operations on it.
package com.mobile.shnarped.backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    public static final int PAGE = 10;
    public static final String FOLLOWING = "following", REQUESTED = "requested", NONE = "none";

    public String baseUrl = "";
    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
    public final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    public final Map<Long, Game> games = new LinkedHashMap<Long, Game>();
    public final Map<String, String> leagues = new LinkedHashMap<String, String>();
    public final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
    public final List<Follow> follows = new ArrayList<Follow>();
    public final List<Note> notes = new ArrayList<Note>();
    public final List<Session> sessions = new ArrayList<Session>();
    public final Map<String, Job> jobs = new LinkedHashMap<String, Job>();
    public final Map<String, BackendServer.Upload> uploads = new LinkedHashMap<String, BackendServer.Upload>();
    public final List<long[]> reports = new ArrayList<long[]>();
    public final List<String> resetRequests = new ArrayList<String>();
    private long mSeq = 1000, mClock;
    private final SecureRandom mRandom = new SecureRandom();

    // ---- records

    public static class User {
        public long id, fanId, favTeamUserId, lastSessionAt, ackAt;
        public String email = "", password = "", type = "fan", firstName = "", lastName = "", gender = "",
                birthdate = "", bio = "", socialUrl = "", twitter = "", avatarUrl = "", avatarThumbUrl = "",
                coverUrl = "", tokenAndroid = "";
        public boolean verified, priv;
        public Player player;
        public Team team;

        public String name() { return team != null ? team.name : (firstName + " " + lastName).trim(); }
    }

    public static class Team {
        public long id;
        public String name = "", shortName = "", homePage = "", schedule = "", league = "";
    }

    public static class Player {
        public long id, userId, teamUserId;
        public int jersey;
        public boolean goalie;
        public String position = "", hometown = "", height = "", weight = "", heightMetric = "", weightMetric = "",
                shoots = "", capHit = "", contractThru = "", draft = "", twitter = "";
        public final List<JsonNode> gameLog = new ArrayList<JsonNode>();
        public final List<JsonNode> career = new ArrayList<JsonNode>();
    }

    public static class Game {
        public long id, awayUserId, homeUserId, postId;
        public int awayScore, homeScore;
        public String league = "", date = "", time = "", status = "";
    }

    public static class Entity {
        public String type, param = "";
        public long contentId;
        public int index, length;
    }

    public static class Post {
        public long id, publisherId, recipientId, parentId, relatedId, gameId, createdAt;
        public String type = "update", displayType = "long", typeDescription = "", title = "", body = "",
                imageUrl = "", imageThumbUrl = "", linkName = "", linkUrl = "";
        public boolean stall, featured, deleted;
        public ObjectNode stats;
        public List<Entity> entities = new ArrayList<Entity>();
        public final Set<Long> hiddenBy = new HashSet<Long>();
        public final Set<Long> audience = new HashSet<Long>();
        /** Who pounded it, in order, with the time. */
        public final Map<Long, Long> pounds = new LinkedHashMap<Long, Long>();
    }

    public static class Follow {
        public long from, to;
        public String state;
    }

    public static class Note {
        public long id, userId, actorId, contentId, createdAt;
        public String text = "", contentType = "user";
        public boolean read;
    }

    /** One SessionStartRequest (start=true) or SessionStopRequest call. */
    public static class Session {
        public boolean start;
        public long userId, at, endedAt;
        public String platform = "", uuid = "", name = "", version = "", tokenAndroid = "";
    }

    public static class Job {
        public String id, status;
        public final List<Long> postIds = new ArrayList<Long>();
    }

    // ---- time, ids, tokens

    long nextId() { return ++mSeq; }

    /** Current time in ms, strictly increasing so that ordering by time is stable. */
    long now() {
        mClock = Math.max(mClock + 1, System.currentTimeMillis());
        return mClock;
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(ms);
    }

    static long parseTime(String s) {
        SimpleDateFormat f = new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date in data file: " + s);
        }
    }

    /** URL-safe random string ([A-Za-z0-9_-]). */
    String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Keeps an uploaded file and returns the absolute URL it is served from. */
    String saveUpload(BackendServer.Upload u) {
        String id = randomKey(9);
        uploads.put(id, u);
        String name = u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        return baseUrl + "/uploads/" + id + "/" + (name.isEmpty() ? "file" : name);
    }

    // ---- users and tokens

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Makes a new auth token for the user (as LogInRequest's route does). */
    public synchronized String issueToken(long userId) {
        String t = randomKey(24);
        tokens.put(t, userId);
        return t;
    }

    /** Creates a fan account (as SignUpRequest's route does, without its checks). */
    public synchronized User createFan(String email, String password, String first, String last) {
        User u = new User();
        u.id = nextId();
        u.fanId = nextId();
        u.email = email;
        u.password = password;
        u.firstName = first;
        u.lastName = last;
        users.put(u.id, u);
        return u;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new BackendServer.Fail(404, "No user with id " + id + ".");
        return u;
    }

    List<User> teamUsers() {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) if (u.team != null) out.add(u);
        return out;
    }

    String leagueOf(User u) {
        if (u.team != null) return u.team.league;
        if (u.player != null && users.containsKey(u.player.teamUserId)) return leagueOf(users.get(u.player.teamUserId));
        return "";
    }

    // ---- follow graph

    public synchronized String state(long from, long to) {
        Follow f = follow(from, to);
        return f == null ? NONE : f.state;
    }

    Follow follow(long from, long to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return f;
        return null;
    }

    /** Follows or asks to follow (private target); notifies the target. Returns the state. */
    String startFollow(User from, User to) {
        Follow f = follow(from.id, to.id);
        if (f != null) return f.state;
        f = new Follow();
        f.from = from.id;
        f.to = to.id;
        f.state = to.priv ? REQUESTED : FOLLOWING;
        follows.add(f);
        notify(to.id, from.id, f.state.equals(FOLLOWING) ? from.name() + " is now tracking you."
                : from.name() + " asked to track you.", "user", from.id);
        return f.state;
    }

    List<User> followersOf(long id, String state) {
        List<User> out = new ArrayList<User>();
        for (Follow f : follows) if (f.to == id && f.state.equals(state)) out.add(users.get(f.from));
        return out;
    }

    List<User> followingOf(long id) {
        List<User> out = new ArrayList<User>();
        for (Follow f : follows) if (f.from == id && f.state.equals(FOLLOWING)) out.add(users.get(f.to));
        return out;
    }

    /** A missing (closed) account hides nothing. */
    boolean canSee(long viewer, User u) {
        return u == null || !u.priv || viewer == u.id || state(viewer, u.id).equals(FOLLOWING);
    }

    // ---- posts

    Post post(long id) {
        Post p = posts.get(id);
        if (p == null || p.deleted || root(p).deleted) throw new BackendServer.Fail(404, "That post no longer exists.");
        return p;
    }

    Post root(Post p) {
        return p.parentId > 0 && posts.containsKey(p.parentId) ? posts.get(p.parentId) : p;
    }

    boolean visible(Post p, long viewer) {
        return !p.deleted && !root(p).deleted && !p.hiddenBy.contains(viewer) && allowed(p, viewer);
    }

    /** Privacy only: private publishers show their posts to followers, the recipient and the thread owner. */
    boolean allowed(Post p, long viewer) {
        return canSee(viewer, users.get(p.publisherId)) || viewer == p.recipientId
                || viewer == root(p).publisherId || p.audience.contains(viewer);
    }

    /** Comments and shares shown in the thread of root, oldest first. */
    List<Post> replies(Post root, long viewer) {
        List<Post> out = new ArrayList<Post>();
        for (Post p : posts.values()) {
            boolean reply = p.parentId == root.id || (p.relatedId == root.id && p.type.equals("share_notification"));
            if (reply && visible(p, viewer)) out.add(p);
        }
        sortByTime(out, false);
        return out;
    }

    int replyCount(Post root) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && (p.parentId == root.id || (p.relatedId == root.id && p.type.equals("share_notification")))) n++;
        }
        return n;
    }

    static void sortByTime(List<Post> list, final boolean newestFirst) {
        Collections.sort(list, new Comparator<Post>() {
            public int compare(Post a, Post b) {
                int c = Long.compare(a.createdAt, b.createdAt);
                if (c == 0) c = Long.compare(a.id, b.id);
                return newestFirst ? -c : c;
            }
        });
    }

    boolean featured(Post p) {
        return p.parentId == 0 && (p.featured || (p.pounds.size() >= 3 && p.gameId == 0));
    }

    /** Stores a new post with entities parsed from its body. */
    Post addPost(Post p) {
        if (p.id == 0) p.id = nextId();
        if (p.createdAt == 0) p.createdAt = now();
        p.entities = entities(p.body);
        posts.put(p.id, p);
        return p;
    }

    private static final Pattern TOKENS = Pattern.compile(
            "(#[A-Za-z0-9_]+)|(https?://[^\\s]+)|([A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,})|(@)");

    /** #tags, URLs, e-mail addresses and "@Full Name" mentions of known users. */
    List<Entity> entities(String body) {
        List<Entity> out = new ArrayList<Entity>();
        Matcher m = TOKENS.matcher(body);
        while (m.find()) {
            Entity e = new Entity();
            e.index = m.start();
            e.length = m.end() - m.start();
            if (m.group(1) != null) {
                e.type = "hash";
                e.param = m.group(1).substring(1);
            } else if (m.group(2) != null) {
                e.type = "url";
                e.param = m.group(2);
            } else if (m.group(3) != null) {
                e.type = "email";
                e.param = m.group(3);
            } else {
                User best = null;
                for (User u : users.values()) {
                    String n = u.name();
                    if (!n.isEmpty() && body.regionMatches(true, m.end(), n, 0, n.length())
                            && (best == null || n.length() > best.name().length())) best = u;
                }
                if (best == null) continue;
                e.type = "user";
                e.contentId = best.id;
                e.length = 1 + best.name().length();
            }
            out.add(e);
        }
        return out;
    }

    // ---- pounds and notifications

    void notify(long to, long actor, String text, String contentType, long contentId) {
        if (to == actor || !users.containsKey(to)) return;
        Note n = new Note();
        n.id = nextId();
        n.userId = to;
        n.actorId = actor;
        n.text = text;
        n.contentType = contentType;
        n.contentId = contentId;
        n.createdAt = now();
        notes.add(n);
    }

    /** Who pounded my posts or posted to me after my last reply-all, once per pound or post. */
    List<Long> unacknowledged(User me) {
        List<Long> out = new ArrayList<Long>();
        for (Post p : posts.values()) {
            if (p.deleted) continue;
            if (p.publisherId == me.id) {
                for (Map.Entry<Long, Long> e : p.pounds.entrySet()) if (e.getValue() > me.ackAt && e.getKey() != me.id) out.add(e.getKey());
            }
            if (p.recipientId == me.id && p.publisherId != me.id && p.createdAt > me.ackAt && p.parentId == 0) out.add(p.publisherId);
        }
        return out;
    }

    int poundsReceived(User u) {
        int n = 0;
        for (Post p : posts.values()) if (!p.deleted && p.publisherId == u.id) n += p.pounds.size();
        return n;
    }

    // ---- feeds

    /** Root posts by me, to me, by or to users I follow, or addressed to me as audience; newest first. */
    List<Post> stream(long viewer) {
        List<Post> out = new ArrayList<Post>();
        if (viewer == 0) return out;
        for (Post p : posts.values()) {
            if (p.parentId != 0 || !visible(p, viewer)) continue;
            if (p.publisherId == viewer || p.recipientId == viewer || p.audience.contains(viewer)
                    || state(viewer, p.publisherId).equals(FOLLOWING) || state(viewer, p.recipientId).equals(FOLLOWING)) out.add(p);
        }
        sortByTime(out, true);
        return out;
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        if (from >= list.size()) return new ArrayList<T>();
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // ---- data file

    /** Loads the starting data from data.json beside this class. */
    public static Store load() {
        InputStream in = Store.class.getResourceAsStream("data.json");
        if (in == null) throw new IllegalStateException("backend data.json not on the classpath");
        try {
            Store s = new Store();
            s.loadData(BackendServer.MAPPER.readTree(in));
            in.close();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonNode n, String key) {
        return n.has(key) ? n.get(key).asText() : "";
    }

    private User seedUser(JsonNode n, String type) {
        User u = new User();
        u.id = n.get("id").asLong();
        u.fanId = u.id + 100000;
        u.type = type;
        u.email = str(n, "email");
        u.password = str(n, "password");
        u.firstName = str(n, "first_name");
        u.lastName = str(n, "last_name");
        u.gender = str(n, "gender");
        u.birthdate = str(n, "birthdate");
        u.bio = str(n, "bio");
        u.socialUrl = str(n, "social_url");
        u.twitter = str(n, "twitter");
        u.verified = n.path("verified").asBoolean(false);
        u.priv = n.path("private").asBoolean(false);
        u.favTeamUserId = n.path("favourite_team_user_id").asLong(0);
        users.put(u.id, u);
        mSeq = Math.max(mSeq, u.id);
        return u;
    }

    void loadData(JsonNode root) {
        for (JsonNode l : root.get("leagues")) leagues.put(l.get("code").asText(), l.get("name").asText());
        for (JsonNode n : root.get("teams")) {
            User u = seedUser(n, "team");
            Team t = new Team();
            t.id = n.get("team_id").asLong();
            t.name = str(n, "name");
            t.shortName = str(n, "short_name");
            t.homePage = str(n, "home_page");
            t.schedule = str(n, "schedule");
            t.league = str(n, "league");
            u.team = t;
        }
        for (JsonNode n : root.get("players")) {
            User u = seedUser(n, "player");
            Player p = new Player();
            p.id = n.get("player_id").asLong();
            p.userId = u.id;
            p.teamUserId = n.get("team_user_id").asLong();
            p.jersey = n.path("jersey").asInt(0);
            p.goalie = n.path("goalie").asBoolean(false);
            p.position = str(n, "position");
            p.hometown = str(n, "hometown");
            p.height = str(n, "height");
            p.weight = str(n, "weight");
            p.heightMetric = str(n, "height_metric");
            p.weightMetric = str(n, "weight_metric");
            p.shoots = str(n, "shoots");
            p.capHit = str(n, "cap_hit");
            p.contractThru = str(n, "contract_thru");
            p.draft = str(n, "draft");
            p.twitter = str(n, "twitter");
            for (JsonNode g : n.path("games")) p.gameLog.add(g);
            for (JsonNode c : n.path("career")) p.career.add(c);
            u.player = p;
            players.put(p.id, p);
        }
        for (JsonNode n : root.get("fans")) seedUser(n, "fan");
        for (JsonNode n : root.get("follows")) {
            Follow f = new Follow();
            f.from = n.get(0).asLong();
            f.to = n.get(1).asLong();
            f.state = n.get(2).asText();
            follows.add(f);
        }
        for (JsonNode n : root.get("games")) {
            Game g = new Game();
            g.id = n.get("id").asLong();
            g.league = str(n, "league");
            g.date = str(n, "date");
            g.time = str(n, "time");
            g.awayUserId = n.get("away_user_id").asLong();
            g.homeUserId = n.get("home_user_id").asLong();
            g.awayScore = n.path("away_score").asInt(0);
            g.homeScore = n.path("home_score").asInt(0);
            g.status = str(n, "status");
            games.put(g.id, g);
            Post p = new Post();
            p.type = "game";
            p.displayType = "game";
            p.typeDescription = "Game";
            p.publisherId = g.awayUserId;
            p.recipientId = g.homeUserId;
            p.gameId = g.id;
            p.createdAt = parseTime(g.date + "T" + g.time);
            p.stats = Stats.gameStats(this, g);
            g.postId = addPost(p).id;
        }
        for (Player pl : players.values()) {
            for (JsonNode line : pl.gameLog) {
                Game g = games.get(line.get("game_id").asLong());
                Post p = new Post();
                p.type = "stats";
                p.typeDescription = "Game Stats";
                p.publisherId = pl.userId;
                p.recipientId = pl.userId;
                p.gameId = g.id;
                p.createdAt = parseTime(g.date + "T" + g.time) + 3 * 3600 * 1000L;
                p.stats = Stats.playerGameStats(this, pl, line, g);
                addPost(p);
            }
        }
        for (JsonNode n : root.get("posts")) seedPost(n, 0);
    }

    private void seedPost(JsonNode n, long parent) {
        Post p = new Post();
        p.publisherId = n.get("publisher_id").asLong();
        p.recipientId = n.path("recipient_id").asLong(p.publisherId);
        p.parentId = parent;
        p.type = parent > 0 ? "comment" : n.has("type") ? n.get("type").asText() : p.recipientId == p.publisherId ? "update" : "post";
        p.stall = p.type.equals("stall");
        p.title = str(n, "title");
        p.body = str(n, "body");
        p.linkName = str(n, "link_name");
        p.linkUrl = str(n, "link_url");
        p.featured = n.path("featured").asBoolean(false);
        p.createdAt = parseTime(n.get("created_at").asText());
        addPost(p);
        long t = p.createdAt;
        for (JsonNode who : n.path("pounds")) p.pounds.put(who.asLong(), t += 60000);
        for (JsonNode c : n.path("comments")) seedPost(c, p.id);
    }
}
