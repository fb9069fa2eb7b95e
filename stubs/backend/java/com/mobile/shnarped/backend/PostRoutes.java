// Part of the test-only backend replacement: post lists, thread, single post, remove/report and pounds.
package com.mobile.shnarped.backend;

import com.mobile.shnarped.backend.BackendServer.Fail;
import com.mobile.shnarped.backend.BackendServer.Req;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

class PostRoutes {
    private final Store s;
    private final Json json;

    PostRoutes(Store store) {
        s = store;
        json = new Json(store);
    }

    void register(BackendServer b) {
        b.route("GET", "/api/v1/posts", r -> json.posts(Store.page(s.stream(r.viewerId()), r.page(), Store.PAGE), r.viewerId(), "s"));
        b.route("GET", "/api/v1/posts/featured", this::featured);
        b.route("GET", "/api/v1/posts/{id}", this::one);
        b.route("GET", "/api/v1/posts/{id}/thread", this::thread);
        b.route("GET", "/api/v1/posts/{id}/profile", this::profile);
        b.route("GET", "/api/v1/tags/{hash}", this::tag);
        b.route("DELETE", "/api/v1/posts/{id}/remove", r -> remove(r, false));
        b.route("DELETE", "/api/v1/posts/{id}/report", r -> remove(r, true));
        b.route("POST", "/api/v1/pounds/{id}", r -> pound(r, true));
        b.route("DELETE", "/api/v1/pounds/{id}", r -> pound(r, false));
        b.route("GET", "/api/v1/pounds/{id}", this::pounders);
    }

    private Object page(Req r, List<Store.Post> list, String flags) {
        return json.posts(Store.page(list, r.page(), Store.PAGE), r.viewerId(), flags);
    }

    /** FeaturedRequest: flagged posts and root posts with three or more pounds, newest first. */
    private Object featured(Req r) {
        List<Store.Post> out = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) if (s.featured(p) && s.visible(p, r.viewerId())) out.add(p);
        Store.sortByTime(out, true);
        return page(r, out, "");
    }

    private Store.Post visiblePost(Req r) {
        Store.Post p = s.post(r.id(0));
        if (!s.allowed(p, r.viewerId())) throw new Fail(403, "This post is on a private account.");
        return p;
    }

    /** PostRequest */
    private Object one(Req r) {
        return json.post(visiblePost(r), r.viewerId(), "");
    }

    /** ThreadRequest: page 1 holds the newest replies oldest first, page 2 the ones before them. */
    private Object thread(Req r) {
        Store.Post root = s.root(visiblePost(r));
        List<Store.Post> all = s.replies(root, r.viewerId());
        int end = all.size() - (r.page() - 1) * Store.PAGE;
        List<Store.Post> out = end <= 0 ? new ArrayList<Store.Post>() : all.subList(Math.max(0, end - Store.PAGE), end);
        ArrayNode a = json.posts(out, r.viewerId(), "");
        // The page that reaches the oldest reply ends with null, the app's last-page marker.
        if (end <= Store.PAGE) a.addNull();
        return a;
    }

    /** ProfileRequest: root posts on a user's profile (recipient = user); "?stall=true" lists the stall posts instead. */
    private Object profile(Req r) {
        Store.User u = s.user(r.id(0));
        if (!s.canSee(r.viewerId(), u)) throw new Fail(403, u.name() + " has a private account.");
        boolean stall = r.get("stall").equals("true");
        return page(r, profilePosts(s, u, r.viewerId(), stall), stall ? "" : "p");
    }

    static List<Store.Post> profilePosts(Store s, Store.User u, long viewer, boolean stall) {
        List<Store.Post> out = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) {
            if (p.parentId == 0 && p.recipientId == u.id && p.stall == stall && s.visible(p, viewer)) out.add(p);
        }
        Store.sortByTime(out, true);
        return out;
    }

    /** HashRequest: posts whose body carries #tag (any case). */
    private Object tag(Req r) {
        String tag = r.vars[0].startsWith("#") ? r.vars[0].substring(1) : r.vars[0];
        List<Store.Post> out = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) {
            if (!s.visible(p, r.viewerId())) continue;
            for (Store.Entity e : p.entities) {
                if (e.type.equals("hash") && e.param.equalsIgnoreCase(tag)) {
                    out.add(p);
                    break;
                }
            }
        }
        Store.sortByTime(out, true);
        return page(r, out, "");
    }

    /** PostMoreOptionsRequest: deletes for the publisher or recipient, hides for anyone else; report also records a report. */
    private Object remove(Req r, boolean report) {
        Store.User me = r.me();
        Store.Post p = s.post(r.id(0));
        boolean owner = p.publisherId == me.id || p.recipientId == me.id || s.root(p).publisherId == me.id;
        if (owner) p.deleted = true;
        else p.hiddenBy.add(me.id);
        if (report) s.reports.add(new long[] {p.id, me.id, s.now()});
        ObjectNode o = Json.obj();
        o.put("id", p.id);
        o.put("deleted", p.deleted);
        o.put("hidden", !owner);
        o.put("reported", report);
        return o;
    }

    /** PoundRequest: adds or removes the caller's pound and notifies the publisher; a removal answers 204 No Content. */
    private Object pound(Req r, boolean on) {
        Store.User me = r.me();
        Store.Post p = s.post(r.id(0));
        if (on && !p.pounds.containsKey(me.id)) {
            p.pounds.put(me.id, s.now());
            s.notify(p.publisherId, me.id, me.name() + " pounded your post.", "post", s.root(p).id);
        } else if (!on) {
            p.pounds.remove(me.id);
            return BackendServer.NO_CONTENT;
        }
        return json.post(p, me.id, "");
    }

    /** PoundListRequest: who pounded a post, latest first. */
    private Object pounders(Req r) {
        Store.Post p = visiblePost(r);
        List<Store.User> out = new ArrayList<Store.User>();
        for (Long id : p.pounds.keySet()) out.add(0, s.users.get(id));
        return json.users(Store.page(out, r.page(), Store.PAGE), r.viewerId());
    }
}
