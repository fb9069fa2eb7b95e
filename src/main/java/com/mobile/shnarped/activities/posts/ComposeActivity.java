/*
 * Lets the user write and send a post, update, comment, stall, pound-back or share, optionally
 * with one photo. onCreate reads the intent extras to pick the compose type, the target post and
 * the target user, then shapes the screen to match. The send menu item checks the input, builds a
 * ComposeRequest and blocks the screen with a progress dialog until handleRequest gets the reply.
 * A photo can come from the camera or the gallery; onActivityResult hands it to setImage. setImage
 * has adjustImageOrientation rotate, shrink and re-save it, and the path of that saved copy is
 * what gets uploaded.
 */
package com.mobile.shnarped.activities.posts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.UpAsBackActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.posts.ComposeRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen type comes from the intent extras, so one activity serves every kind of compose.
 */
public class ComposeActivity extends UpAsBackActivity {

    private final static String TAG = "ComposeActivity";
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to tell a
     * gallery pick from a camera shot.
     */
    private static final int IMAGE_CHOOSE = 1;
    private static final int IMAGE_TAKE = 2;
    /**
     * Holds the view references looked up once in onCreate, so later code needs no further
     * findViewById calls.
     */
    private final Holder mHolder = new Holder();
    private ProgressDialog mProgressDialog;
    private ComposeType mComposeType;
    private ComposeScreenType mComposeScreenType;
    private String mTitleText;
    /**
     * The send handler refuses to send while this is zero or negative, because it is passed into
     * every ComposeRequest.
     */
    private long mScreenId;
    /**
     * A missing "postId" extra reads as 0, and every check treats a value of 0 or less as "no
     * post".
     */
    private Long mPostId = null; //post_id
    private Post mPost = null;
    private Long mUserId = null;
    private User mUser = null;
    /**
     * Path of the processed image copy to upload; null means no image is attached, and the send
     * and tracking code test it that way.
     */
    private String mBitmapPath; //image path
    /**
     * Set by each createImageFile call, so it holds the newest temp file: first the camera target,
     * then the rotated and scaled copy.
     */
    private String mTakePicturePath; //image path for takePicture
    /**
     * Set when a send starts and cleared only when the reply is an error, so the send button is
     * ignored while a request is in flight.
     */
    private boolean mIsSending = false;
    private AlertDialogManager mAlert = new AlertDialogManager();
    /**
     * Character limit read from resources; the counter and the "too long" check both use it.
     */
    private int mMaxLength;

    /**
     * Chooses the title, hint and header layout in onCreate, the validation rules on send, and the
     * tracking keys.
     */
    public enum ComposeType {
        composeTypePostUpdate,
        composeTypePost,
        composeTypeComment,
        composeTypeStall,
        composeTypePoundBack,
        composeTypeShare
    }

    /**
     * Passed through to ComposeRequest unchanged; this class does not branch on it.
     */
    public enum ComposeScreenType {
        composeScreenTypeNone,
        composeScreenTypeStream,
        composeScreenTypeFeatured,
        composeScreenTypeThread,
        composeScreenTypeProfile,
        composeScreenTypeNotification
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);

        //Init our vars
        mBitmapPath = null;


        //Get our views
        mHolder.composeHeader     = (LinearLayout) findViewById(R.id.compose_header);
        mHolder.recipients        = (TextView) findViewById(R.id.compose_recipients);
        mHolder.stallHeader       = (LinearLayout) findViewById(R.id.compose_stall_header);
        mHolder.title             = (EditText) findViewById(R.id.compose_title);
        mHolder.help              = (TextView) findViewById(R.id.compose_help);
        mHolder.message           = (EditText) findViewById(R.id.compose_message);
        mHolder.camera            = (ImageView) findViewById(R.id.compose_footer_controls_camera);
        mHolder.letterCount       = (TextView) findViewById(R.id.compose_footer_controls_count);
        mHolder.imageFooter       = (RelativeLayout) findViewById(R.id.compose_image);
        mHolder.imagePreview      = (ImageView) findViewById(R.id.compose_image_preview);
        mHolder.imageRemove       = (ImageView) findViewById(R.id.compose_image_remove);

        // The image area stays hidden until setImage decodes a picture.
        mHolder.imagePreview.setVisibility(View.GONE);
        mHolder.imageRemove.setVisibility(View.GONE);
        mHolder.imageFooter.setVisibility(View.GONE);

        Typeface font = Typeface.createFromAsset(getAssets(), "font/Helvetica-Light.otf");
        Typeface font_awesome = Typeface.createFromAsset(getAssets(), "font/fontawesome.ttf");
        mHolder.recipients.setTypeface(font);
        mHolder.message.setTypeface(font);

