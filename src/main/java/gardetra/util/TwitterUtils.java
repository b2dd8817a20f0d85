/*
 * Posts a tweet with an optional image for native code using twitter4j, and runs an authorization
 * activity first when no access token is stored. tweetPost records the text and image, builds the
 * confirm dialog's view on the UI thread, then either shows that dialog or starts the auth
 * activity. The auth activity reports back through the static OnAuthorize methods, and a
 * successful authorization saves the token and reopens the waiting confirm dialog. Confirming
 * posts from an AsyncTask. A post ends through onPostSucceeded, onPostFailed or onPostCancelled,
 * each of which sends its native callback plus shareAlwaysCallbackJni and clears the shared post
 * state in finishPost.
 */
package gardetra.util;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import gardetra.kajita.MainActivity;
import gardetra.kajita.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils
{
    // singleton to be accessed via static functions
    private static TwitterUtils instance;
    
    // reference to main activity
    private static MainActivity mainActivity;
    
    /**
     * The activity class launched for authorization, supplied by the constructor.
     */
    private Class activityClass;
    
    /**
     * Guards startAuthActivity so a second launch is ignored until a success, failure or cancel
     * report clears the flag.
     */
    private boolean authInProgress = false;
    
    private SaveUtils saveUtils = null;
    
    /**
     * Set on the UI thread by prepareTweet and cleared by finishPost; it tells the auth callbacks
     * whether a post is waiting for them.
     */
    private boolean pendingPost = false;
    
    private String shareText = null;
    private File   imageFile = null;
    private String statusText = null;
    private EditText textInput = null;
    private LinearLayout contentLayout = null;
    
    /**
     * Keeps showPostConfirm from opening a second dialog; each of its three buttons clears the
     * flag again.
     */
    private boolean alertShowing = false;
    
	/**
	 * Raw arguments of the latest tweetPost call; prepareTweet's UI-thread runnable reads them, so
	 * a newer call made before the runnable runs replaces them.
	 */
	private String text = null;
	private String imagePath = null;
	
    /**
     * constructor
     * 
     */
    public TwitterUtils(MainActivity mainActivity, Class activityClass)
    {
        // The token pair is kept through a SaveUtils opened under the name TwitterOAuthActivity.
        saveUtils = new SaveUtils(mainActivity,"TwitterOAuthActivity");
        
        // save the activity and its class for later use
        this.activityClass = activityClass;
        TwitterUtils.mainActivity = mainActivity;
        
        // save the singleton instance
        TwitterUtils.instance = this; 
    }

    private Twitter createTwitter()
    {
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(mainActivity.getString(R.string.twitter_consumer_key));
        cb.setOAuthConsumerSecret(mainActivity.getString(R.string.twitter_consumer_secret));

        Configuration config = cb.build();
        Twitter twitter = new TwitterFactory(config).getInstance();

        // Without a saved token, the client carries only the consumer credentials read from string
        // resources.
        if (hasSavedToken())
        {
            twitter.setOAuthAccessToken(loadToken());
        }

        return twitter;
    }
    
    private boolean isAuthorized()
    {
    	// Counts as authorized only when both token strings are saved; the token is not checked
    	// against the service.
    	return hasSavedToken();
    }

    private void startAuthActivity()
    {
        if (authInProgress) return;
        
    	Intent intent = new Intent(mainActivity, activityClass);
        mainActivity.startActivity(intent);

        authInProgress = true;
    }
    
    private Twitter getTwitter()
    {
        // create Twitter configuration
        return createTwitter();
    }
    
	private void onAuthSucceeded(AccessToken accessToken)
	{
		ActivityUtils.ShowToast(mainActivity, "twitter認証しました");

		// store access token in storage
		saveToken(accessToken);
		
        // if we have pending post, then invoke it now that authorization is complete
        if (pendingPost)
        {
        	// Reopens the confirm dialog built earlier by prepareTweet, so the user still sees the
        	// text and image chosen before authorization.
        	showPostConfirm();
        }
        
		// authorization no longer in progress
        authInProgress = false;
    }
    
    private void onAuthFailed()
    {
		ActivityUtils.ShowToast(mainActivity, "twitter認証に失敗しました");

		// A waiting post is reported as failed, and its state is cleared through finishPost.
		if (pendingPost)
		{
			onPostFailed();
		}
		
		// authorization no longer in progress
        authInProgress = false;
	}

    /**
     * Unlike onAuthFailed, this leaves a pending post in place and sends no native callback, so
     * pendingPost stays true until a later finishPost.
     */
    private void onAuthCancelled()
    {
		ActivityUtils.ShowToast(mainActivity, "twitter認証がキャンセルされました");

		// authorization no longer in progress
        authInProgress = false;
    }
        
    private void resetAuth()
    {
    	deleteSavedTokens();
    }
	
    private void saveToken(AccessToken accessToken)
    {
    	saveUtils.saveString("token", accessToken.getToken());
    	saveUtils.saveString("token_secret", accessToken.getTokenSecret());
    }

    private void deleteSavedTokens()
    {
    	saveUtils.delete("token");
    	saveUtils.delete("token_secret");
    }

    private AccessToken loadToken()
    {
        String token = saveUtils.loadString("token", null);
        String tokenSecret = saveUtils.loadString("token_secret", null);

        // Needs both strings, e.g. a saved token with a deleted token_secret yields null, and the
        // user then counts as unauthorized.
        if ((token != null) && (tokenSecret != null))
        {
            return new AccessToken(token, tokenSecret);
        }
        else
        {
            return null;
        }
    }
        
    private boolean hasSavedToken()
    {
        // Reads storage on every call, so createTwitter reads both strings twice: once here and
        // once in its own loadToken.
        return loadToken() != null;
    }

    public void tweetPost(String text, String imagePath, String link)
    {
        // ツイートを用意する
        prepareTweet(text, imagePath);
    	
        // UIスレッドに移る
        mainActivity.runOnUiThread
        (
            new Runnable()
            {
                // Queued after prepareTweet's runnable on the same UI thread, so contentLayout and
                // textInput already exist when showPostConfirm uses them.
                @Override public void run()
                {
                    //
                    // Tweetできる状態かどうかチェックし、Tweetの投稿画面か認証画面へ移動する
                    //
                    // 認証済ならツイートの投稿するダイアログへ移動する
                    if (isAuthorized())
                    {
                        showPostConfirm();
                    }
                    // 未承認なら認証画面へ移動する
                    // (認証後、自動的にツイートの投稿するダイアログへ移動する)
                    else
                    {
                    	startAuthActivity();
                    }
                }
            }
        );
    }
    
    private void showPostConfirm()
    {
        //
        // StatusUpdateを投稿するのかアラートダイアログで確認する
        // (contentViewとしてEditText入りのLinearLayoutを指定するだけ)
        //
        
        // ダイアログが重複して出来るのを防ぐ
        if( alertShowing == true ) return;
        alertShowing = true;

        // contentLayout must already have been built by prepareTweet. The third button discards
        // the saved token and restarts authorization, and after success onAuthSucceeded shows this
        // dialog again because pendingPost is still set.
        AlertUtils.ShowAlertView
        (
            "twitterへ投稿する",
            contentLayout,
            "投稿する",
            "キャンセル",
            "再認証する",
            new AlertUtils.AlertCallbacks()
            {
                public void alertPositiveCallback()
                {
                    postStatus();
                    alertShowing = false;
                };

                public void alertNegativeCallback()
                {
                    onPostCancelled();
                    alertShowing = false;
                }

                public void alertNeutralCallback()
                {
                    resetAuth();
                    startAuthActivity();
                    alertShowing = false;
                }
            }
        );
    }
    
    private void postStatus()
    {
        // Shows a progress indicator that onPostResult hides, then reads the edited text on the UI
        // thread so the background task works only with the plain statusText string.
        AlertUtils.Native_ShowIndicator("投稿中...");
        
        // 編集内容を書き換えた可能性があるのでもう一度取得
        statusText = textInput.getText().toString();

        // ネットワークを利用する内容は非同期で行う
        new AsyncTask<Void, Void, Boolean>()
        {
            @Override protected Boolean doInBackground(Void... params)
            {
                return postInBackground(params);
            }

            @Override protected void onPostExecute(Boolean result)
            {
                onPostResult(result);
            }

            // バックグラウンドスレッド上で動く
            protected Boolean postInBackground(Void... params)
            {
                // update status
                StatusUpdate statusUpdate = new StatusUpdate(statusText);
                // A null imageFile means a text-only tweet.
                if (imageFile != null)
                {
                    statusUpdate.setMedia(imageFile);
                }

                try 
                {
                    // A fresh client is built on each attempt, so a token saved after
                    // reauthorization is picked up on retry.
                    Twitter twitter = createTwitter();
                    twitter.updateStatus(statusUpdate);
                    return true;
                }
                catch (Exception e)
                {
                    ActivityUtils.DebugErrorPrint(e.toString());
                    ActivityUtils.DebugErrorPrint(e.getStackTrace().toString());
                    ActivityUtils.ShowToast(mainActivity, "投稿に失敗しました");
                    return false;
                }
            }

            // UIスレッド上で動く
            protected void onPostResult(Boolean result)
            {
                AlertUtils.Native_HideIndicator();
                
                // On success, native code gets its callbacks before the toast; on failure nothing
                // is cleared yet, so retry can post the same text and image again.
                if (result)
                {
                	onPostSucceeded();
                    ActivityUtils.ShowToast(mainActivity, "twitterへ投稿しました");
                }
                else
                {
                    showPostError();
                }
            }            
        }.execute();
    }
    
    
    
    private void showPostError()
    {
        // Retry calls postStatus with the state still held, and giving up reports failure. The
        // third button resets the token and reauthorizes; after that, pendingPost makes
        // onAuthSucceeded reopen the confirm dialog.
        AlertUtils.ShowAlertView
        (
            "",
            "投稿に失敗しました。通信環境を確認してください",
            "リトライ",
            "投稿をやめる",
            "認証を再度行う",
            new AlertUtils.AlertCallbacks()
            {
                public void alertPositiveCallback()
                {
                    postStatus();
                }

                public void alertNegativeCallback()
                {
                    onPostFailed();
                }

                public void alertNeutralCallback()
                {
                    resetAuth();
                    startAuthActivity();
                }
            }
        );
    }

    private void prepareTweet(String text, String imagePath)
    {
    	this.text = text;
    	this.imagePath = imagePath;
        mainActivity.runOnUiThread
        (
            new Runnable()
            {
            	@Override public void run()
            	{
            		// pendingPost is set only once this runnable runs, so the auth callbacks see a
            		// waiting post only after the dialog view exists.
            		pendingPost = true;
            		
                    shareText = TwitterUtils.this.text;
                    
                    // Twitterの投稿画面を生成
                    contentLayout = new LinearLayout(mainActivity);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                   
                    // 投稿する画像を選択(渡された引数が空文字列でなければ)
                    imageFile = null;
                    // Both null and an empty string mean no image, e.g. "" skips the ImageView and
                    // leaves imageFile null.
                    if (TwitterUtils.this.imagePath != null && TwitterUtils.this.imagePath.length() > 0)
                    {
                        ImageView imageView = new ImageView(mainActivity);

                        // ActivityUtils resolves the file from the given name; it is decoded here
                        // for the preview, and the same File is later attached to the tweet.
                        imageFile = ActivityUtils.GetFileFromBitmapFileName(mainActivity, TwitterUtils.this.imagePath);
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));

                        // 画像をダイアログに追加する
                        contentLayout.addView(imageView);
                    }

                    // テキスト入力ボックスを作成
                    textInput = new EditText(mainActivity);
                    textInput.setText(shareText);

                    // テキスト入力ボックスをダイアログに追加する
                    contentLayout.addView(textInput);

                    // Starts as the original text; postStatus replaces it with whatever the user
                    // typed into the EditText.
                    statusText = TwitterUtils.this.text;
            	}
            }
        );
    }
    
    private void onPostSucceeded()
    {
        shareSuccessCallbackJni();
        finishPost();
    }

    private void onPostFailed()
    {
        shareFailureCallbackJni();
        finishPost();
    }
    
    private void onPostCancelled()
    {
        shareCancelCallbackJni();
        finishPost();
    }
    
    private void finishPost()
    {
        // シェア終了時に呼ばれるコールバック
        shareAlwaysCallbackJni();
        
        // ステータスを初期化
        shareText = null;
        // Only the per-post fields are reset here; text and imagePath keep their last values until
        // the next tweetPost overwrites them.
        imageFile = null;
        textInput = null;
        statusText = null;
        contentLayout = null;

        // 投稿終了
        pendingPost = false;                    
    }   

    
    
    
    //
    // Native関数
    //
    public static void Native_TwitterPost(String text, String imagePath, String link)
    {
        instance.tweetPost(text, imagePath, link);
    }

    public static boolean IsAuthorized()
    {
        return instance.isAuthorized();
    }

    /**
     * Returns a new client on every call; with no saved token it carries only the consumer
     * credentials, which the authorization flow works from.
     */
    public static Twitter OnAuthorizeStarted()
    {
        return instance.getTwitter();
    }

    /**
     * These three methods report the outcome of authorization, and each ends by clearing
     * authInProgress so a later startAuthActivity can launch again.
     */
    public static void OnAuthorizeSucceeded(AccessToken accessToken)
    {
        instance.onAuthSucceeded(accessToken);
    }

    public static void OnAuthorizeFailed()
    {
        instance.onAuthFailed();
    }

    public static void OnAuthorizeCancelled()
    {
        instance.onAuthCancelled();
    }

    public static native void shareSuccessCallbackJni();
	public static native void shareFailureCallbackJni();
	public static native void shareCancelCallbackJni();
	public static native void shareAlwaysCallbackJni();
}
