// Part of the test-only backend replacement: notifications and their counts.
package com.mobile.shnarped.backend;

import com.mobile.shnarped.backend.BackendServer.Req;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

class NotificationRoutes {
    private final Store s;
    private final Json json;

    NotificationRoutes(Store store) {
        s = store;
        json = new Json(store);
    }

    void register(BackendServer b) {
        b.route("GET", "/api/v1/notifications", this::list);
        b.route("GET", "/api/v1/notifications/info", this::info);
    }

    /** NotificationRequest: the caller's notifications, newest first; the page sent is marked read. Signed out: []. */
    private Object list(Req r) {
        List<Store.Note> mine = new ArrayList<Store.Note>();
        for (Store.Note n : s.notes) if (n.userId == r.viewerId() && r.viewer != null) mine.add(0, n);
        ArrayNode a = Json.arr();
        for (Store.Note n : Store.page(mine, r.page(), Store.PAGE)) {
            n.read = true;
            a.add(json.note(n));
        }
        return a;
    }

    /** NotificationInfoRequest: pounds and posts not yet answered with a reply-all, and pending follow requests with one requester's avatar. */
    private Object info(Req r) {
        ObjectNode o = Json.obj();
        if (r.viewer == null) {
            o.put("pounds", 0);
            o.put("requested", 0);
            return o;
        }
        List<Store.User> requesters = s.followersOf(r.viewer.id, Store.REQUESTED);
        o.put("pounds", s.unacknowledged(r.viewer).size());
        o.put("requested", requesters.size());
        o.put("avatar_url", requesters.isEmpty() ? "" : requesters.get(requesters.size() - 1).avatarThumbUrl);
        return o;
    }
}
