package com.mobile.shnarped.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Shows a message dialog with an OK button; no title when title is null.
 */
public class AlertDialogManager {

    public void showAlertDialog(Context ctx, String title, String message) {
        // Activities left in the back stack still get request results; skip those finishing.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;

        // The Theme_Dialog wrapper gives the dialog that theme whatever theme the caller's context
        // has.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Dialog))
                .setMessage(message)
                .setPositiveButton("OK", null);
        if (title != null)
            builder.setTitle(title);
        builder.show();
    }
}
