// Part of the test-only backend replacement: JSON for users, posts, notifications, sections and sessions, in the keys the app's parsers read.
package com.mobile.shnarped.backend;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.List;

class Json {
    private final Store mStore;

    Json(Store store) { mStore = store; }

    static ObjectNode obj() { return BackendServer.MAPPER.createObjectNode(); }

    static ArrayNode arr() { return BackendServer.MAPPER.createArrayNode(); }

    static ObjectNode message(String text) {
        ObjectNode o = obj();
        o.put("message", text);
        return o;
    }

    // ---- users

    /** A user as seen by viewer; nested users (teams) are one level deep. A missing account is null. */
    ObjectNode user(Store.User u, long viewer) { return u == null ? null : user(u, viewer, true); }

    ArrayNode users(List<Store.User> list, long viewer) {
        ArrayNode a = arr();
        for (Store.User u : list) a.add(user(u, viewer));
        return a;
    }

    private ObjectNode user(Store.User u, long viewer, boolean nest) {
        Store s = mStore;
        ObjectNode o = obj();
        o.put("id", u.id);
        o.put("name", u.name());
        o.put("type", u.type);
        o.put("verified", u.verified);
        o.put("private", u.priv);
        String state = viewer == u.id ? Store.NONE : s.state(viewer, u.id);
        o.put("following", state);
        o.put("push", viewer == u.id ? u.tokenAndroid.length() > 0 : state.equals(Store.FOLLOWING));
        o.put("requested_by_me_state", state.equals(Store.REQUESTED));
        o.put("followers_count", s.followersOf(u.id, Store.FOLLOWING).size());
        o.put("following_count", s.followingOf(u.id).size());
        o.put("pound_count", s.poundsReceived(u));
        o.put("avatar_thumb_url", u.avatarThumbUrl);
        o.put("avatar_url", u.avatarUrl);
        o.put("cover_url", u.coverUrl);
        o.put("bio", u.bio);
        o.put("social_url", u.socialUrl);
        o.put("twitter", u.twitter);
        o.put("stall_available", u.player != null || u.verified);
        if (viewer == u.id) o.put("email", u.email);
        Store.Follow f = s.follow(viewer, u.id);
        if (f != null && f.state.equals(Store.FOLLOWING)) o.put("sort_rank", s.follows.indexOf(f) + 1);
        o.put("fan_id", u.fanId);
        ObjectNode fan = o.putObject("fan");
        fan.put("id", u.fanId);
        fan.put("first_name", u.team != null ? u.team.name : u.firstName);
        fan.put("last_name", u.lastName);
        fan.put("gender", u.gender);
        fan.put("birthdate", u.birthdate);
        fan.put("fav_team_user_id", u.favTeamUserId);
        if (nest && u.favTeamUserId > 0 && s.users.containsKey(u.favTeamUserId)) {
            fan.put("favourite_team", user(s.users.get(u.favTeamUserId), viewer, false));
        }
        if (u.player != null) {
            Store.Player p = u.player;
            o.put("player_id", p.id);
            ObjectNode pl = o.putObject("player");
            pl.put("id", p.id);
            pl.put("jersey", p.jersey);
            pl.put("position", p.position);
            pl.put("hometown", p.hometown);
            pl.put("height", p.height);
            pl.put("weight", p.weight);
            pl.put("height_metric", p.heightMetric);
            pl.put("weight_metric", p.weightMetric);
            pl.put("shoots", p.shoots);
            pl.put("cap_hit", p.capHit);
            pl.put("contract_thru", p.contractThru);
            pl.put("draft", p.draft);
            pl.put("twitter", p.twitter);
            pl.put("current_team_id", p.teamUserId);
            if (nest && s.users.containsKey(p.teamUserId)) pl.put("current_team", user(s.users.get(p.teamUserId), viewer, false));
        }
        if (u.team != null) {
            o.put("team_id", u.team.id);
            ObjectNode t = o.putObject("team");
            t.put("id", u.team.id);
            t.put("name", u.team.name);
            t.put("short_name", u.team.shortName);
            t.put("home_page", u.team.homePage);
            t.put("schedule", u.team.schedule);
        }
        return o;
    }

