/*
 * Shows Android alert dialogs and a spinner progress dialog for Java callers and native code,
 * posting all dialog work to the UI thread. The constructor stores the activity and instance in
 * static fields used by every static entry point, so it must run first. The seven-argument
 * showAlertView builds the dialog; the other overloads, the static ShowAlertView wrappers and the
 * Native_AlertView variants all feed into it. The native variants pass AlertCallbacks that report
 * the pressed button through alertCallbackJni. Button callbacks are posted through a Handler, so
 * they run after the click handler returns.
 */
package gardetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import gardetra.kajita.MainActivity;

public class AlertUtils {

	private static Activity activity;
	private static AlertUtils instance;
	
	/**
	 * Bound to the looper of the thread that constructs AlertUtils, which is where button
	 * callbacks run.
	 */
	Handler handler = new Handler();

	public AlertUtils(MainActivity activity) {
		this.activity = activity;
		this.instance = this;
	}

	// アラート関係
	private String title;
	private String message;
	private View customView;
	private String positiveText;
	private String negativeText;
	private String neutralText;

	// ProgressIndicator関係
	private ProgressDialog progressDialog; 
	private String indicatorMessage;

	// コールバック
	private AlertCallbacks callbacks;

	// アラートビューを表示
	public void showAlertView(String title, String message,
			String positiveText, String negativeText, String neutralText, AlertCallbacks callbacks) {
		showAlertView(title, message, null, positiveText, negativeText, neutralText, callbacks);
	}

	// カスタムアラートビューを表示
	public void showAlertView(String title, View customView, 
			String positiveText, String negativeText, String neutralText, AlertCallbacks callbacks) {
		showAlertView(title, null, customView, positiveText, negativeText, neutralText, callbacks);
	}
	
