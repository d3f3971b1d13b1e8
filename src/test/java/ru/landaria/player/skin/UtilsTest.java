/*
 * Covers three helpers. openLink prefixes a scheme only when the address lacks one, while
 * isAppInstalled and isIntentAvailable answer from the package manager and flip as soon as a
 * package or a handler is registered.
 */
package ru.landaria.player.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void openLinkAddsSchemeOnlyWhereMissing() {
        Intent intent = Utils.openLink("music-app.example/skins");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://music-app.example/skins", intent.getDataString());
        assertEquals("https://music-app.example", Utils.openLink("https://music-app.example").getDataString());
    }

    @Test
    public void isAppInstalledFollowsPackageManager() {
        Context context = RuntimeEnvironment.getApplication();
        // The player is registered without activities, which is enough for it to count as
        // installed.
        assertFalse(Utils.isAppInstalled(context, Utils.PACKAGE_LANDARIA_PLAYER));
        SkinStart.installPlayer(21150, false);
        assertTrue(Utils.isAppInstalled(context, Utils.PACKAGE_LANDARIA_PLAYER));
    }

    @Test
    public void isIntentAvailableNeedsAHandler() {
        Context context = RuntimeEnvironment.getApplication();
        // No activity resolves the set-theme action until handle adds one.
        assertFalse(Utils.isIntentAvailable(context, ThemeMainActivity.ACTION_SET_THEME));
        ThemeMainActivityTest.handle(new Intent(ThemeMainActivity.ACTION_SET_THEME));
        assertTrue(Utils.isIntentAvailable(context, ThemeMainActivity.ACTION_SET_THEME));
    }
}
