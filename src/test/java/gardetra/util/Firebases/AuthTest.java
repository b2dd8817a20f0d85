/*
 * Tests the anonymous sign-in helpers through the callbacks recorded on NativeSide. An init from
 * the signed-out state signs in and reports it, and a second init keeps the same user. Signing out
 * clears the id, so the next init yields a different user.
 */
package gardetra.util.Firebases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import gardetra.kajita.RunningApp;
import host.NativeSide;

public class AuthTest extends RunningApp {

    /**
     * Gives the most recent recorded callback; with none recorded the get throws.
     */
    private static String last() {
        return NativeSide.calls.get(NativeSide.calls.size() - 1);
    }

    @Test
    public void signsInAnonymouslyOnlyWhenSignedOut() {
        FirebaseAuth.getInstance().signOut(); // the sign-in service outlives a test
        // Cleared after the sign-out so that index 0 below is the first callback caused by this
        // init.
        NativeSide.calls.clear();
        assertTrue(AuthUtils.Native_InitUserAuth());
        String uid = AuthUtils.Native_GetUserAuthId();
        assertTrue(AuthUtils.Native_IsUserAuthenticated());
        // Anonymous sign-in gives no display name.
        assertNull(AuthUtils.Native_GetUserAuthName());
        // the new listener hears the state at once; then every listener hears the sign-in
        assertEquals("userSignedOutCallbackJni()", NativeSide.calls.get(0));
        assertEquals("userSignedInCallbackJni(" + uid + ")", last());

        // Already signed in, the init must not create a new user, so the id stays uid.
        AuthUtils.Native_InitUserAuth();
        assertEquals(uid, AuthUtils.Native_GetUserAuthId());

        assertEquals(0, AuthUtils.Native_SignOut());
        assertEquals("userSignedOutCallbackJni()", last());
        assertFalse(AuthUtils.Native_IsUserAuthenticated());
        // With no user signed in, the id getter returns an empty string rather than null.
        assertEquals("", AuthUtils.Native_GetUserAuthId());
        AuthUtils.Native_InitUserAuth();
        assertNotEquals(uid, AuthUtils.Native_GetUserAuthId());
    }
}
