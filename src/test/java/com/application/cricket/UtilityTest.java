/*
 * Checks two Utility helpers under Robolectric: package lookups that separate installed from
 * enabled, and the splitting of long text into log lines.
 */
package com.application.cricket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.application.cricket.util.ConstantValue;
import com.application.cricket.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anInstalledAppMayBeDisabled() {
        // The package is installed with its application disabled, so it is expected to count as
        // installed but not enabled; the app's own package counts as enabled, and a missing
        // package as neither.
        PackageInfo skype = new PackageInfo();
        skype.packageName = ConstantValue.SKYPE_PACKAGE_NAME;
        skype.applicationInfo = new ApplicationInfo();
        skype.applicationInfo.packageName = skype.packageName;
        skype.applicationInfo.enabled = false;
        shadowOf(app.getPackageManager()).installPackage(skype);

        assertTrue(Utility.isAppInstalled(app, skype.packageName));
        assertFalse(Utility.isAppEnabled(app, skype.packageName));
        assertTrue(Utility.isAppEnabled(app, app.getPackageName()));
        assertFalse(Utility.isAppInstalled(app, "com.example.missing"));
        assertFalse(Utility.isAppEnabled(app, "com.example.missing"));
    }

    @Test
    public void longTextIsLoggedIn4000CharacterPieces() {
        // Trace: 9000 characters are expected as lines of 4000, 4000 and 1000, read back from
        // ShadowLog by tag.
        Utility.longInfo("long", "x".repeat(9000));
        assertEquals(Arrays.asList(4000, 4000, 1000),
                ShadowLog.getLogsForTag("long").stream().map(log -> log.msg.length()).collect(Collectors.toList()));
    }
}
