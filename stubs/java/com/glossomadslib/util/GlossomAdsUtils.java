package com.glossomadslib.util;

/** Stand-in for Glossom's utilities. */
public class GlossomAdsUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
