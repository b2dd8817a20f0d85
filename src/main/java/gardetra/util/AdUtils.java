/*
 * Wires two ad services into the activity: a banner and an interstitial through the Google Mobile
 * Ads classes, and a reward video through the Adfurikun SDK, with reward results reported to
 * native code through JNI callbacks. The constructor inflates R.layout.ad over the activity's
 * content and stores the activity and instance in static fields that the static Native_ entry
 * points rely on. Native code must call Native_AdRegister, which queues initAds and
 * initMovieReward on the UI thread; until that task runs, bannerView, interstitialAd and
 * movieReward stay null. The OnXxxAd methods forward lifecycle events to the reward SDK and
 * destroy the banner, skipping ad objects that do not exist yet.
 */
package gardetra.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

import gardetra.kajita.MainActivity;
import gardetra.kajita.R;

public class AdUtils {

	private static AdUtils instance;

	private static MainActivity activity;

	/**
	 * Assigning static fields through this means the last constructed AdUtils serves every static
	 * call.
	 */
	public AdUtils(MainActivity activity) {
		this.activity = activity;
		this.instance = this;

		LayoutInflater layoutInflator = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View adView = layoutInflator.inflate(R.layout.ad, null);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		// The inflated layout must contain the RelativeLayout with id ad_root, because getAdRoot
		// looks it up when the banner is laid out.
		this.activity.addContentView(adView, layoutParams);
	}

	////////////////////////////////////////////////////////////////////////////
	// ライフサイクル
	////////////////////////////////////////////////////////////////////////////

	public void OnCreatedAd() {
		beforeCreate();

		afterCreate();
	}

	public void OnStartAd() {
		beforeStart();

		forwardStart();
	}

	public void OnResumeAd() {
		beforeResume();

		forwardResume();
	}

	public void OnPauseAd() {
		beforePause();

		forwardPause();
	}

	public void OnStopAd() {
		beforeStop();

		forwardStop();
	}

	public void OnDestroyAd() {
		beforeDestroy();

		afterDestroy();
	}

	public void OnRestartAd() {
		beforeRestart();

		afterRestart();
	}
	
	private void beforeCreate() {
	}
	
	private void beforeStart() {
	}
	
	private void beforeResume() {
	}

	private void beforePause() {
	}
	
	private void beforeStop() {
	}

