/*
 * Clears every notification the app has posted when MainActivity starts; the constructor puts the
 * activity and this object in static fields that all instances share.
 */
package gardetra.util;

import android.app.NotificationManager;
import android.content.Context;

import gardetra.kajita.MainActivity;

/**
 * Notifications of the app. MainActivity calls onStart on each start.
 */
public class NotificationUtils {

	private static MainActivity activity;
	private static NotificationUtils instance;

	public NotificationUtils(MainActivity activity) {
		this.activity = activity;
		this.instance = this;
	}

	// 起動時に表示済みの通知を消す
	public void onStart() {
		// Reads the static activity, which the constructor has already set.
		NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
