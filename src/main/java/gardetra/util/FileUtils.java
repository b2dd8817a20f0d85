package gardetra.util;

import gardetra.kajita.MainActivity;

/**
 * MainActivity creates this helper with itself. Like its siblings, it keeps the activity and
 * itself in static fields.
 */
public class FileUtils {

	private static MainActivity activity;
	private static FileUtils instance;

	public FileUtils(MainActivity activity) {
		this.activity = activity;
		this.instance = this;
	}
}
