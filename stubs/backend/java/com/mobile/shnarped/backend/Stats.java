// Part of the test-only backend replacement: game and player statistics computed from the game log.
package com.mobile.shnarped.backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Stats {
    private static ObjectNode obj() { return BackendServer.MAPPER.createObjectNode(); }

    static String leagueName(Store s, String code) {
        String n = s.leagues.get(code.toLowerCase(Locale.US));
        return n == null ? code.toUpperCase(Locale.US) : n;
    }

    static String shortName(Store s, long teamUserId) {
        Store.User t = s.users.get(teamUserId);
        return t == null || t.team == null ? "" : t.team.shortName;
    }

    static String text(JsonNode n, String key, String def) {
        String t = n.path(key).asText();
        return t.isEmpty() ? def : t;
    }

    static long gameTime(Store.Game g) { return Store.parseTime(g.date + "T" + g.time); }

    /** Literal-key StatsGame of a game post (Type "game"). */
    static ObjectNode gameStats(Store s, Store.Game g) {
        ObjectNode o = obj();
        o.put("id", g.id);
        o.put("Type", "game");
        o.put("Date", Store.date(gameTime(g)));
        o.put("League", leagueName(s, g.league));
        o.put("Preview", "");
        o.put("Result", "");
        o.put("Score", g.status.isEmpty() ? "" : g.awayScore + " - " + g.homeScore);
        o.put("Status", g.status);
        o.put("Home_Score", g.homeScore);
        o.put("Away_Score", g.awayScore);
        o.put("Teams", shortName(s, g.awayUserId) + " @ " + shortName(s, g.homeUserId));
        return o;
    }

    static int seconds(String toi) {
        String[] p = toi.split(":");
        return p.length == 2 ? Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()) : 0;
    }

    static String toi(int seconds) { return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60); }

    static String gaa(int ga, int seconds) { return seconds == 0 ? "0.00" : String.format(Locale.US, "%.2f", ga * 3600.0 / seconds); }

    static String svp(int saves, int shots) {
        return shots == 0 ? ".000" : String.format(Locale.US, "%.3f", saves / (double) shots).replaceFirst("^0", "");
    }

    /** True if the player's team won; a player on neither side counts with the home team. */
    static boolean won(Store.Player p, Store.Game g) {
        boolean away = p.teamUserId == g.awayUserId;
        return away ? g.awayScore > g.homeScore : g.homeScore > g.awayScore;
    }

    static String season(String date) {
        int y = Integer.parseInt(date.substring(0, 4)), m = Integer.parseInt(date.substring(5, 7));
        int start = m >= 9 ? y : y - 1;
        return start + "-" + String.format(Locale.US, "%02d", (start + 1) % 100);
    }

    /** Literal-key StatsForward/StatsGoalie of a per-game player stat post. */
    static ObjectNode playerGameStats(Store s, Store.Player p, JsonNode line, Store.Game g) {
        ObjectNode o = gameStats(s, g);
        boolean win = won(p, g);
        int mine = p.teamUserId == g.awayUserId ? g.awayScore : g.homeScore;
        int theirs = p.teamUserId == g.awayUserId ? g.homeScore : g.awayScore;
        o.put("Result", (win ? "W " : "L ") + mine + "-" + theirs);
        String toi = text(line, "toi", "0:00");
        o.put("TOI", toi);
        if (p.goalie) {
            int sa = line.path("sa").asInt(), ga = line.path("ga").asInt();
            o.put("Type", "goalie");
            o.put("GA", String.valueOf(ga));
            o.put("SV", String.valueOf(sa - ga));
            o.put("SV%", svp(sa - ga, sa));
            o.put("GAA", gaa(ga, seconds(toi)));
            o.put("W-L", win ? "W" : "L");
        } else {
            int goals = line.path("g").asInt(), assists = line.path("a").asInt();
            o.put("Type", "forward");
            o.put("G", String.valueOf(goals));
            o.put("A", String.valueOf(assists));
            o.put("P", String.valueOf(goals + assists));
            o.put("+/-", String.valueOf(line.path("pm").asInt()));
            o.put("PIM", String.valueOf(line.path("pim").asInt()));
            o.put("S", String.valueOf(line.path("s").asInt()));
        }
        return o;
    }

    /** Points in the player's last five games (for the hot-streak search). */
    static int recentPoints(Store s, Store.Player p) {
        List<JsonNode> log = sortedLog(s, p);
        int pts = 0;
        for (int i = 0; i < Math.min(5, log.size()); i++) pts += log.get(i).path("g").asInt() + log.get(i).path("a").asInt();
        return pts;
    }

    /** Game log, newest game first. */
    static List<JsonNode> sortedLog(final Store s, Store.Player p) {
        List<JsonNode> log = new ArrayList<JsonNode>(p.gameLog);
        Collections.sort(log, new Comparator<JsonNode>() {
            public int compare(JsonNode a, JsonNode b) {
                return Long.compare(gameTime(s.games.get(b.get("game_id").asLong())), gameTime(s.games.get(a.get("game_id").asLong())));
            }
        });
        return log;
    }

    private static class Sum {
        String league, seasonType, year, teamName = "", teamShort = "";
        int games, g, a, pim, pm, shots, seconds, sa, ga, wins, losses, shutouts;
    }

    private static void addLine(Sum t, Store.Player p, JsonNode line, Store.Game g) {
        t.games++;
        t.seconds += seconds(text(line, "toi", "0:00"));
        t.g += line.path("g").asInt();
        t.a += line.path("a").asInt();
        t.pim += line.path("pim").asInt();
        t.pm += line.path("pm").asInt();
        t.shots += line.path("s").asInt();
        int sa = line.path("sa").asInt(), ga = line.path("ga").asInt();
        t.sa += sa;
        t.ga += ga;
        if (won(p, g)) {
            t.wins++;
            if (ga == 0) t.shutouts++;
        } else {
            t.losses++;
        }
    }

    private static void putTotals(ObjectNode o, Sum t, boolean goalie) {
        o.put("games", String.valueOf(t.games));
        if (goalie) {
            o.put("shots_against", String.valueOf(t.sa));
            o.put("goals_against", String.valueOf(t.ga));
            o.put("saves", String.valueOf(t.sa - t.ga));
            o.put("wins", String.valueOf(t.wins));
            o.put("losses", String.valueOf(t.losses));
            o.put("win_loss", t.wins + "-" + t.losses);
            o.put("wins_losses", t.wins + "-" + t.losses);
            o.put("shutouts", String.valueOf(t.shutouts));
            o.put("goals_against_average", gaa(t.ga, t.seconds));
            o.put("save_percentage", svp(t.sa - t.ga, t.sa));
        } else {
            o.put("goals", String.valueOf(t.g));
            o.put("assists", String.valueOf(t.a));
            o.put("points", String.valueOf(t.g + t.a));
            o.put("penalty_minutes", String.valueOf(t.pim));
        }
    }

    /**
     * The PlayerStatsRequest object: season (game log, newest first), season_total (per league), career
     * (past seasons from the data file plus the current one from the log) and career_total (per league).
     * With camel=true the keys are the ones the plain mapper of Section.stats reads.
     */
    static ObjectNode playerStats(Store s, Store.Player p, boolean camel) {
        ArrayNode season = BackendServer.MAPPER.createArrayNode(), seasonTotal = season.arrayNode(),
                career = season.arrayNode(), careerTotal = season.arrayNode();
        Map<String, Sum> perLeague = new LinkedHashMap<String, Sum>();
        for (JsonNode line : sortedLog(s, p)) {
            Store.Game g = s.games.get(line.get("game_id").asLong());
            boolean home = p.teamUserId != g.awayUserId;
            String opponent = shortName(s, home ? g.awayUserId : g.homeUserId);
            ObjectNode o = season.addObject();
            o.put("league_name", leagueName(s, g.league));
            o.put("date", Store.date(gameTime(g)));
            o.put("description", (home ? "vs " : "@ ") + opponent);
            o.put("box_score_url", "http://scores.example.com/games/" + g.id);
            o.put("game_type", "Regular Season");
            o.put("home_team_score", String.valueOf(g.homeScore));
            o.put("away_team_score", String.valueOf(g.awayScore));
            String toi = text(line, "toi", "0:00");
            o.put("seconds", String.valueOf(seconds(toi)));
            o.put("time_on_ice", toi);
            Sum one = new Sum();
            addLine(one, p, line, g);
            putTotals(o, one, p.goalie);
            if (p.goalie) {
                o.put("win_loss", won(p, g) ? "W" : "L");
                o.put("goalie", true);
            } else {
                o.put("plus_minus", String.valueOf(one.pm));
                o.put("shots", String.valueOf(one.shots));
            }
            Sum t = perLeague.get(g.league);
            if (t == null) {
                perLeague.put(g.league, t = new Sum());
                t.league = g.league;
                t.year = season(g.date);
            }
            addLine(t, p, line, g);
        }
        Map<String, Sum> careerPerLeague = new LinkedHashMap<String, Sum>();
        List<Sum> careerRows = new ArrayList<Sum>();
        for (JsonNode c : p.career) {
            Sum r = new Sum();
            Store.User team = s.users.get(c.get("team_user_id").asLong());
            r.league = team.team.league;
            r.teamName = team.team.name;
            r.teamShort = team.team.shortName;
            r.year = c.path("year").asText();
            r.seasonType = text(c, "season_type", "Regular Season");
            r.games = c.path("games").asInt();
            r.g = c.path("g").asInt();
            r.a = c.path("a").asInt();
            r.pim = c.path("pim").asInt();
            r.sa = c.path("sa").asInt();
            r.ga = c.path("ga").asInt();
            r.seconds = c.path("minutes").asInt() * 60;
            r.wins = c.path("wins").asInt();
            r.losses = c.path("losses").asInt();
            r.shutouts = c.path("shutouts").asInt();
            careerRows.add(r);
        }
        for (Sum t : perLeague.values()) {
            ObjectNode o = seasonTotal.addObject();
            o.put("league", leagueName(s, t.league));
            o.put("content", t.year + " Regular Season");
            o.put("seconds", String.valueOf(t.seconds));
            o.put("time_on_ice", toi(t.games == 0 ? 0 : t.seconds / t.games));
            putTotals(o, t, p.goalie);
            if (!p.goalie) {
                o.put("plus_minus", String.valueOf(t.pm));
                o.put("shots", String.valueOf(t.shots));
            }
            Store.User team = s.users.get(p.teamUserId);
            t.seasonType = "Regular Season";
            t.teamName = team.team.name;
            t.teamShort = team.team.shortName;
            careerRows.add(t);
        }
        for (Sum r : careerRows) {
            ObjectNode o = career.addObject();
            o.put("year", r.year);
            o.put("season_type", r.seasonType);
            o.put("league_name", leagueName(s, r.league));
            o.put("team_name", r.teamName);
            o.put("team_short", r.teamShort);
            putTotals(o, r, p.goalie);
            String key = r.league + "|" + r.seasonType;
            Sum t = careerPerLeague.get(key);
            if (t == null) {
                careerPerLeague.put(key, t = new Sum());
                t.league = r.league;
                t.seasonType = r.seasonType;
            }
            t.games += r.games; t.g += r.g; t.a += r.a; t.pim += r.pim; t.sa += r.sa; t.ga += r.ga;
            t.seconds += r.seconds; t.wins += r.wins; t.losses += r.losses; t.shutouts += r.shutouts;
        }
        for (Sum t : careerPerLeague.values()) {
            ObjectNode o = careerTotal.addObject();
            o.put("league", leagueName(s, t.league));
            o.put("season_type", t.seasonType);
            putTotals(o, t, p.goalie);
        }
        ObjectNode root = obj();
        root.put("season", season);
        root.put(camel ? "seasonTotal" : "season_total", seasonTotal);
        root.put("career", career);
        root.put(camel ? "careerTotal" : "career_total", careerTotal);
        return root;
    }
}
