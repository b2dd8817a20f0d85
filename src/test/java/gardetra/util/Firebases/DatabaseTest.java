/*
 * Tests database writes and reads addressed by storage type. A User-typed path "save" is stored
 * under user/<uid>/, so a None-typed select of the full path finds the same record. The
 * Public-typed select of "save" reaches no record. An update with unparsable JSON fails and leaves
 * the stored value unchanged.
 */
package gardetra.util.Firebases;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import gardetra.kajita.RunningApp;
import host.NativeSide;

public class DatabaseTest extends RunningApp {

    @Test
    public void updatesAndSelectsAtTypedPaths() {
        AuthUtils.Native_InitUserAuth();
        String uid = AuthUtils.Native_GetUserAuthId();
        // Cleared after sign-in so that only database callbacks are compared.
        NativeSide.calls.clear();
        DatabaseUtils.Native_InitDatabase();
        // Storage types cross the native-facing calls as enum ordinals.
        int user = StorageUtils.StorageType.User.ordinal();
        DatabaseUtils.Native_UpdateDatabaseAtPath(user, "save", "{\"level\":3,\"items\":[1,2]}");
        DatabaseUtils.Native_SelectDatabaseAtPath(StorageUtils.StorageType.None.ordinal(), "user/" + uid + "/save");
        DatabaseUtils.Native_SelectDatabaseAtPath(StorageUtils.StorageType.Public.ordinal(), "save");
        idle();
        // unparsable JSON fails and leaves the record as it was
        DatabaseUtils.Native_UpdateDatabaseAtPath(user, "save", "{level");
        DatabaseUtils.Native_SelectDatabaseAtPath(user, "save");
        idle();
        // The record comes back with its keys reordered: written as {"level":3,"items":[1,2]},
        // read as {"items":[1,2],"level":3}.
        String json = "queryCompletionCallbackJni({\"items\":[1,2],\"level\":3})";
        assertEquals(Arrays.asList(json, json, "queryFailedCallbackJni()", "queryFailedCallbackJni()", json),
                NativeSide.calls);
    }
}