        mHolder.help.setTypeface(font_awesome);

        // The counter starts at the full limit and counts down as the user types.
        mMaxLength = getResources().getInteger(R.integer.send_pound_max);
        mHolder.letterCount.setText(String.valueOf(mMaxLength));

        mHolder.message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining characters can go negative. If the limit were 200, a 205-character
                // message would show "-5", and the send handler then rejects it as too long.
                String letters = String.valueOf(mMaxLength - editable.length());
                mHolder.letterCount.setText(letters);
            }
        });

        //Get our bundle!
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 for a missing key, which makes the "> 0" checks below work
            // as presence tests.
            mScreenId = extras.getLong("screenId");

            mPostId = extras.getLong("postId");
            mComposeType = (ComposeType) extras.get("composeType");

            // The post is read from the local database rather than passed in the intent.
            if (mPostId > 0) {
                mPost = ApplicationManager.getInstance().getDbManager().getPost(mPostId);
            }

            // A positive userId loads that user. Otherwise the signed-in user is used, and only if
            // that is also null does the post's recipient fill in.
            mUserId = extras.getLong("userId");
            if (mUserId > 0) {
                mUser = ApplicationManager.getInstance().getDbManager().getUser(mUserId);
            } else
                mUser = ApplicationManager.getInstance().getCurrentUser();
            if (mPost != null && mUser == null)
                mUser = mPost.getRecipient();

            // mUserId is rewritten from the chosen user, so the request carries the current user's
            // or the recipient's id even when no userId extra was given. The user's name is added
            // after any text the layout already placed in the recipients view.
            if (mUser != null) {
                mUserId = mUser.getId();
                String r = mHolder.recipients.getText() + " " + mUser.getName();
                mHolder.recipients.setText(r);
            }
            // A titleText extra replaces the recipients text completely, including the name just
            // set.
            mTitleText = extras.getString("titleText");
            if (mTitleText != null) {
                mHolder.recipients.setText(mTitleText);
            }

            mComposeScreenType = (ComposeScreenType) extras.get("composeScreenType");
        }

        //Set our view according to the type!
        switch (mComposeType) {
            // Each case sets the action bar title and the message hint. Only the cases that touch
            // composeHeader decide whether the send handler later copies the recipients text into
            // request.title; the stall and pound-back cases leave its visibility as the layout set
            // it.
            case composeTypePostUpdate:
                setTitle(R.string.compose_update);
                mHolder.message.setHint(R.string.compose_hint_update);
                mHolder.composeHeader.setVisibility(View.GONE);
                break;
            case composeTypePost:
                setTitle(R.string.compose_post);
                mHolder.message.setHint(R.string.compose_hint_post);

                mHolder.composeHeader.setVisibility(View.VISIBLE);


                break;
            case composeTypeComment:
                setTitle(R.string.compose_comment);
                mHolder.message.setHint(R.string.compose_hint_comment);
                mHolder.composeHeader.setVisibility(View.GONE);
                break;
            // Stall swaps the recipients line for the stall header with its own title field; that
            // field is the one the send checks require.
            case composeTypeStall:
                setTitle(R.string.compose_stall);
                mHolder.recipients.setVisibility(View.GONE);
                mHolder.stallHeader.setVisibility(View.VISIBLE);
                mHolder.title.setHint(R.string.compose_hint_stall_title);
                mHolder.message.setHint(R.string.compose_hint_stall);
                break;
            case composeTypePoundBack:
                setTitle(R.string.compose_reply_all);
                mHolder.message.setHint(R.string.compose_hint_reply_all);
                break;
            // Share hides the camera button, so no image can be attached to a share.
            case composeTypeShare:
                setTitle(R.string.compose_share);
                mHolder.message.setHint(R.string.compose_hint_share);
                mHolder.composeHeader.setVisibility(View.GONE);
                mHolder.camera.setVisibility(View.GONE);
                break;
            default:
                setTitle(R.string.compose_post);
                mHolder.message.setHint(R.string.compose_hint_post);
                break;
        }

        // The help icon opens the list of stall title prompts.
        mHolder.help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStallSuggestion();
            }
        });

    }

    @Override
    public void onDestroy() {
        Log.i("SendPound", "destroyed");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_pound, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        switch (item.getItemId()) {
            case R.id.send_pound:
                // Checked first, so a missing screen id blocks every send whatever the input.
                if (mScreenId <= 0) {
                    mAlert.showAlertDialog(ComposeActivity.this, "Dev Error!", "Forgot to add screenId");
                    break;
                }
                // While a send is in flight, the tap is passed to the superclass instead of
                // starting a second request.
                if (!mIsSending) {
                    // A stall needs a non-empty title no matter what the message holds.
                    if ((mHolder.title.getText() == null || mHolder.title.getText().length() <= 0) && mComposeType == ComposeType.composeTypeStall) {
                        mAlert.showAlertDialog(ComposeActivity.this, "Error!", "Please enter a title");
                    } else if ((mHolder.message.getText() == null || mHolder.message.getText().length() <= 0) && mBitmapPath == null && mComposeType != ComposeType.composeTypeShare && mComposeType != ComposeType.composeTypePost) {
                        mAlert.showAlertDialog(ComposeActivity.this, "Error!", "Message too short");
                    } else if (mHolder.message.getText().length() > mMaxLength) {
                        mAlert.showAlertDialog(ComposeActivity.this, "Error!", "Message too long");
                    } else {
                        //Here's where the magic happens
                        Log.i("Top Send", "button pressed");
                        // Set before addRequest so that a second tap, or the tracking parameters,
                        // already see the send as started.
                        mIsSending = true;
                        ComposeRequest request =
                                new ComposeRequest(mScreenId, mUserId, mPostId, mComposeType, mComposeScreenType);
                        // mUser is dereferenced here, so the send path expects onCreate to have
                        // found a user.
                        request.isPlayer = mUser.isOfTypePlayer();
                        if (mBitmapPath != null) {
                            request.imagePath = mBitmapPath;
                        }

                        // Only types that show the compose header send the recipients text as the
                        // title.
                        if (mHolder.composeHeader.getVisibility() == View.VISIBLE)
                            request.title = mHolder.recipients.getText().toString();

                        // For a stall, the typed title replaces any title set from the header.
                        if (mHolder.title.getText() != null && mHolder.title.getText().length() > 0
                                && mComposeType == ComposeType.composeTypeStall) {
                            request.title = mHolder.title.getText().toString();
                        }

                        if (mHolder.message.getText() != null)
                            request.body = mHolder.message.getText().toString();

                        // The reply comes back through handleRequest, which dismisses the dialog
                        // created below.
                        addRequest(request);

                        // Not cancelable, so the user cannot leave the dialog before handleRequest
                        // dismisses it.
                        mProgressDialog = new ProgressDialog(ComposeActivity.this);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setMessage("Sending...");
                        mProgressDialog.show();
                    }
                } else {
                    return super.onOptionsItemSelected(item);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void handleRequest(NetworkRequest networkRequest) {
        super.handleRequest(networkRequest);
        // Other request types are left to the superclass call above.
        if (networkRequest instanceof ComposeRequest) {
            ComposeRequest request = (ComposeRequest) networkRequest;
            // Dismissed whatever the outcome, since handleRequest is the only place this dialog is
            // closed.
            mProgressDialog.dismiss();

            // On error, clearing mIsSending lets the user edit and retry. The server's title is
            // used when it sends one, and "Error!" otherwise.
            if (request.error != null) {
                mIsSending = false;
                String title = "Error!";
                if (request.error.hasTitle()) {
                    title = request.error.getTitle();
                }
                mAlert.showAlertDialog(ComposeActivity.this, title, request.error.getMessage());
            } else {
                // Success closes the screen, discarding the draft.
                finish();
            }
        }
    }

    /**
     * Shows fixed prompts, and the chosen one replaces whatever is in the stall title field.
     */
    private void selectStallSuggestion() {
        final String[] choices = {
                "My favorite hockey moment is...",
                "My first hockey memory is...",
                "My current favorite player is...",
                "My favorite player growing up was...",
                "I played minor hockey for...",
                "Throwback Picture...",
                "I'm currently watching...",
                "I'm currently reading...",
                "I'm currently playing..."
        }; // Create an alert dialog
        // Wrapping the activity in the platform dialog theme styles the list dialog.
        android.view.ContextThemeWrapper context = new ContextThemeWrapper(ComposeActivity.this, android.R.style.Theme_Dialog);
        new AlertDialog.Builder(context)
                .setTitle("Suggestions")
                .setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        // position indexes the same choices array shown in the dialog, so it
                        // always lies within its bounds.
                        mHolder.title.setText(choices[position]);
                    }
                })
                .show();
    }

    //Launch camera/open image
    public void cameraOpenImage(View vw) {
        // Index 0 opens the camera and index 1 the gallery, matching the checks in the click
        // listener below.
        final String[] choices = {"Take a Photo", "Choose from Library"};

        android.view.ContextThemeWrapper context = new ContextThemeWrapper(ComposeActivity.this, android.R.style.Theme_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                if (index == 0)
                    takeImageFromCamera();
                else if (index == 1)
                    chooseImageFromGallery();
            }
        });
        builder.show();
    }

    public void removeImage(View vw) {
        // A null path makes setImage take its cleanup branch, which hides the preview and clears
        // mBitmapPath.
        setImage(null);
    }

    //Methods
    private File createImageFile() throws IOException {
        //Create image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile puts extra characters between this prefix and the suffix, so two
        // images made in the same second still get different names.
        String imageFileName = "Shnarped_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        );
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        // Storing the path here is what tells onActivityResult where the camera wrote its photo.
        // adjustImageOrientation calls this method too, overwriting the path with that of the
        // processed copy.
        mTakePicturePath = image.getAbsolutePath();
        return image;
    }

    //USES START ACTIVITY FOR RESULT AND NEEDS TO BE HANDLED
    public void takeImageFromCamera() {
        //Define some intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //check to make sure we don't crash!
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // If the file cannot be created, the camera is not started and the failure is only
            // logged.
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e(TAG, "Could not create file.", ex);
            }
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes to this file. The result intent is therefore
                // not used for IMAGE_TAKE, and onActivityResult reads mTakePicturePath instead.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, IMAGE_TAKE);
            }
        }
    }

    ////USES START ACTIVITY FOR RESULT AND NEEDS TO BE HANDLED
    public void chooseImageFromGallery() {

        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The result arrives in onActivityResult as a content Uri, resolved by setChosenImage.
        startActivityForResult(galleryIntent, IMAGE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing, so any attached image stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_CHOOSE && data != null) {
                setChosenImage(data.getData());
            } else if (requestCode == IMAGE_TAKE && mTakePicturePath != null) {
                setImage(mTakePicturePath);
            }
        }
    }

    /**
     * Looks up the file path of a gallery content Uri through the MediaStore DATA column. When the
     * query returns null, no row or no such column, nothing changes.
     */
    private void setChosenImage(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            boolean found = cursor.moveToFirst() && columnIndex >= 0;
            String imgPath = found ? cursor.getString(columnIndex) : null;
            // The cursor is closed before setImage runs, so it is not held open during decoding
            // and file writing.
            cursor.close();
            if (found)
                setImage(imgPath);
        }
    }

    /**
     * A non-null path is decoded, rotated, scaled and saved as a new file; a null path, or any
     * failure along the way, clears the attached image.
     */
    public void setImage(String imgPath) {
        Bitmap bmp;
        // adjustImageOrientation returns null when decoding failed or the copy could not be
        // written, and that null leads to the cleanup branch below.
        if (imgPath != null) {
            bmp = adjustImageOrientation(BitmapFactory.decodeFile(imgPath), imgPath);
        } else {
            bmp = BitmapFactory.decodeFile(imgPath);
        }
        // Resetting mBitmapPath here keeps the upload in step with what is shown: no preview means
        // no image is sent.
        if (bmp == null) {
            //Clean up image stuff
            mBitmapPath = null;
            mHolder.imageFooter.setVisibility(View.GONE);
            mHolder.imagePreview.setVisibility(View.GONE);
            mHolder.imageRemove.setVisibility(View.GONE);
        } else {
            //Set image preview
            mBitmapPath = mTakePicturePath; //this one is specifically for take picture, but FYI we use it now for file path
            mHolder.imageFooter.setVisibility(View.VISIBLE);
            mHolder.imagePreview.setImageBitmap(bmp);
            mHolder.imagePreview.setVisibility(View.VISIBLE);
            mHolder.imageRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the decoded bitmap upright by its EXIF orientation tag, and if either side is over 960
     * pixels scales it so the longer side becomes 960. The result is saved to a new file and also
     * returned for the preview. It returns null on a null input or on any failure.
     */
    private Bitmap adjustImageOrientation(Bitmap image, String filePath) {
        if (image == null) {
            return null;
        }
        Bitmap bMapRotate = null;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing tag reads as normal orientation, so the image is not rotated; orientation
            // values other than the three rotations are also left unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotateFactor = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateFactor = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateFactor = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateFactor = 270;
                    break;
                default:
                    break;
            }

            //Resize!!
            float outWidth = 960;
            float outHeight = 960;
            int inWidth = image.getWidth();
            int inHeight = image.getHeight();

            float scaleWidth;
            float scaleHeight;

            // Images within 960 by 960 keep their size. For example, 800 by 600 is not scaled at
            // all.
            if (inWidth > outWidth || inHeight > outHeight) {
                //Define a scale and what not
                if (inWidth > inHeight) {
                    //We have a landscape image! scale to width of outWidth
                    scaleWidth = outWidth / inWidth;
                    // Landscape: both axes use 960 divided by the width, keeping the aspect ratio.
                    // For example, 1920 by 1080 gives 0.5, which yields 960 by 540.
                    scaleHeight = outWidth / inWidth;
                } else if (inWidth < inHeight) {
                    //We have a portrait image! scale to height of outWidth
                    scaleWidth = outWidth / inHeight;
                    // Portrait: both axes use 960 divided by the height. For example, 1080 by 1920
                    // gives 0.5, which yields 540 by 960.
                    scaleHeight = outWidth / inHeight;
                } else {
                    //We have a square image!
                    scaleWidth = outWidth / inWidth;
                    // Square: both factors are equal. For example, 2000 by 2000 gives 0.48, which
                    // yields 960 by 960.
                    scaleHeight = outHeight / inHeight;
                }
            } else {
                scaleWidth = 1;
                scaleHeight = 1;
            }

            Matrix mtx = new Matrix();
            // preRotate puts the rotation before the scale. Because the scale is the same on both
            // axes, the order does not change the final size.
            mtx.postScale(scaleWidth, scaleHeight);

            if (rotateFactor != 0) {
                mtx.preRotate(rotateFactor);
            }

            // createBitmap applies the matrix to the whole source bitmap, so for 90 and 270
            // degrees the output width and height are swapped.
            bMapRotate = Bitmap.createBitmap(image, 0, 0,
                    inWidth, inHeight, mtx, false);

            //Lets save the rotation info to a new image file
            File tmpFile = createImageFile();
            // The copy goes to a fresh file from createImageFile, so the source image is never
            // overwritten.
            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(tmpFile);
                // Written losslessly at quality 100 as PNG.
                bMapRotate.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                mAlert.showAlertDialog(ComposeActivity.this, "Error saving temp image", e.getLocalizedMessage());
                // A failed write returns null, so setImage drops the attachment rather than
                // pointing mBitmapPath at a partial file.
                bMapRotate = null;
                if (outStream != null)
                    outStream.close();
            }
        } catch (IOException e) {
            // Covers failures while reading the EXIF data or creating the temp file; both end in a
            // null result.
            mAlert.showAlertDialog(ComposeActivity.this, "Error rotating image", e.getLocalizedMessage());
            bMapRotate = null;
        }

        return bMapRotate;
    }

    /**
     * Builds the analytics parameters for this screen. Each type reports its own ids only when
     * they are positive, so a missing extra, which reads as 0, is left out.
     */
    @Override
    protected Map<String, String> trackingParams() {
        HashMap<String, String> map = new HashMap<String, String>();

        switch (mComposeType) {
            case composeTypePostUpdate:
                map.put("compose_type", "update");
                break;
            case composeTypePost:
                map.put("compose_type", "post");
                if (mUserId > 0) {
                    map.put("recipient_user_id", String.valueOf(mUserId));
                }
                break;
            case composeTypeComment:
                map.put("compose_type", "comment");
                if (mPostId > 0) {
                    map.put("post_id", String.valueOf(mPostId));
                }
                break;
            case composeTypeStall:
                map.put("compose_type", "stall");
                break;
            case composeTypePoundBack:
                map.put("compose_type", "pound_back");
                break;
            case composeTypeShare:
                map.put("compose_type", "share");
                if (mPostId > 0) {
                    map.put("shared_post_id", String.valueOf(mPostId));
                }
                break;
            default:
                map.put("compose_type", "undefined");
                break;
        }

        // Reports whether a send has started and not failed, since mIsSending is cleared only on
        // an error reply.
        map.put("post_sent", String.valueOf(mIsSending));
        map.put("image", String.valueOf(mBitmapPath != null));

        return map;
    }

    /**
     * All fields stay null until onCreate fills them, so they must not be used before then.
     */
    private class Holder {
        public LinearLayout composeHeader = null;
        public TextView recipients = null;
        public LinearLayout stallHeader = null;
        public EditText title = null;
        public TextView help = null;
        public EditText message = null;
        public ImageView camera = null;
        public TextView letterCount = null;
        public ImageView imagePreview = null;
        public ImageView imageRemove = null;
        public RelativeLayout imageFooter = null;
    }
}
