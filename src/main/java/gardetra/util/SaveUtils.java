package gardetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gardetra.kajita.MainActivity;

/**
 * Saved values in SharedPreferences. The one-argument constructor uses the app's own preferences
 * and becomes the instance behind the static calls; the named form uses a preferences file of that
 * name.
 */
public class SaveUtils {

	private static MainActivity activity;
	private static SaveUtils instance;

	private SharedPreferences preferences;

	public SaveUtils(MainActivity activity) {
		this.activity = activity;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.instance = this;
	}

	public SaveUtils(MainActivity activity, String name) {
		this.activity = activity;
		this.preferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public String loadString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void delete(String key) {
		preferences.edit().remove(key).apply();
	}

	public static void SaveBoolean(String key, boolean value) {
		instance.preferences.edit().putBoolean(key, value).apply();
	}

	public static boolean LoadBoolean(String key, boolean defaultValue) {
		return instance.preferences.getBoolean(key, defaultValue);
	}
}
