/*
 * Tests downloads from a storage bucket that the firebase.storage.bucket property maps to a local
 * folder. An object requested with the Public type is looked up under public/ and copied into the
 * activity's files directory under the same name. Success goes to the completed callback with the
 * saved path. A missing object goes to the failure callback with its message.
 */
package gardetra.util.Firebases;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import gardetra.kajita.RunningApp;
import host.NativeSide;

public class StorageTest extends RunningApp {
    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();

    @Test
    public void downloadsObjectsFromTheBucket() throws IOException {
        byte[] data = {7, 0, 42};
        Files.write(new File(bucket.newFolder("public"), "a.dat").toPath(), data);
        System.setProperty("firebase.storage.bucket", bucket.getRoot().getPath());
        StorageUtils.Native_InitStorage();
        int type = StorageUtils.StorageType.Public.ordinal();
        StorageUtils.Native_GetStorageDataAndSaveToFile(type, "a.dat");
        // No b.dat was written, so this request gives the failure callback, recorded after the one
        // for a.dat.
        StorageUtils.Native_GetStorageDataAndSaveToFile(type, "b.dat");
        idle();
        File saved = new File(activity.getFilesDir(), "a.dat");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertEquals(Arrays.asList("downloadCompletedCallbackJni(" + saved.getAbsolutePath() + ")",
                "downloadFailedCallbackJni(Object does not exist at location.)"), NativeSide.calls);
    }
}
