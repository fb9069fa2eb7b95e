// Part of the test-only backend replacement: sessions, tokens, sign-up, welcome and password reset.
package com.mobile.shnarped.backend;

import com.mobile.shnarped.backend.BackendServer.Fail;
import com.mobile.shnarped.backend.BackendServer.Req;

import org.codehaus.jackson.node.ObjectNode;

class AccountRoutes {
    private final Store s;
    private final Json json;

    AccountRoutes(Store store) {
        s = store;
        json = new Json(store);
    }

    void register(BackendServer b) {
        b.route("POST", "/api/v1/sessions", this::startSession);
        b.route("DELETE", "/api/v1/sessions", this::stopSession);
        b.route("POST", "/api/v1/tokens", this::logIn);
        b.route("DELETE", "/api/v1/tokens", this::logOut);
        b.route("POST", "/api/v1/users", this::signUp);
        b.route("POST", "/api/v1/users/welcome", this::welcome);
        b.route("POST", "/mobile/v2/users/reset_password", this::resetPassword);
    }

    private Store.Session record(Req r, boolean start) {
        Store.Session x = new Store.Session();
        x.start = start;
        x.userId = r.viewerId();
        x.at = s.now();
        x.platform = r.get("session[device_platform]");
        x.uuid = r.get("session[device_uuid]");
        x.name = r.get("session[device_name]");
        x.version = r.get("session[application_version]");
        x.tokenAndroid = r.get("session[token_android]");
        s.sessions.add(x);
        if (r.viewer != null && !x.tokenAndroid.isEmpty()) r.viewer.tokenAndroid = x.tokenAndroid;
        return x;
    }

    /** SessionStartRequest: records the start; user_id is the token's user (0 when none), with badge counts since the last start. */
    private Object startSession(Req r) {
        Store.Session x = record(r, true);
        ObjectNode o = Json.session(x, x);
        int stream = 0, unread = 0;
        if (r.viewer != null) {
            for (Store.Post p : s.stream(x.userId)) if (p.createdAt > r.viewer.lastSessionAt && p.publisherId != x.userId) stream++;
            for (Store.Note n : s.notes) if (n.userId == x.userId && !n.read) unread++;
            r.viewer.lastSessionAt = x.at;
        }
        o.put("stream", stream);
        o.put("notification", unread);
        return o;
    }

    /** SessionStopRequest: records the stop and closes the latest open start of the same device and user. */
    private Object stopSession(Req r) {
        Store.Session x = record(r, false);
        Store.Session start = null;
        for (Store.Session y : s.sessions) {
            if (y.start && y.endedAt == 0 && y.uuid.equals(x.uuid) && y.userId == x.userId) start = y;
        }
        if (start != null) start.endedAt = x.at;
        return Json.session(x, start);
    }

    private ObjectNode withToken(Store.User u) {
        ObjectNode o = json.user(u, u.id);
        o.put("auth_token", s.issueToken(u.id));
        return o;
    }

    /** LogInRequest */
    private Object logIn(Req r) {
        if (r.get("email").isEmpty()) throw new Fail(422, "Please enter your e-mail address.");
        Store.User u = s.userByEmail(r.get("email"));
        if (u == null || !u.password.equals(r.get("password"))) throw new Fail(401, "The e-mail address or password is not correct.");
        return withToken(u);
    }

    /** LogOutRequest */
    private Object logOut(Req r) {
        Long gone = s.tokens.remove(r.get("auth_token"));
        ObjectNode o = Json.obj();
        o.put("logged_out", gone != null);
        return o;
    }

    static void checkPassword(String password, String confirmation) {
        if (password.length() < 8) throw new Fail(422, "The password needs at least 8 characters.");
        if (!password.equals(confirmation)) throw new Fail(422, "The password and its confirmation differ.");
    }

    /** SignUpRequest */
    private Object signUp(Req r) {
        String first = r.get("user[first_name]").trim(), email = r.get("email").trim();
        if (first.isEmpty()) throw new Fail(422, "Please enter your first name.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "Please enter a valid e-mail address.");
        if (s.userByEmail(email) != null) throw new Fail(422, "An account with that e-mail address already exists.");
        checkPassword(r.get("user[password]"), r.get("user[password_confirmation]"));
        Store.User u = s.createFan(email, r.get("user[password]"), first, r.get("user[last_name]").trim());
        u.tokenAndroid = r.get("user[token_android]");
        return withToken(u);
    }

    /** WelcomeRequest: sets the favourite team and tracks the team and its roster. */
    private Object welcome(Req r) {
        Store.User me = r.me();
        long teamId = Long.parseLong("0" + r.get("team_user_id").replaceAll("\\D", ""));
        if (teamId > 0) {
            Store.User team = s.users.get(teamId);
            if (team == null || team.team == null) throw new Fail(422, "That team does not exist.");
            me.favTeamUserId = teamId;
            s.startFollow(me, team);
            for (Store.Player p : s.players.values()) {
                if (p.teamUserId == teamId) s.startFollow(me, s.users.get(p.userId));
            }
        }
        return json.user(me, me.id);
    }

    /** ForgotPasswordRequest: the answer is read with the app's error parser, so it carries "message". */
    private Object resetPassword(Req r) {
        String email = r.get("email").trim();
        if (email.isEmpty()) throw new Fail(422, "Please enter your e-mail address.");
        if (s.userByEmail(email) == null) throw new Fail(404, "No account uses " + email + ".");
        s.resetRequests.add(email);
        return Json.message("Instructions to reset your password were sent to " + email + ".");
    }
}