	public void showAlertView(String title, String message, View customView,
			String positiveText, String negativeText, String neutralText, AlertCallbacks callbacks) {

		// These fields keep the latest request, while the dialog below reads the captured
		// parameters.
		this.title = title;
		this.message = message;
		this.customView = customView;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.neutralText = neutralText;
		this.callbacks = callbacks;

		// 表示内容とコールバックは呼び出し時点の引数から読む (続けて呼ばれても混ざらない)
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setTitle(title);
				if (message != null) {
					alertDialogBuilder.setMessage(message);	
				}
				
				if (customView != null) {
					// A view can have only one parent, so an attached one is detached before being
					// set on the new dialog; this lets the same custom view be shown again.
					if (customView.getParent() != null) {
						((ViewGroup)customView.getParent()).removeView(customView);
					}
					alertDialogBuilder.setView(customView);
				}

				// A null or empty text adds no button, so that callback can never fire.
				if (positiveText != null && !positiveText.isEmpty()) {
					alertDialogBuilder.setPositiveButton(positiveText,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Posting defers the callback until the click handler has returned and
							// the dialog has begun closing.
							instance.handler.post(new Runnable() {
								@Override
								public void run() {
									if (callbacks != null) {
										callbacks.alertPositiveCallback();
									}
								}
							});
						}
					});
				}
				
				if (negativeText != null && !negativeText.isEmpty()) {
					alertDialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							instance.handler.post(new Runnable() {
								@Override
								public void run() {
									if (callbacks != null) {
										callbacks.alertNegativeCallback();
									}
								}
							});
						}
					});
				}
				
				if (neutralText != null && !neutralText.isEmpty()) {
					alertDialogBuilder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							instance.handler.post(new Runnable() {
								@Override
								public void run() {
									if (callbacks != null) {
										callbacks.alertNeutralCallback();
									}
								}
							});
						}
					});
				}

				// Back presses and outside taps do not close the dialog, so at least one button
				// text must be non-empty for the user to leave it.
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} 
		});
	}
	
	/**
	 * アラートビューを表示し、指定URLをブラウザで開きます
	 * <ul>
	 * <li>Positive: 指定URLを開く
	 * </ul>
	 * @param title	  アラートビューのタイトル
	 * @param message 本文
	 * @param positiveText 肯定ボタン
	 * @param negativeText 否定ボタン
	 * @param url ブラウザで開くURL
	 */
	public void showAlertViewWithUrlJump(String title,
			String message, String positiveText, String negativeText, final String url) {

		// The empty neutral text leaves the dialog with at most two buttons.
		ShowAlertView(title, message, positiveText, negativeText, "", new AlertCallbacks() {

			@Override
			public void alertPositiveCallback() {
				// The positiveText test always passes here, since this callback only fires when
				// that button was added; an empty url just closes the dialog.
				if (positiveText != null && !positiveText.isEmpty()) {
					if (url != null && !url.isEmpty()) {
						WebViewUtils.Native_OpenWebPage(url);
					}
				}
			}

			@Override
			public void alertNegativeCallback() {
				// なにもしない
			}

			@Override
			public void alertNeutralCallback() {
				// なんもしない
			}});
	}
	
	public abstract static class AlertCallbacks {
		public abstract void alertPositiveCallback();
		public abstract void alertNegativeCallback();
		public abstract void alertNeutralCallback();
	}

	public static void ShowAlertView(String title, String message,
			String positiveText, String negativeText, String neutralText, AlertCallbacks callbacks) {
		instance.showAlertView(title, message, positiveText, negativeText, neutralText, callbacks);
	}
	
	public static void ShowAlertView(String title, View customView, 
			String positiveText, String negativeText, String neutralText, AlertCallbacks callbacks) {
		instance.showAlertView(title, customView, positiveText, negativeText, neutralText, callbacks);
	}

	// OKボタンのアラート
	public static void Native_AlertView(String title, String message,
			String positiveText) {
		// The single button is the positive one and reports 0.
		instance.showAlertView(title, message, positiveText, null, null, new AlertCallbacks() {
			@Override
			public void alertPositiveCallback() {
				alertCallbackJni(0);
			}
			
			@Override
			public void alertNegativeCallback() {
			}

			@Override
			public void alertNeutralCallback() {
			}
		});
	}

	// キャンセル&OKボタンのアラート
	public static void Native_AlertView(String title, String message,
			String negativeText, String positiveText) {
		// Parameters arrive in negative-then-positive order; positive reports 1 and negative 0, so
		// native code sees the same 0 from Cancel here and from OK in the one-button form.
		instance.showAlertView(title, message, positiveText, negativeText, null, new AlertCallbacks() {
			@Override
			public void alertPositiveCallback() {
				alertCallbackJni(1);
			}

			@Override
			public void alertNegativeCallback() {
				alertCallbackJni(0);
			}

			@Override
			public void alertNeutralCallback() {
			}
		});
	}

	// キャンセル&OK&中立ボタンのアラート
	public static void Native_AlertView(String title, String message,
			String negativeText, String positiveText, String neutralText) {
		// Same codes as the two-button form, plus 2 for the neutral button.
		instance.showAlertView(title, message, positiveText, negativeText, neutralText, new AlertCallbacks() {
			@Override
			public void alertPositiveCallback() {
				alertCallbackJni(1);
			}

			@Override
			public void alertNegativeCallback() {
				alertCallbackJni(0);
			}

			@Override
			public void alertNeutralCallback() {
				alertCallbackJni(2);
			}
		});
	}

	/**
	 * アラートビューを表示し、指定URLをブラウザで開きます
	 * <ul>
	 * <li>Positive: 指定URLを開く
	 * </ul>
	 * @param title	  アラートビューのタイトル
	 * @param message 本文
	 * @param positiveText 肯定ボタン
	 * @param negativeText 否定ボタン
	 * @param targetUrl ブラウザで開くURL
	 */
	public static void ShowAlertViewWithUrlJump(String title, String message,
			String positiveText, String negativeText, final String targetUrl) {
		instance.showAlertViewWithUrlJump(title, message, positiveText, negativeText, targetUrl);
	}


	// アラートコールバック
	public static native void alertCallbackJni(int selected);


	// インジケータを表示
	public static void Native_ShowIndicator(String message) {
		// The message goes through a shared field, so two calls queued before either runs both
		// show the later message.
		instance.indicatorMessage = message;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Each call creates a new dialog and replaces the stored reference, so the one
				// still shown is dismissed first and the hide method closes the only one left.
				if (instance.progressDialog != null) {
					instance.progressDialog.dismiss();
				}
				instance.progressDialog = new ProgressDialog(activity);
				instance.progressDialog.setMessage(instance.indicatorMessage);
				instance.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				instance.progressDialog.setCancelable(false);
				instance.progressDialog.show();
			} 
		});
	}

	// インジケータを隠す
	public static void Native_HideIndicator() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The reference is kept after dismissing, so a later show dismisses it again
				// before replacing it.
				if (instance.progressDialog != null) {
					instance.progressDialog.dismiss();
				}
			}
		});
	}

}
