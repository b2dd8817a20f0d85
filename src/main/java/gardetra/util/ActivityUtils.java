/*
 * Static helpers for toasts on the UI thread, installed-package checks, clock values, random
 * numbers and bitmap loading and saving. The constructor stores the activity and the instance in
 * static fields that every ShowToast overload dereferences, so one ActivityUtils must be
 * constructed before those run. Image lookups try the app's assets first and then a directory
 * named after the package under external storage. GetFileFromBitmapFileName decodes an asset and
 * writes it there as a PNG under a temporary name, turning the asset into a real file.
 */
package gardetra.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import gardetra.kajita.MainActivity;

public class ActivityUtils {
	
	private static MainActivity activity;
	private static ActivityUtils instance;
	
	
	/**
	 * Both assignments go to static fields, so the most recently built instance and activity are
	 * the ones every static method uses.
	 */
	public ActivityUtils(MainActivity activity) {
		this.activity = activity;
		this.instance = this;
	}
	

	private String message = null;
	private int messageResId = 0;
	
	
	/**
	 * The Runnable reads the final parameter, not the shared field, so each queued toast shows its
	 * own text.
	 */
	public static void ShowToast(final String message) {
		instance.message = message;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity != null) {
					Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * The context argument is not read; the stored activity builds the toast.
	 */
	public static void ShowToast(Context context, final String message) {
		instance.message = message;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	public static void ShowToast(Context context, final int messageResId) {
		instance.messageResId = messageResId;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(activity, messageResId, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	public static boolean IsApplicationInstalled(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();

		try {
			// Only a NameNotFoundException yields false; any returned info means the package is
			// installed.
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static long GetNowMsec() {
		return System.currentTimeMillis();
	}

	public static long GetNowSec() {
		return System.currentTimeMillis() / 1000;
	}

	public static long GetTimeInMillisSinceNow(int addSecond) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Negative values move into the past; 60 gives the current time plus 60000 ms.
		calendar.add(Calendar.SECOND, addSecond);
		return calendar.getTimeInMillis();
	}


	public double GetRand() {
		return Math.random();
	}

	// 浮動小数点の乱数生成
	public float GetFRand(float min, float max) {
		return min + (max - min) * (float)Math.random(); 
	}

	// 整数値の乱数生成
	public int GetIntRand(int min, int max) {
		// Inclusive on both ends: with min 1 and max 6, random*6 lies in [0, 6), the cast gives 0
		// to 5, and adding 1 gives 1 to 6; GetFRand above never returns max itself.
		return min + (int)(Math.random() * ((max - min) + 1)); 
	}


	public static String GetDefaultDirectory(Context context) {
		// The result has no trailing slash, so callers append "/" and the file name.
		String rootPath = Environment.getExternalStorageDirectory().toString();
		StringBuilder realPathBuilder = new StringBuilder();
		realPathBuilder.append(rootPath);
		realPathBuilder.append("/");
		realPathBuilder.append(context.getPackageName());
		return realPathBuilder.toString();
	}

	public static String GetDefaultFullPathFromFileName(Context context, String fileName) {
		return GetDefaultDirectory(context) + "/" + fileName;
	}

	public static String GetTemporaryFileName() {
		StringBuilder builder = new StringBuilder();
		builder.append("__temporary_");
		// Names depend only on the current millisecond, so two calls in the same millisecond
		// return the same name.
		builder.append(GetNowMsec());
		builder.append(".tmp");
		return builder.toString();
	}

	/**
	 * Returns the saved PNG copy, null if writing fails, or, for an asset that cannot be decoded,
	 * a File for the bare name that nothing here creates.
	 */
	public static File GetFileFromBitmapFileName(Context context, String fileName) {
		Bitmap androidBitmap = GetBitmapFromFileInAssets(context, fileName);
		if (androidBitmap != null) {
			return SavePngImageInAssetsToFileExternal(context,androidBitmap, GetTemporaryFileName());
		} else {
			// 画像が読み込めなかったらファイルオブジェクトだけ返す
			return new File(fileName);
		}
	}
	
	public static File SavePngImageInAssetsToFileExternal(Context context, Bitmap bitmap, String fileName) {
		// PNG is lossless, so Bitmap.compress ignores the quality value 80.
		return SaveImageInAssetsToFileExternal(context, bitmap, fileName, Bitmap.CompressFormat.PNG, 80);
	}

	public static File SaveImageInAssetsToFileExternal(Context context, Bitmap androidBitmap, String fileName, Bitmap.CompressFormat format, int quality) {
		// Missing parent directories are created first. The method returns null when the output
		// file cannot be opened or closed.
		File file = new File(GetDefaultDirectory(context), fileName);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The boolean from compress is not checked, so the file is returned whenever the
			// stream opens and closes; a failed mkdirs surfaces here as FileNotFoundException and
			// yields null.
			androidBitmap.compress(format, quality, out);
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean IsBitmapFileExistsInAssets(Context context, String fileName) {
		return GetBitmapFromFileInAssets(context, fileName) != null;
	}
	
	public static Bitmap GetBitmapFromFileInAssets(Context context, String fileName) {
		try (InputStream in = context.getResources().getAssets().open(fileName)) {
			// Null covers both a missing asset and data decodeStream cannot decode, so
			// IsBitmapFileExistsInAssets treats both as absent.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
	
	public static Bitmap GetBitmapFromFileName(Context context, String fileName) {
		return BitmapFactory.decodeFile(GetDefaultFullPathFromFileName(context, fileName));
	}
	
	public static Bitmap GetBitmapFromFile(Context context, String fileName) {
		// An external file of the same name is read only when no decodable asset exists.
		Bitmap androidBitmap = GetBitmapFromFileInAssets(context, fileName);
		if (androidBitmap == null) {
			androidBitmap = GetBitmapFromFileName(context, fileName);
		}
		return androidBitmap;
	}

	public static boolean IsDebug() {
		// Always false, and both print methods have empty bodies, so debug text built by callers
		// is discarded.
		return false;
	}
	
	public static void DebugPrint(String format) {
	}
	
	public static void DebugErrorPrint(String format) {
	}


}
