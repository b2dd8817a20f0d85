/*
 * Tests Twitter posting against TwitterApiServer, which is started before and stopped after each
 * test. A post made while signed out starts TwitterOAuthActivity, which opens the sign-in page
 * through an ACTION_VIEW intent. signIn follows that page's redirect, edits the callback URL and
 * hands it back to the activity. Once signed in, the confirmation dialog's positive button sends
 * the post in the background. await runs the main looper until the share callbacks are recorded.
 */
package gardetra.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gardetra.kajita.RunningApp;
import host.NativeSide;
import host.TwitterApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Twitter: sign-in through TwitterOAuthActivity and the post, against the API stand-in. */
public class TwitterTest extends RunningApp {
    private TwitterApiServer api;
    private ActivityController<TwitterOAuthActivity> auth;

    @Before
    public void startApi() throws Exception {
        api = TwitterApiServer.start();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    @Test
    public void postsAfterSignIn() throws Exception {
        // an image post whose sign-in was cancelled lends its image to no later post
        TwitterUtils.Native_TwitterPost("pic", shot(), "");
        // Replacing the callback's query with denied=x turns the sign-in into a refusal.
        signIn(callback -> callback.replaceFirst("\\?.*", "?denied=x"));
        TwitterUtils.Native_TwitterPost("hello", "", "");
        // The unedited callback completes sign-in, after which the waiting text post asks for
        // confirmation.
        signIn(callback -> callback);
        assertTrue(TwitterUtils.IsAuthorized());
        assertEquals("twitterへ投稿する", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        // The post completes off the main thread, so the test polls until success and always are
        // both recorded.
        await(() -> NativeSide.calls.size() == 2);
        assertEquals("hello", api.posts.get(0).text);
        assertFalse(api.posts.get(0).withMedia);
        assertEquals(Arrays.asList("shareSuccessCallbackJni()", "shareAlwaysCallbackJni()"), NativeSide.calls);
    }

    @Test
    public void imageCancelAndRefusedPost() throws Exception {
        TwitterUtils.Native_TwitterPost("hello", "", "");
        // Sign-in happens once here; the later posts in this test go straight to the dialog.
        signIn(callback -> callback);
        // Cancelling answers at once without posting, so no waiting is needed, and the server's
        // first post is the later "pic".
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("shareCancelCallbackJni()", "shareAlwaysCallbackJni()"), NativeSide.calls);

        TwitterUtils.Native_TwitterPost("pic", shot(), "");
        click(AlertDialog.BUTTON_POSITIVE);
        // Four calls: the two from the cancel plus success and always for this post.
        await(() -> NativeSide.calls.size() == 4);
        assertEquals("pic", api.posts.get(0).text);
        assertTrue(api.posts.get(0).withMedia);

        // The server rejects the next post. The failure shows an error dialog, and its negative
        // button ends the share.
        api.refuseNextPost();
        NativeSide.calls.clear();
        TwitterUtils.Native_TwitterPost("again", "", "");
        click(AlertDialog.BUTTON_POSITIVE);
        await(() -> "投稿に失敗しました。通信環境を確認してください".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("shareFailureCallbackJni()", "shareAlwaysCallbackJni()"), NativeSide.calls);
        // Only the image post reached the server.
        assertEquals(1, api.posts.size());
    }

    @Test
    public void signInDeniedBackOrFailed() throws Exception {
        TwitterUtils.Native_TwitterPost("hello", "", "");
        signIn(callback -> callback.replaceFirst("\\?.*", "?denied=x"));
        assertEquals("twitter認証がキャンセルされました", ShadowToast.getTextOfLatestToast());

        TwitterUtils.Native_TwitterPost("hello", "", "");
        // Backing out of the sign-in finishes the activity. Neither this nor the denied sign-in
        // records any native callback.
        openSignIn();
        auth.get().onBackPressed();
        assertTrue(auth.get().isFinishing());
        assertFalse(TwitterUtils.IsAuthorized());
        assertEquals(0, NativeSide.calls.size());

        // a verifier the server never gave for this token: no access token, the waiting post fails
        TwitterUtils.Native_TwitterPost("hello", "", "");
        // The regex swaps the verifier the server put in the callback for verifier-0.
        signIn(callback -> callback.replaceFirst("verifier-\\d+", "verifier-0"));
        assertEquals("twitter認証に失敗しました", ShadowToast.getTextOfLatestToast());
        assertFalse(TwitterUtils.IsAuthorized());
        assertEquals(Arrays.asList("shareFailureCallbackJni()", "shareAlwaysCallbackJni()"), NativeSide.calls);
    }

    /** Writes a small PNG and gives its path. */
    private String shot() throws Exception {
        File png = new File(activity.getFilesDir(), "shot.png");
        // A 2x2 RGB image is enough for a media post.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.getPath();
    }

    /** Starts the TwitterOAuthActivity that the post asked for; returns the page it opens. */
    private String openSignIn() throws Exception {
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwitterOAuthActivity.class.getName(), started.getComponent().getClassName());
        // The page's ACTION_VIEW intent appears only later, so the next step polls for it.
        auth = Robolectric.buildActivity(TwitterOAuthActivity.class, started).setup();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        return page[0].getDataString();
    }

    /** Follows the page at the stand-in and gives its callback, changed by edit, to the activity. */
    private void signIn(UnaryOperator<String> edit) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(openSignIn()).openConnection();
        // The redirect is not followed, so the callback URL is read from the Location header
        // instead.
        page.setInstanceFollowRedirects(false);
        // The callback reaches the activity as a new ACTION_VIEW intent.
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(edit.apply(page.getHeaderField("Location")))));
        await(() -> auth.get().isFinishing());
    }

    /** Runs the main looper until done, while background threads work; bounded. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds, each sleeping 5 ms and then idling, so at least ten seconds of sleep
        // pass before "timed out".
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2000);
            Thread.sleep(5);
            idle();
        }
    }
}
