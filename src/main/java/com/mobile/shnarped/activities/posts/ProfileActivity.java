/*
 * Profile screen: a ProfileInfoView header above a SectionAdapter of the user's sections, filled
 * by a UserProfileRequest and a ProfileSectionListRequest sent from onCreate. handleRequest first
 * matches answers to this screen's own request fields, then compose and job-check answers that
 * carry this screen's id, where a finished job reloads the sections. The remaining answers go to
 * handleSharedRequest only while the screen is resumed. The static mProgressDialog is shared with
 * ProfileInfoView: the screen that starts a slow action shows it, and the matching answer handled
 * here dismisses it. Camera or gallery photos become a file path in onActivityResult and are sent
 * as an UploadAvatarRequest.
 */
package com.mobile.shnarped.activities.posts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.MenuActivity;
import com.mobile.shnarped.activities.WebViewActivity;
import com.mobile.shnarped.adapter.SectionAdapter;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Section;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.JobCheckRequest;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.TeamsRequest;
import com.mobile.shnarped.network.requests.login.LogOutRequest;
import com.mobile.shnarped.network.requests.posts.ComposeRequest;
import com.mobile.shnarped.network.requests.posts.ProfileSectionListRequest;
import com.mobile.shnarped.network.requests.users.FollowRequest;
import com.mobile.shnarped.network.requests.users.UpdateUserRequest;
import com.mobile.shnarped.network.requests.users.UploadAvatarRequest;
import com.mobile.shnarped.network.requests.users.UserProfileRequest;
import com.mobile.shnarped.utility.AlertDialogManager;
import com.mobile.shnarped.views.ProfileInfoView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile of the user passed as "userId": the ProfileInfoView header over the user's sections.
 */
public class ProfileActivity extends MenuActivity implements ProfileInfoView.OnAvatarClickListener {

    private static final String TAG = "ProfileActivity";
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private static final int IMAGE_CHOOSE = 1;
    private static final int IMAGE_TAKE = 2;

    /**
     * Shown by ProfileInfoView (log out, team search, private toggle) and by this screen's own
     * requests; the resumed profile screen dismisses it when the answer arrives.
     */
    public static ProgressDialog mProgressDialog;

    /**
     * Stamped on the header, the adapter and the job checks, so compose answers from other screens
     * can be told apart.
     */
    public long mScreenId;
    /**
     * Taken from getUserId, which OwnProfileActivity overrides to show the signed-in user.
     */
    private long mUserId;
    /**
     * The last non-null user shown; stays null until one arrives, and the avatar click and
     * tracking params rely on it.
     */
    private User mUser;
    /**
     * Set while paused, as in SearchActivity: only the resumed screen acts on shared answers.
     */
    protected boolean mDismissRequest;

