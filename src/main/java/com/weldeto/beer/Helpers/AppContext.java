package com.weldeto.beer.Helpers;

/**
 * App-wide settings.
 */
public class AppContext {
    /** Permissions asked for by the Facebook sign-in link. */
    public static final String[] FB_PERMISSIONS = {"public_profile", "email"};
}
