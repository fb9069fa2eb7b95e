package com.mobile.shnarped.activities.posts;

import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.User;

/**
 * The menu's profile row: the profile of the signed-in user. Signing out leaves for the stream.
 */
public class OwnProfileActivity extends ProfileActivity {

    @Override
    protected long getUserId() {
        // This is read on every call, so it follows the stored user after a sign-in or sign-out.
        return ApplicationManager.getInstance().getCurrentUserId();
    }

    @Override
    protected void authenticationChanged(User currentUser) {
        super.authenticationChanged(currentUser);
        // A failed session start also reports null; only a cleared stored user means signed out.
        if (currentUser == null && ApplicationManager.getInstance().getCurrentUserId() < 1
                && !mDismissRequest && !isFinishing()) {
            // showStream finishes this screen, so the stream opens only once.
            showStream();
        }
    }
}
