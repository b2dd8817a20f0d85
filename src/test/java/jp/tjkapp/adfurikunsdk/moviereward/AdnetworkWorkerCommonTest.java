/*
 * Tests the common ad-network worker through AdnetworkWorkerBlank, set up by initialize with an
 * AdInfoDetail and a MovieMediatorCommon. Custom parameters are checked, cut and capped by the
 * limits in the mediator's AdInfo. initialize takes the weight for the default locale's country
 * and the test-mode flag. checkPackageName compares the declared package with the app's.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import gardetra.kajita.RunningApp;

public class AdnetworkWorkerCommonTest extends RunningApp {

    private AdnetworkWorkerBlank initialized(AdInfoDetail detail) {
        AdnetworkWorkerBlank worker = new AdnetworkWorkerBlank();
        worker.initialize(activity, detail, new MovieMediatorCommon("app", activity));
        return worker;
    }

    @Test
    public void customParamsAreLimitedCutAndChecked() {
        AdnetworkWorkerBlank worker = initialized(new AdInfoDetail());
        // With these limits, "abcdef"="123456" becomes "abc"="1234" and a null value becomes "".
        // Only two pairs are kept, so "z" is dropped. The empty key, the key with a space and the
        // value with '!' are left out, yet only one "invalid params" line is logged.
        worker.mediator.adInfoManager.adInfo = new AdInfo(3, 4, 2);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("", "x");
        params.put("a b", "1");
        params.put("k", "v!");
        params.put("abcdef", "123456");
        params.put("n", null);
        params.put("z", "1");
        worker.setCustomParams(params);
        assertEquals(Map.of("abc", "1234", "n", ""), worker.getCustomParams());
        assertEquals(1, ShadowLog.getLogsForTag("adfurikun").stream().filter(l -> l.msg.startsWith("invalid params")).count());
    }

    @Test
    public void initializeTakesWeightByCountryTestModeAndChecksThePackage() {
        AdInfoDetail detail = new AdInfoDetail();
        detail.weight.put("JP", 5);
        detail.testMode = "1";
        // Locale.JAPAN has country JP, which matches the weight entry, and test mode "1" counts as
        // on.
        Locale.setDefault(Locale.JAPAN);
        AdnetworkWorkerBlank worker = initialized(detail);
        assertEquals(5, worker.weight);
        assertTrue(worker.testMode);

        detail.testMode = "true";
        // US has no weight entry, giving 0, and "true" does not turn test mode on.
        Locale.setDefault(Locale.US);
        worker = initialized(detail);
        assertEquals(0, worker.weight);
        assertFalse(worker.testMode);

        worker.declaredPackageName = "gardetra.kajita";
        assertTrue(worker.checkPackageName());
        // The package comparison is case-sensitive.
        worker.declaredPackageName = "Gardetra.Kajita";
        assertFalse(worker.checkPackageName());
    }
}
