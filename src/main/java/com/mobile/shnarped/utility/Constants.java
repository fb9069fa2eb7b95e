/*
 * Holds one shared key string whose value equals its own name.
 */
package com.mobile.shnarped.utility;

/**
 * Contains constants.
 *
 */
public class Constants {
    
    public static final String LAST_ACTIVITY = "LAST_ACTIVITY";
    
}
