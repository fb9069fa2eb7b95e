/*
 * Marks ranges of a SpannableString as tappable links, driven by an array of entities from the
 * database package. Each entity's type, matched without regard to case, picks a clickable span
 * class. User and post spans receive the entity's content id, while hash, url and email spans
 * receive its content parameter. Every matched range also gets a foreground color span in the link
 * color. The string passed in is changed in place and the same object is returned, so callers may
 * use either reference.
 */
package com.mobile.shnarped.utility;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.mobile.shnarped.database.Entity;
import com.mobile.shnarped.utility.clickableEvents.EmailClickableSpan;
import com.mobile.shnarped.utility.clickableEvents.HashClickableSpan;
import com.mobile.shnarped.utility.clickableEvents.HttpClickableSpan;
import com.mobile.shnarped.utility.clickableEvents.PostClickableSpan;
import com.mobile.shnarped.utility.clickableEvents.UserClickableSpan;

/**
 * Class that translates contentId or contentParam to create clickable spans.
 *
 */
public class EntityHelper {

    /**
     * Returns spannable string with clickable spans
     * 
     * @param context the application context
     * @param textString string to add entities
     * @param entityArray array of entities (user, post, hash, url, email)
     * @param linkColor color for linked entities
     * @param offset size to offset index of entities
     * @return SpannableString
     */
    public SpannableString addEntities(Context context, SpannableString textString, Entity[] entityArray, int linkColor, int offset) {
        // A null array leaves the text untouched, and an entity whose type matches none of the
        // five names is skipped without any span.
        if (entityArray != null) {
            for (int i=0; i < entityArray.length; i++) {
                final Entity entity = entityArray[i];
                if (entity.getType().equalsIgnoreCase("user")) {
                    // The span covers index plus offset up to index plus offset plus length, end
                    // exclusive. For example, index 4, offset 2 and length 5 cover characters 6
                    // through 10. A range that falls outside the text makes setSpan throw, so
                    // offset must match any prefix added before the entity text.
                    textString.setSpan(new UserClickableSpan(context, entity.getContentId()), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                    // A second span over exactly the same range draws the link text in linkColor;
                    // both spans must use identical bounds.
                    textString.setSpan(new ForegroundColorSpan(linkColor), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                } else if (entity.getType().equalsIgnoreCase("post")) {
                    textString.setSpan(new PostClickableSpan(context, entity.getContentId()), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                    textString.setSpan(new ForegroundColorSpan(linkColor), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                } else if (entity.getType().equalsIgnoreCase("hash")) {
                    // From this branch on, the spans are built from getContentParam rather than
                    // getContentId.
                    textString.setSpan(new HashClickableSpan(context, entity.getContentParam()), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                    textString.setSpan(new ForegroundColorSpan(linkColor), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                } else if (entity.getType().equalsIgnoreCase("url")) {
                    textString.setSpan(new HttpClickableSpan(context, entity.getContentParam()), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                    textString.setSpan(new ForegroundColorSpan(linkColor), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                } else if (entity.getType().equalsIgnoreCase("email")) {
                    textString.setSpan(new EmailClickableSpan(context, entity.getContentParam()), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                    textString.setSpan(new ForegroundColorSpan(linkColor), (int) entity.getIndex()+offset, (int) entity.getIndex()+offset+(int) entity.getLength(), 0);
                }
            }
        }
        return textString;
    }
    
}