	/**
	 * The banner is destroyed before afterDestroy tears down the reward player; both steps are
	 * null-checked because destruction can come before Register's UI task has created them.
	 */
	private void beforeDestroy() {
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	private void beforeRestart() {
	}

	private void afterCreate() {
	}

	private void afterDestroy() {
		if (movieReward != null) {
			movieReward.onDestroy();
		}
	}

	private void afterRestart() {
	}


	////////////////////////////////////////////////////////////////////////////
	// ネイティブスレッドから呼び出されるメソッド
	////////////////////////////////////////////////////////////////////////////

	// 広告を登録する
	public static boolean Native_AdRegister() {
		// Returns true as soon as the work is queued, before any ad is created or loaded.
		return instance.Register();
	}

	// バナー広告を非表示に
	public static void Native_AdBannerHide() {
		instance.hideBanner();
	}

	// インタースティシャル広告（LUNAR_ON_RESTART）を表示
	public static void Native_AdInterstitialShow() {
		// This and the next two entry points all run the same interstitial show path.
		instance.showInterstitial();
	}

	public static void Native_AdInterstitialAlwaysShow() {
		instance.showInterstitial();
	}

	// インタースティシャル広告（LUNAR_ON_RESULT）を表示
	public static void Native_AdInterstitialResultShow() {
		instance.showInterstitial();
	}

	// 報酬動画を表示
	public static void Native_AdInsentiveShow() {
		// playMovie calls play without a null check, so this requires Register's UI task to have
		// run.
		instance.showIncentive();
	}
	
	// インセンティブを表示できるか
	public static boolean Native_AdCanGetInsentive() {
		// Readiness comes from the SDK's isPrepared, not from the moviePrepared flag.
		return instance.canGetIncentive();
	}

	// 動画が再生中か
	public static boolean Native_AdMovieIsPlaying() {
		// True only between the start callback and the following finish, failure or close; see
		// rewardState.
		return instance.isMoviePlaying();
	}



	////////////////////////////////////////////////////////////////////////////
	// 広告関係
	////////////////////////////////////////////////////////////////////////////

	private final String ADMOB_APP_ID 			= "YOUR_ADMOB_APP_ID";
	private final String ADMOB_BANNER_ID 	= "YOUR_ADMOB_BANNER_UNIT_ID";
	private final String ADMOB_INTERSTITIAL_ID 	= "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private AdView bannerView = null;
	private InterstitialAd interstitialAd = null;
	
	/**
	 * Set true by the interstitial's load callback and false on a load failure.
	 */
	private boolean interstitialLoaded = false;


	////////////////////////////////////////////////////////////////////////////
	// リワード広告（動画広告あつめ機など）
	////////////////////////////////////////////////////////////////////////////
	private AdfurikunMovieReward movieReward = null; 
	private boolean moviePrepared = false;
	
	/**
	 * Reward cycle: IDLE, then STARTED when playback begins, then FINISHED or FAILED, and back to
	 * IDLE when the ad is closed.
	 */
	private final int REWARD_IDLE 		= 0;
	private final int REWARD_STARTED	= 1;
	private final int REWARD_FINISHED 	= 2;
	private final int REWARD_FAILED  	= 3;
	private int rewardState = REWARD_IDLE;

	
	

	private void hideBanner() {
		hideBannerView();
	}
	
	private void showInterstitial() {
		showInterstitialView();
	}
	
	private void showIncentive() {
		playMovie();
	}
	
	private boolean canGetIncentive() {
		return isMovieReady();
	}
	
	private boolean isMoviePlaying() {
		return isRewardStarted();
	}
	
	// ネイティブスレッドから呼ばれるメソッド
	public boolean Register() {
		// The SDK objects and views are built on the UI thread, so this call from the native
		// thread only posts the work.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initAds();
				initMovieReward();
			}
		});
		return true;
	}

	
	private boolean initAds() {
		// The SDK is initialized before the banner and interstitial objects are built.
		MobileAds.initialize(activity, ADMOB_APP_ID);
		
		createBanner();
		createInterstitial();
		
		return true;
	}
	

	private boolean createBanner() {
		bannerView = new AdView(activity);
		bannerView.setAdSize(AdSize.a);
		bannerView.setAdUnitId(ADMOB_BANNER_ID);
		// Layout happens before the request and needs ad_root, which the constructor added to the
		// activity.
		layoutBanner(bannerView, getBannerRect());

        AdRequest adRequest = new AdRequest.Builder().a();
        bannerView.loadAd(adRequest);
        
        ActivityUtils.DebugPrint("admobBannerView: active:" + bannerView.isActivated() + ", enabled:" + bannerView.isEnabled() + ", loading:" + bannerView.a());
        // The banner starts hidden; every visibility call in this class sets INVISIBLE, and
        // Native_AdBannerShow has an empty body.
        bannerView.setVisibility(View.INVISIBLE);
        
        // ロードイベント
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	// バナーが読み込まれた時に実行されます
            	ActivityUtils.DebugPrint("admob banner loaded");
            	super.onAdLoaded();
            }
             
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	// ロードに失敗した場合に実行されます。
            	// このとき errorCode に失敗時のエラーコードが入ります。
            	// エラーコード↓
                // static final int ERROR_CODE_INTERNAL_ERROR  サーバーの内部問題
                // static final int ERROR_CODE_INVALID_REQUEST 無効な広告リクエスト
                // static final int ERROR_CODE_NETWORK_ERROR   サーバーからの応答がなかった
                // static final int ERROR_CODE_NO_FILL         広告在庫切れ
            	String why = "";
            	// Maps the listed codes to names, e.g. errorCode 2 gives "NETWORK_ERROR" and an
            	// unlisted 7 gives "7"; the text only reaches DebugPrint, whose body is empty.
            	if (errorCode == 3) {
            		why = "NO_FILL";
            	} else if (errorCode == 1) {
            		why = "INVALID_REQUEST";
            	} else if (errorCode == 2) {
            		why = "NETWORK_ERROR";
            	} else if (errorCode == 0) {
            		why = "INTERNAL_ERROR";
            	} else {
            		why = "" + errorCode;
            	}
            	ActivityUtils.DebugPrint("admob banner failed to load: " + " error=" + why);
            }

            @Override
            public void onAdOpened() {
            	// バナー広告がタップされた時に実行されます。
            	// この時点での広告のタップは広告ページへの遷移が完了したことを意味しません。
            	// また、広告のタップからインテントが発生するまでにラグが発生する場合もあります。
            	ActivityUtils.DebugPrint("admob banner opened");
            	super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            	// 広告のタップにより別のアプリ（ブラウザ）に遷移した時に実行されます。
            	ActivityUtils.DebugPrint("admob banner left application");
            	super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
            	// 広告を閉じる場合（インテントの発生などでバナーを開いていた場合はバナーを閉じる）に実行されます。
            	ActivityUtils.DebugPrint("admob banner closed");
            	super.onAdClosed();
            }
        });
		
		return true;
	}

	private boolean createInterstitial() {
		// Each call replaces interstitialAd with a new object and a new listener, dropping the
		// previous one.
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
		interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	// 広告のロードが終了した時に実行されます。
            	ActivityUtils.DebugPrint("admob interstitial loaded");
            	super.onAdLoaded();

            	interstitialLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            	// ロードに失敗した場合に実行されます。
            	// このとき errorCode に失敗時のエラーコードが入ります。
            	// エラーコード↓
                // static final int ERROR_CODE_INTERNAL_ERROR  サーバーの内部問題
                // static final int ERROR_CODE_INVALID_REQUEST 無効な広告リクエスト
                // static final int ERROR_CODE_NETWORK_ERROR   サーバーからの応答がなかった
                // static final int ERROR_CODE_NO_FILL         広告在庫切れ
            	super.onAdFailedToLoad(errorCode);
            	String why = "";
            	if (errorCode == 3) {
            		why = "NO_FILL";
            	} else if (errorCode == 1) {
            		why = "INVALID_REQUEST";
            	} else if (errorCode == 2) {
            		why = "NETWORK_ERROR";
            	} else if (errorCode == 0) {
            		why = "INTERNAL_ERROR";
            	} else {
            		why = "" + errorCode;
            	}
            	ActivityUtils.DebugPrint("admob interstitial failed to load: " + " error=" + why);
            	// Each failure at once builds and loads a fresh interstitial, so attempts follow
            	// one another until one loads.
            	interstitialLoaded = false;
            	createInterstitial();
            }

            @Override
            public void onAdOpened() {
            	// 広告の表示が開始された時に実行されます。
            	// この時点での広告のタップは広告ページへの遷移が完了したことを意味しません。
            	// また、広告のタップからインテントが発生するまでにラグが発生する場合もあります。
            	ActivityUtils.DebugPrint("admob interstitial opened");
            	super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            	// 広告のタップにより別のアプリ（ブラウザ）に遷移した時に実行されます。
            	ActivityUtils.DebugPrint("admob interstitial left application");
            	super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
            	// 広告を閉じる時（インテントの発生などで広告を開いていた場合はその広告を閉じる）に実行されます。
            	ActivityUtils.DebugPrint("admob interstitial closed");
            	super.onAdClosed();

            	// A shown interstitial is not reused; closing it builds and loads the next one so
            	// a later show call finds one loading or loaded.
            	createInterstitial();
            }
        });
		// Loading starts after the listener is set so the load and failure callbacks reach it.
		interstitialAd.loadAd(new AdRequest.Builder().a());

		return true;
	}


	private void hideBannerView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void showInterstitialView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check covers show calls made before Register's UI task has run; with no
				// object, nothing happens.
				if (interstitialAd != null) {
					if (interstitialAd.a()) {
						interstitialAd.b();
					}
				}
			}
		});
	}

	
	
	private boolean initMovieReward() {
		// リワード広告（アドフリクン）を設定
        AdfurikunSdk.init(activity);
        
        // AdfurikunSDKをインスタンス化
        movieReward = new AdfurikunMovieReward("YOUR_ADFURIKUN_APP_ID", activity);

        // EventListenerの作成
        AdfurikunMovieRewardListener listener = new AdfurikunMovieRewardListener() {
            @Override
            public void onStartPlaying(MovieData movieData) {
                // The cast requires the SDK to pass MovieRewardData for these events; any other
                // MovieData subtype would throw ClassCastException.
                handleStartPlaying((MovieRewardData) movieData);
            }

            @Override
            public void onFinishedPlaying(MovieData movieData) {
                handleFinishedPlaying((MovieRewardData) movieData);
            }

            @Override
            public void onFailedPlaying(MovieData movieData) {
                handleFailedPlaying((MovieRewardData) movieData);
            }

            @Override
            public void onAdClose(MovieData movieData) {
                handleAdClose((MovieRewardData) movieData);
            }

            @Override
            public void onPrepareSuccess() {
                // 準備完了
            	ActivityUtils.DebugPrint("adfurikun onPrepareSuccess");
            	moviePrepared = true;
            }

            @Override
            public void onPrepareFailure(AdfurikunMovieError error) {
                // 準備失敗時原因の表示 ※理由 error
            	ActivityUtils.DebugPrint("adfurikun failure " + error);
            }
            
            
            public void handleStartPlaying(MovieRewardData movieRewardData) {
                // 動画再生開始時の処理
            	ActivityUtils.DebugPrint("adfurikun onStartPlaying");
            	rewardState = REWARD_STARTED;
            }

            public void handleFinishedPlaying(MovieRewardData movieRewardData) {
                // 広告再生完了時の処理
            	ActivityUtils.DebugPrint("adfurikun onFinishedPlaying");
            	rewardState = REWARD_FINISHED;
            	
            	// Native code is told of the reward as soon as playback completes, before the
            	// close callback arrives.
            	incentiveCallbackJni(1);
            }

            public void handleFailedPlaying(MovieRewardData movieRewardData) {
                // 動画再生失敗時の処理
            	ActivityUtils.DebugPrint("adfurikun onFailedPlaying");
            	rewardState = REWARD_FAILED;
            	// Native code hears of the failure at once; the FAILED state then makes the later
            	// close report false.
            	failedCallbackJni();
            }

            public void handleAdClose(MovieRewardData movieRewardData) {
                // 動画閉じるボタンタップ時の処理
            	ActivityUtils.DebugPrint("adfurikun onAdClose");
            	// Whether playback finished is read before the reset, so native code gets true
            	// only after a FINISHED event; closing after a failure or an interrupted play
            	// reports false.
            	closedCallbackJni(rewardState == REWARD_FINISHED);
            	rewardState = REWARD_IDLE;
            }
        };

        // EventListenerの登録
        movieReward.setAdfurikunMovieRewardListener(listener);
        // Loading starts only after the listener is registered, so onPrepareSuccess and
        // onPrepareFailure are delivered to it.
        movieReward.load();

        return true;
	}

	private void forwardStart() {
		if (movieReward != null) {
			movieReward.onStart();
		}
	}

	private void forwardResume() {
		if (movieReward != null) {
			movieReward.onResume();
		}
	}

	private void forwardPause() {
		if (movieReward != null) {
			movieReward.onPause();
		}
	}

	private void forwardStop() {
		if (movieReward != null) {
			movieReward.onStop();
		}
	}

	
	private void playMovie() {
		// No null check here: movieReward must exist, and callers can test
		// Native_AdCanGetInsentive first.
		movieReward.play();
	}
	
	private boolean isMovieReady() {
		// The null check lets native code poll readiness before the reward object exists.
		return movieReward != null && movieReward.isPrepared();
	}
	
	private boolean isRewardStarted() {
		return rewardState == REWARD_STARTED;
	}
	
	
	
	
	
	
	
	private RelativeLayout getAdRoot() {
		// Resolves against the views the constructor added from R.layout.ad.
		return activity.findViewById(R.id.ad_root);
	}


	// ネイティブ用コールバック
	
    public native static void closedCallbackJni(boolean finished);
    /**
     * These are implemented in native code; a loaded library must provide them before any reward
     * callback fires, or the call throws UnsatisfiedLinkError.
     */
    public native static void incentiveCallbackJni(int mediaType);
    public native static void failedCallbackJni();

    
	////////////////////////////////////////////////////////////////////////////
	// バナー関係
	////////////////////////////////////////////////////////////////////////////

	// バナー広告の矩形を返すメソッド（ゲーム座標からデバイス座標へ変換）
	private Rect getBannerRect() {
		int left = 0;
		// The rectangle spans the full game width from y 1036 down to GAME_SCREEN_HEIGHT in game
		// coordinates, and MainActivity converts it to device pixels.
		int top = 1036;
		int right = MainActivity.GAME_SCREEN_WIDTH;
		int bottom = MainActivity.GAME_SCREEN_HEIGHT;
		
		Rect rawRect = new Rect(left, top, right, bottom);
		return MainActivity.GetDeviceRectFromGameRect(rawRect);
	}
	
	private void layoutBanner(View bannerView, Rect rect) {
		int left = rect.left;
		int top = rect.top;
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;
		
		RelativeLayout adRoot = getAdRoot();
		RelativeLayout bannerLayout = new RelativeLayout(activity.getApplicationContext());
		// The container takes the rectangle's size and is offset by margins; e.g. a device rect
		// (0, 900, 720, 1000) gives a 720 by 100 box with leftMargin 0 and topMargin 900.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		adRoot.addView(bannerLayout, layoutParams);
		
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Inside that box the banner wraps its content and is centered both ways, so a banner
		// smaller than the box sits in its middle.
		bannerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerLayout.addView(bannerView, bannerParams);
	}






	////////////////////////////////////////////////////////////////////////////
	// バナー関係 空実装
	////////////////////////////////////////////////////////////////////////////
    public static void Native_AdBannerSetDisable() {
    	/* 処理なし */
    }
    
    /**
     * These entry points, like Native_AdBannerSetDisable above, have empty bodies, so native calls
     * to them have no effect.
     */
    public static void Native_AdBannerSetEnable() {
    	/* 処理なし */
    }
    
    public static void Native_AdBannerShow() {
    	/* 処理なし */
    }

    public static void Native_AdEnterBackground() {
    	/* 処理なし */
    }
    
    public static void Native_AdEnterForeground() {
    	/* 処理なし */
    }

}
