/*
 * Checks that analytics events reach the "FA" log tag with the signed-in user's id appended: first
 * a generic event with category, action, label and value, then a tutorial-begin event with no
 * parameters.
 */
package gardetra.util.Firebases;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import gardetra.kajita.RunningApp;

public class AnalyticsTest extends RunningApp {

    @Test
    public void eventsAreLoggedWithTheSignedInUser() {
        // Signing in first gives the user id that both expected log lines end with.
        AuthUtils.Native_InitUserAuth();
        String uid = AuthUtils.Native_GetUserAuthId();
        AnalyticsUtils.Native_InitAnalytics();
        AnalyticsUtils.Native_Analytics("stage", "clear", "1-1", 42);
        AnalyticsUtils.Native_AnalyticsTutorialBegin();
        assertEquals("Logging event: select_content {action=clear, category=stage, label=1-1, value=42}, user id " + uid,
                ShadowLog.getLogsForTag("FA").get(0).msg);
        assertEquals("Logging event: tutorial_begin {}, user id " + uid, ShadowLog.getLogsForTag("FA").get(1).msg);
    }
}
