/*
 * Downloads a file from a remote storage tree into the app's files directory and reports the
 * outcome to native code through two native callbacks. The constructor sets the shared instance,
 * and InitStorage must then run to set storage and storageReference. Only after both may native
 * code request downloads, giving a StorageType ordinal and a file name. The remote path gets a
 * folder prefix from the type, while the local file always sits directly under getFilesDir() with
 * the bare name.
 */
package gardetra.util.Firebases;

import com.google.android.gms.b.b_2;
import com.google.android.gms.b.c;
import com.google.android.gms.b.f;
import com.google.firebase.c.d;
import com.google.firebase.c.h;

import java.io.File;

import gardetra.kajita.MainActivity;

public class StorageUtils {

    /**
     * Overwritten by each constructor call; the static Native_ methods use only this latest
     * object.
     */
    private static StorageUtils instance;
    private static MainActivity activity;

    private d storage;
    h storageReference;

    public StorageUtils(MainActivity activity) {
        this.activity = activity;
        instance = this;
    }

    public void InitStorage() {
        storage = d.a();
        storageReference = storage.c();
    }

    public void DownloadStorageDataAndSaveToFile(StorageType storageType, String filename) {
        String path = filename;

        switch (storageType) {
            case Public:
                path = "public/" + filename;
                break;
            case Common:
                path = "common/" + filename;
                break;
            case Settings:
                path = "settings/" + filename;
                break;
            case User:
                // User files are scoped by the ID from AuthUtils.GetUserId(), giving paths such as
                // user/<id>/save.dat.
                path = "user/" + AuthUtils.GetUserId() + "/" + filename;
                break;
            case Special:
                path = "special/" + filename;
                break;
            case Admin:
                path = "admin/" + filename;
                break;
            // None, and any unlisted type, keep the bare filename as the remote path.
            case None:
            default:
                break;
        }

        h pathRef = storageReference.a(path);
        // The local name drops the type prefix, so the same filename downloaded under two types
        // lands in the same local file.
        File file = new File(activity.getFilesDir(), filename);
        final String exactPath = file.getAbsolutePath();
        pathRef.a(file)
                .b(new b_2<com.google.firebase.c.c.a_2>() {
                    @Override
                    public void onComplete(f<com.google.firebase.c.c.a_2> task) {
                        // ダウンロード完了時の処理 (失敗は下の失敗リスナが伝える)
                        if (task.b()) {
                            // Native code receives the absolute local path here, not the remote
                            // path.
                            downloadCompletedCallbackJni(exactPath);
                        }
                    }
                })
                .b(new c() {
                    @Override
                    public void onFailure(Exception e) {
                        // ダウンロード失敗時の処理
                        downloadFailedCallbackJni(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * The order of these constants is the integer mapping used by
     * Native_GetStorageDataAndSaveToFile, so reordering or inserting constants changes what native
     * callers get.
     */
    public enum StorageType {
        None,
        Public,
        Common,
        Settings,
        User,
        Special,
        Admin
    }

    /* ########## JNI Functions ########## */

    public static boolean Native_InitStorage() {
        instance.InitStorage();
        return true;
    }

    // 保存先は StorageType の序数と保存先のファイル名で指定する
    public static void Native_GetStorageDataAndSaveToFile(int storageTypeNum, String saveFileName) {
        // values()[n] maps 0 to None, 1 to Public and so on up to 6 for Admin. Any other number
        // throws ArrayIndexOutOfBoundsException before a download starts.
        instance.DownloadStorageDataAndSaveToFile(StorageType.values()[storageTypeNum], saveFileName);
    }

    /* ########## JNI Callback Functions ########## */

    public static native void downloadCompletedCallbackJni(String localFilePath);

    public static native void downloadFailedCallbackJni(String errorMessage);
}