    /**
     * True when the viewed id equals the signed-in user's id at creation time; passed to the
     * adapter.
     */
    private boolean mIsCurrentUser;
    private ProfileInfoView mInfoView;
    private View mProgressBar;
    private SectionAdapter mAdapter;
    /**
     * Replaced by each successful section answer; showStoredUsers edits the user arrays of these
     * sections in place.
     */
    private AbstractList<Section> mSections = new ArrayList<Section>();
    private UserProfileRequest mUserRequest;
    private ProfileSectionListRequest mSectionRequest;
    private UploadAvatarRequest mUploadRequest;
    /**
     * Kept between the header's take or choose click and onActivityResult, which arrives in a
     * separate callback.
     */
    private boolean mIsCover;
    /**
     * The camera writes to this file, so the camera's result intent itself is not read.
     */
    private String mTakePicturePath;
    private AlertDialogManager mAlert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_list);
        setTitle(R.string.menu_profile);
        Log.i(TAG, "onCreate");

        // The creation time in milliseconds written as digits, the same scheme
        // GameSectionListActivity uses.
        mScreenId = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        mUserId = getUserId();
        mIsCurrentUser = (mUserId == ApplicationManager.getInstance().getCurrentUserId());

        mProgressBar = findViewById(R.id.activity_section_progress_bar);
        // Built in code, with no attribute set, and added as a header before setAdapter, which
        // older ListView versions require.
        mInfoView = new ProfileInfoView(this, null);
        mInfoView.setScreenId(mScreenId);
        mInfoView.setOnAvatarClickListener(this);

        mAdapter = new SectionAdapter(mSections, this, false, mIsCurrentUser, mUserId, mScreenId, true);
        ListView listView = (ListView) findViewById(R.id.activity_section_content);
        listView.addHeaderView(mInfoView);
        listView.setAdapter(mAdapter);

        // Profile and sections load in parallel; header and list fill in independently as each
        // answer arrives.
        mUserRequest = new UserProfileRequest(mUserId);
        addRequest(mUserRequest);
        loadSections();
    }

    protected long getUserId() {
        return getIntent().getLongExtra("userId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets shared answers through again once this screen is in front.
        mDismissRequest = false;
        // Stored users first: the cached profile, and any change made on other screens.
        showStoredUsers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, shared answers and log-out navigation are left to whichever screen is
        // resumed.
        mDismissRequest = true;
    }

    private void loadSections() {
        mProgressBar.setVisibility(View.VISIBLE);
        mSectionRequest = new ProfileSectionListRequest(mUserId);
        addRequest(mSectionRequest);
    }

    private void showUser(User user) {
        // A null user, such as a missing database copy, leaves the header showing the previous
        // user.
        if (user != null) {
            mUser = user;
            mInfoView.setUser(user);
        }
    }

    /**
     * Header and section user rows take the state stored in the database, which a failed follow
     * left untouched and a successful one updated.
     */
    private void showStoredUsers() {
        showUser(getDbManager().getUser(mUserId));
        for (Section section : mSections) {
            User[] users = section.getUsers();
            // Sections with no users are skipped; writing into the array lets the adapter's own
            // section objects carry the stored copies.
            for (int i = 0; users != null && i < users.length; i++) {
                User stored = getDbManager().getUser(users[i].getId());
                if (stored != null)
                    users[i] = stored;
            }
        }
        // Refreshes even when no stored user was found, redrawing the rows from mSections.
        mAdapter.refreshAdapter(mSections);
    }

    private void showProgress(String message) {
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so only the answer handled by dismissProgress closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so a later answer does not dismiss the same dialog twice.
            mProgressDialog = null;
        }
    }

    private boolean noError(NetworkRequest request) {
        if (request.error == null)
            return true;
        // Shows the alert as a side effect before returning false; the title falls back to
        // "Error!".
        String title = request.error.hasTitle() ? request.error.getTitle() : "Error!";
        mAlert.showAlertDialog(this, title, request.error.getMessage());
        return false;
    }

    protected void showStream() {
        Intent intent = new Intent(getApplicationContext(), StreamActivity.class);
        // Clearing the task makes the stream the only screen, so back does not return to this
        // profile.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void checkJob(final String jobId, long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the post list, the job check always carries the profile compose type.
                addRequest(new JobCheckRequest(mScreenId, jobId, ComposeActivity.ComposeScreenType.composeScreenTypeProfile));
            }
        }, delay);
    }

    @Override
    protected void handleRequest(NetworkRequest networkRequest) {
        super.handleRequest(networkRequest);

        if (networkRequest == mUserRequest) {
            // A failed profile load is silent, unlike the sections, which alert.
            if (mUserRequest.error == null)
                showUser(mUserRequest.results);
        } else if (networkRequest == mSectionRequest) {
            mProgressBar.setVisibility(View.GONE);
            if (noError(mSectionRequest) && mSectionRequest.results != null) {
                // The answer's list becomes mSections, so later showStoredUsers calls walk the new
                // sections.
                mSections = mSectionRequest.results;
                mAdapter.refreshAdapter(mSections);
            }
        } else if (networkRequest == mUploadRequest) {
            dismissProgress();
            if (noError(mUploadRequest))
                showUser(mUploadRequest.results);
        } else if (networkRequest instanceof LogOutRequest) {
            // Any log-out answer closes the dialog, but only a resumed screen that is not
            // finishing opens the stream.
            dismissProgress();
            if (!mDismissRequest && !isFinishing())
                showStream();
        } else if (networkRequest instanceof ComposeRequest) {
            ComposeRequest request = (ComposeRequest) networkRequest;
            if (request.mScreenId == mScreenId && request.error == null) {
                // The list's progress bar stands for the compose job; the reload after completion
                // hides it again.
                mProgressBar.setVisibility(View.VISIBLE);
                checkJob(request.mJobId, 0);
            }
        } else if (networkRequest instanceof JobCheckRequest) {
            JobCheckRequest request = (JobCheckRequest) networkRequest;
            if (request.mScreenId != mScreenId)
                return;
            // An error turns the status into null, so only the 408 check or the final alert can
            // match it. Order: queued or working checks again after 2000 ms, a 408 after 5000 ms,
            // completed reloads the sections, and anything else hides the bar and alerts.
            String status = (request.error == null) ? request.mJobStatus : null;
            if ("queued".equalsIgnoreCase(status) || "working".equalsIgnoreCase(status)) {
                checkJob(request.mJobId, 2000);
            } else if (request.statusCode == 408) {
                checkJob(request.mJobId, 5000);
            } else if ("completed".equalsIgnoreCase(status)) {
                loadSections();
            } else {
                mProgressBar.setVisibility(View.GONE);
                mAlert.showAlertDialog(this, "Error!", "Failed to Create.");
            }
        } else if (!mDismissRequest) {
            handleSharedRequest(networkRequest);
        }
    }

    /**
     * Answers every screen receives; only the resumed profile acts on them.
     */
    private void handleSharedRequest(NetworkRequest networkRequest) {
        if (networkRequest instanceof FollowRequest) {
            FollowRequest request = (FollowRequest) networkRequest;
            if (noError(request)) {
                // Only "following" and "requested" have their own message; any other state is
                // reported as no longer following.
                String state = request.results.isFollowing();
                if (state.equals("following"))
                    Toast.makeText(this, "You are now following " + request.mUser.getName(), Toast.LENGTH_LONG).show();
                else if (state.equals("requested"))
                    Toast.makeText(this, "Your following request has been sent to " + request.mUser.getName(), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "You are no longer following " + request.mUser.getName(), Toast.LENGTH_LONG).show();
            }
            // Runs after errors too, so the rows fall back to the state stored in the database.
            showStoredUsers();
        } else if (networkRequest instanceof TeamsRequest && !((TeamsRequest) networkRequest).isWelcome) {
            TeamsRequest request = (TeamsRequest) networkRequest;
            dismissProgress();
            if (noError(request))
                chooseFavouriteTeam(request.results);
        } else if (networkRequest instanceof UpdateUserRequest) {
            UpdateUserRequest request = (UpdateUserRequest) networkRequest;
            dismissProgress();
            if (noError(request))
                showUser(request.results);
        }
    }

    private void chooseFavouriteTeam(AbstractList<User> teams) {
        final ArrayList<String> names = new ArrayList<String>();
        final ArrayList<Long> ids = new ArrayList<Long>();
        // Null teams are skipped while names and ids stay in step, so the tapped index maps to its
        // id: teams [A, null, B] give names [A, B], and which = 1 picks B's id.
        for (User team : teams) {
            if (team != null) {
                names.add(team.getName());
                ids.add(team.getId());
            }
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                .setTitle("Select Team.")
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer comes back as an UpdateUserRequest in handleSharedRequest,
                        // which closes the dialog and shows the updated user.
                        UpdateUserRequest request = new UpdateUserRequest(mUserId);
                        request.favouriteTeamId = ids.get(which);
                        addRequest(request);
                        showProgress("Saving...");
                    }
                })
                .show();
    }

    /** Views the avatar photo. */
    @Override
    public void onClick(View v) {
        // With no user loaded yet or no avatar URL, the tap does nothing.
        if (mUser != null && mUser.getAvatarUrl() != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewTitle", mUser.getName());
            intent.putExtra("WebViewUrl", mUser.getAvatarUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onTakeClick(View v, Boolean cover) {
        mIsCover = cover;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                // The camera writes the full image into the file created here; its path is kept
                // for onActivityResult.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                startActivityForResult(intent, IMAGE_TAKE);
            } catch (IOException e) {
                // If the file cannot be created the error is only logged and the camera is not
                // opened.
                Log.e(TAG, "Could not create file.", e);
            }
        }
    }

    @Override
    public void onChooseClick(View v, Boolean cover) {
        mIsCover = cover;
        // The gallery answer carries a content URI that onActivityResult turns into a file path.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_CHOOSE);
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds its own characters between prefix and suffix, so two shots in the
        // same second still get separate files.
        File image = File.createTempFile("Shnarped_" + timeStamp, ".jpg",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        mTakePicturePath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        // A camera result uses the stored path and ignores the returned intent.
        if (resultCode == RESULT_OK && requestCode == IMAGE_TAKE) {
            path = mTakePicturePath;
        } else if (resultCode == RESULT_OK && requestCode == IMAGE_CHOOSE && data != null) {
            // The DATA column holds the file path of the picked image; a null or empty cursor
            // leaves path null and nothing is uploaded.
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), column, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    path = cursor.getString(cursor.getColumnIndex(column[0]));
                cursor.close();
            }
        }
        // A cancelled or failed pick leaves path null, so no upload and no dialog.
        if (path != null) {
            // Replacing the field is what lets handleRequest match this upload's answer by
            // identity.
            mUploadRequest = new UploadAvatarRequest(mUserId, mIsCover);
            mUploadRequest.avatarPath = path;
            addRequest(mUploadRequest);
            showProgress("Uploading...");
        }
    }

    @Override
    protected Map<String, String> trackingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // user_id is added only for positive ids, and profile_type only once a user has been
        // shown; team is checked before player, and anything else counts as user.
        if (mUserId > 0) {
            params.put("user_id", String.valueOf(mUserId));
        }
        if (mUser != null) {
            if (mUser.isOfTypeTeam()) {
                params.put("profile_type", "team");
            } else if (mUser.isOfTypePlayer()) {
                params.put("profile_type", "player");
            } else {
                params.put("profile_type", "user");
            }
        }
        return params;
    }
}
