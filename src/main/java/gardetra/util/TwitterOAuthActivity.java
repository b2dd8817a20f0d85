package gardetra.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in for TwitterUtils. It gets a request token off the UI thread and opens the
 * authorization page; the browser comes back to CALLBACK_URL, which the manifest routes to this
 * singleTask activity (onNewIntent), and the verifier is traded for the access token.
 */
public class TwitterOAuthActivity extends Activity {

	private static final String CALLBACK_URL = "gardetra-kajita://twitter-callback";

	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = TwitterUtils.OnAuthorizeStarted();

		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					// The client's own settings: RequestToken.getAuthorizationURL() reads twitter4j's
					// process-wide default settings instead.
					final Uri uri = Uri.parse(twitter.getConfiguration().getOAuthAuthorizationURL()
							+ "?oauth_token=" + requestToken.getToken());
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					});
				} catch (Exception e) {
					failed();
				}
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
			return;
		}

		// 認証画面でキャンセルされた
		if (uri.getQueryParameter("denied") != null) {
			cancelled();
			return;
		}

		final String verifier = uri.getQueryParameter("oauth_verifier");
		new Thread(new Runnable() {
			public void run() {
				try {
					final AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					runOnUiThread(new Runnable() {
						public void run() {
							TwitterUtils.OnAuthorizeSucceeded(accessToken);
							finish();
						}
					});
				} catch (Exception e) {
					failed();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		cancelled();
	}

	private void cancelled() {
		TwitterUtils.OnAuthorizeCancelled();
		finish();
	}

	private void failed() {
		runOnUiThread(new Runnable() {
			public void run() {
				TwitterUtils.OnAuthorizeFailed();
				finish();
			}
		});
	}
}