    /** The FollowInfo answer of FollowRequest and FollowPendingRequest. */
    ObjectNode followInfo(long targetId, long viewer) {
        ObjectNode o = obj();
        String state = mStore.state(viewer, targetId);
        o.put("id", targetId);
        o.put("following", state);
        o.put("push", state.equals(Store.FOLLOWING));
        return o;
    }

    // ---- posts

    /** A post as seen by viewer; flags: 's' stream, 'p' profile (only sent where true). */
    ObjectNode post(Store.Post p, long viewer, String flags) {
        Store s = mStore;
        ObjectNode o = obj();
        Store.Post root = s.root(p);
        o.put("id", p.id);
        o.put("type", p.type);
        o.put("type_description", p.typeDescription);
        o.put("display_type", p.displayType);
        o.put("publisher_id", p.publisherId);
        o.put("recipient_id", p.recipientId);
        o.put("publisher", user(s.users.get(p.publisherId), viewer));
        o.put("recipient", user(s.users.get(p.recipientId), viewer));
        o.put("did_pound", p.pounds.containsKey(viewer));
        o.put("pound_count", p.pounds.size());
        o.put("comment_count", p.parentId == 0 ? s.replyCount(p) : 0);
        String created = Store.date(p.createdAt);
        o.put("created_at", created);
        o.put("updated_at", created);
        o.put("timestamp", created);
        o.put("title", p.title);
        o.put("body", p.body);
        ArrayNode ents = o.putArray("entities");
        for (Store.Entity e : p.entities) {
            ObjectNode n = ents.addObject();
            n.put("type", e.type);
            n.put("index", e.index);
            n.put("length", e.length);
            n.put("content_id", e.contentId);
            n.put("content_param", e.param);
        }
        o.put("image_url", p.imageUrl);
        o.put("image_thumb_url", p.imageThumbUrl);
        o.put("link_name", p.linkName);
        o.put("link_url", p.linkUrl);
        o.put("display_content_type", "post");
        long target = p.relatedId > 0 ? p.relatedId : root.id;
        o.put("display_content_id", target);
        o.put("display_post_id", target);
        if (p.relatedId > 0 && s.posts.containsKey(p.relatedId)) {
            o.put("related_post_id", p.relatedId);
            // A removed original leaves the list empty.
            ArrayNode related = o.putArray("related_posts");
            if (!s.posts.get(p.relatedId).deleted) related.add(post(s.posts.get(p.relatedId), viewer, ""));
        }
        if (p.stats != null) {
            o.put("stats", p.stats);
            o.put("stats_game_id", p.gameId);
        }
        o.put("featured", s.featured(p));
        o.put("stall", p.stall);
        if (flags.contains("s")) o.put("stream", true);
        if (flags.contains("p")) o.put("profile", true);
        return o;
    }

    ArrayNode posts(List<Store.Post> list, long viewer, String flags) {
        ArrayNode a = arr();
        for (Store.Post p : list) a.add(post(p, viewer, flags));
        return a;
    }

    // ---- notifications, sessions, sections

    ObjectNode note(Store.Note n) {
        ObjectNode o = obj();
        Store.User actor = mStore.users.get(n.actorId);
        o.put("id", n.id);
        o.put("description", n.text);
        o.put("image_thumb_url", actor == null ? "" : actor.avatarThumbUrl);
        o.put("image_url", actor == null ? "" : actor.avatarUrl);
        o.put("content_type", n.contentType);
        o.put("content_id", n.contentId);
        o.put("created_at", Store.date(n.createdAt));
        o.put("updated_at", Store.date(n.createdAt));
        return o;
    }

    static ObjectNode session(Store.Session s, Store.Session start) {
        ObjectNode o = obj();
        o.put("user_id", s.userId);
        o.put("device_platform", s.platform);
        o.put("device_uuid", s.uuid);
        o.put("device_name", s.name);
        o.put("application_version", s.version);
        o.put("started_at", start == null ? "" : Store.date(start.at));
        o.put("ended_at", s.start ? "" : Store.date(s.at));
        return o;
    }

    static ObjectNode section(String name, String type, String url) {
        ObjectNode o = obj();
        o.put("name", name);
        o.put("type", type);
        o.put("url", url);
        return o;
    }
}
