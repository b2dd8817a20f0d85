/*
 * Country code comes from the default Locale.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import java.util.Locale;

/** Stand-in for Adfurikun's utilities. */
class Util {
    static String getCurrentCountryCode() {
        return Locale.getDefault().getCountry();
    }

    static boolean isMatch(String text, String regex) {
        return text.matches(regex);
    }
}
