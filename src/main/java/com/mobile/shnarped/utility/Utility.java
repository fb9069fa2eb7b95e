package com.mobile.shnarped.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Contains utility methods.
 *
 */
public class Utility {

    /**
     * Target bound for resizeBitmap. The chosen sample size can still leave the decoded image
     * above it.
     */
    private static final int MAX_HEIGHT = 960;
    private static final int MAX_WIDTH = 960;

    /**
     * Converts string in server date format to date.
     *
     * @param dateString string of date.
     * @return date data type.
     */
    public static Date getServerDate(String dateString) {
        Date date = null;
        if (dateString != null && dateString.length() >= 1) {
            // Null, empty or unparseable input returns null. A parse failure also prints its stack
            // trace. The server sends microseconds; SimpleDateFormat reads every fraction digit as
            // milliseconds, so only the first three digits are parsed here and below.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Server strings are read as UTC. Without this the device zone would shift every
            // parsed time.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = dateFormat.parse(dateString.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Converts date to device date format, used to show to users.
     *
     * @param date Date to format
     * @return string format of date time.
     */
    public static String getDeviceFormatDate(Date date) {
        String formatDate = null;
        if (date != null) {
            TimeZone tz = TimeZone.getDefault();
            Context context = ApplicationManager.getInstance().getApplicationContext();
            String formatString = context.getResources().getString(R.string.event_date);
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
            dateFormat.setTimeZone(tz);
            formatDate = dateFormat.format(date);
        }

        return formatDate;
    }

    /**
     * Converts string to day with month format.
     *
     * @param dateString string of date.
     * @return string format of date day with month
     */
    public static String getDayFormatDate(String dateString) {
        String formatDate = null;
        if (dateString != null && dateString.length() >= 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = dateFormat.parse(dateString.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                // No zone is set here, so the day is shown in the device default zone, for example
                // "Mar 05".
                SimpleDateFormat newDateFormat = new SimpleDateFormat("MMM dd");
                formatDate = newDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formatDate;
    }

    /**
     * Converts string to time format.
     *
     * @param dateString string of date.
     * @return string format of time
     */
    public static String getTimeFormatDate(String dateString) {
        String formatDate = null;
        if (dateString != null && dateString.length() >= 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = dateFormat.parse(dateString.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                // Shown in the device default zone, for example "4:05 PM".
                SimpleDateFormat newDateFormat = new SimpleDateFormat("h:mm a");
                formatDate = newDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formatDate;
    }

    /**
     * Converts date to compact string format, used to list posts
     *
     * @param date that needs to be converted.
     * @return A string format of date.
     */
    public static String getShortFormatDate(Date date) {
        String stringDate = null;

        if (date != null) {
            Date current = new Date();

            // A date in the future gives negative differences, so only the seconds branch is
            // reached.
            long diffInSeconds = (current.getTime() - date.getTime()) / 1000;
            long diffInMinutes = diffInSeconds / 60;
            long diffInHours = diffInMinutes / 60;
            long diffInDays = diffInHours / 24;
            long diffInWeeks = diffInDays / 7;
            // A year here is 52 weeks, which is 364 days.
            long diffInYears = diffInWeeks / 52;

            // The largest whole unit wins. Ten days ago gives 1 week, so "1w", and 400 days gives
            // 57 weeks, so "1y".
            if (diffInYears >= 1) {
                stringDate = Math.abs(diffInYears) + "y";
            } else if (diffInWeeks >= 1) {
                stringDate = Math.abs(diffInWeeks % 52) + "w";
            } else if (diffInDays >= 1) {
                stringDate = Math.abs(diffInDays % 7) + "d";
            } else if (diffInHours >= 1) {
                stringDate = Math.abs(diffInHours % 24) + "h";
            } else if (diffInMinutes >= 1) {
                stringDate = Math.abs(diffInMinutes % 60) + "m";
            } else {
                stringDate = Math.abs(diffInSeconds % 60) + "s";
            }
        }

        return stringDate;
    }
    
    public static Bitmap resizeBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions without allocating pixels. The second decode
        // below loads the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int orignalHeight = options.outHeight;
        int orignalWidth = options.outWidth;
        int resizeScale = 1;

        if (orignalWidth > MAX_WIDTH || orignalHeight > MAX_HEIGHT) {
            // Both ratios are rounded and the smaller one is used. A 3000x2000 image gives 3 and
            // 2, so scale 2 decodes 1500x1000. Sizes up to 1439 round to 1 and stay full size.
            final int heightRatio = (int) Math.round((double) orignalHeight / (double) MAX_HEIGHT);
            final int widthRatio = (int) Math.round((double) orignalWidth / (double) MAX_WIDTH);

            if (heightRatio < widthRatio) {
                resizeScale = heightRatio;
            } else {
                resizeScale = widthRatio;
            }
        }
        // Android may round a sample size that is not a power of two down to one.
        options.inSampleSize = resizeScale;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

}
