// Part of the test-only backend replacement: compose (update, post, stall, comment, share, reply-all) and its jobs.
package com.mobile.shnarped.backend;

import com.mobile.shnarped.backend.BackendServer.Fail;
import com.mobile.shnarped.backend.BackendServer.Req;

import org.codehaus.jackson.node.ObjectNode;

class ComposeRoutes {
    private final Store s;

    ComposeRoutes(Store store) {
        s = store;
    }

    void register(BackendServer b) {
        b.route("POST", "/api/v1/posts", r -> job(create(r)));
        b.route("POST", "/api/v1/posts/acknowledge", r -> job(acknowledge(r)));
        b.route("POST", "/api/v1/posts/{id}/comment", r -> job(comment(r)));
        b.route("POST", "/api/v1/posts/{id}/share", r -> job(share(r)));
        b.route("GET", "/mobile/v1/workers/{id}", this::check);
    }

    /** Posts are made at once, so the job is already completed with the new post id in "tag". */
    private Object job(Store.Post p) {
        Store.Job j = new Store.Job();
        j.id = s.randomKey(12);
        j.status = "completed";
        j.postIds.add(p.id);
        s.jobs.put(j.id, j);
        ObjectNode o = Json.obj();
        o.put("job_id", j.id);
        return o;
    }

    /** JobCheckRequest */
    private Object check(Req r) {
        Store.Job j = s.jobs.get(r.vars[0]);
        if (j == null) throw new Fail(404, "No job " + r.vars[0] + ".");
        ObjectNode o = Json.obj();
        o.put("status", j.status);
        org.codehaus.jackson.node.ArrayNode tag = o.putArray("tag");
        for (Long id : j.postIds) tag.add(id);
        return o;
    }

    private Store.Post draft(Req r, Store.User me, boolean needBody) {
        Store.Post p = new Store.Post();
        p.publisherId = me.id;
        p.recipientId = me.id;
        p.body = r.get("body");
        BackendServer.Upload image = r.files.get("image");
        if (image != null) p.imageUrl = p.imageThumbUrl = s.saveUpload(image);
        if (needBody && p.body.trim().isEmpty() && image == null) throw new Fail(422, "Please write something first.");
        return p;
    }

    /** ComposeRequest post: no stall part = update on your own profile, stall=false = post to recipient_id, stall=true = stall post. */
    private Store.Post create(Req r) {
        Store.User me = r.me();
        Store.Post p = draft(r, me, true);
        if (r.get("stall").equals("true")) {
            if (me.player == null && !me.verified) throw new Fail(403, "Only players and verified accounts have a stall.");
            if (r.get("title").trim().isEmpty()) throw new Fail(422, "Please give your stall post a title.");
            p.type = "stall";
            p.stall = true;
            p.title = r.get("title").trim();
        } else {
            long to = r.get("recipient_id").isEmpty() ? me.id : Long.parseLong("0" + r.get("recipient_id").replaceAll("\\D", ""));
            Store.User recipient = s.user(to);
            if (!s.canSee(me.id, recipient)) throw new Fail(403, recipient.name() + " has a private account.");
            p.recipientId = recipient.id;
            p.type = recipient.id == me.id ? "update" : "post";
        }
        s.addPost(p);
        s.notify(p.recipientId, me.id, me.name() + " posted on your profile.", "post", p.id);
        return p;
    }

    /** ComposeRequest comment: a reply in the thread of {id}'s root. */
    private Store.Post comment(Req r) {
        Store.User me = r.me();
        Store.Post root = s.root(s.post(r.id(0)));
        if (!s.allowed(root, me.id)) throw new Fail(403, "This post is on a private account.");
        Store.Post p = draft(r, me, true);
        p.type = "comment";
        p.parentId = root.id;
        s.addPost(p);
        s.notify(root.publisherId, me.id, me.name() + " replied to your post.", "post", root.id);
        if (root.recipientId != root.publisherId) s.notify(root.recipientId, me.id, me.name() + " replied to a post on your profile.", "post", root.id);
        return p;
    }

    /** ComposeRequest share: a short post carrying the original as related post. */
    private Store.Post share(Req r) {
        Store.User me = r.me();
        Store.Post original = s.post(r.id(0));
        if (original.type.equals("share_notification") && s.posts.containsKey(original.relatedId)) original = s.posts.get(original.relatedId);
        if (s.users.get(original.publisherId).priv || s.users.get(original.recipientId).priv) {
            throw new Fail(403, "Posts of private accounts cannot be shared.");
        }
        Store.Post p = draft(r, me, false);
        p.type = "share_notification";
        p.displayType = "short";
        p.typeDescription = "Shared";
        p.relatedId = original.id;
        s.addPost(p);
        s.notify(original.publisherId, me.id, me.name() + " shared your post.", "post", original.id);
        return p;
    }

    /** ComposeRequest reply-all: a verified user's reply to everyone who pounded their posts or posted to them since the last one. */
    private Store.Post acknowledge(Req r) {
        Store.User me = r.me();
        if (!me.verified) throw new Fail(403, "Only verified accounts can reply to all.");
        Store.Post p = draft(r, me, true);
        p.type = "acknowledge";
        p.typeDescription = "Reply to all";
        p.audience.addAll(s.unacknowledged(me));
        me.ackAt = s.now();
        s.addPost(p);
        for (Long fan : p.audience) s.notify(fan, me.id, me.name() + " replied to your pounds.", "post", p.id);
        return p;
    }
}
