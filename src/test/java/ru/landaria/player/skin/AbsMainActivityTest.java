/*
 * Exercises the main screen's two settings rows and its build-number helper under Robolectric,
 * reading state straight from the activity's check boxes, its shared preferences and the package
 * manager. toggleBoth clicks both rows through click, then uses assertSettings to check that each
 * box and its stored flag agree, and finally reads the enabled state of the two launcher
 * components. The launch test calls toggleBoth around a second launch, so the second activity has
 * to pick up the flags the first one stored.
 */
package ru.landaria.player.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsMainActivityTest {

    /**
     * The row is found by its tag anywhere in the window, so the tag must be unique on screen; a
     * tag that is not found gives null and the click throws NullPointerException.
     */
    static void click(ThemeMainActivity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    static void assertSettings(ThemeMainActivity activity, boolean themedIcon, boolean hideIcon) {
        assertEquals(themedIcon, activity.checkThemedIcon.isChecked());
        assertEquals(hideIcon, activity.checkHideIcon.isChecked());
        assertEquals(themedIcon, activity.mPrefs.getBoolean("themed_icon", false));
        assertEquals(hideIcon, activity.mPrefs.getBoolean("hide_skin_icon", false));
    }

    // Clicks both settings rows: the themed icon (RedirActivity) and the hidden skin icon (ThemeMainActivity) follow
    static void toggleBoth(ThemeMainActivity activity, boolean on) {
        click(activity, "linear_themed_icon");
        click(activity, "linear_hide_skin_icon");
        assertSettings(activity, on, on);
        PackageManager pm = activity.getPackageManager();
        int enabled = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        int disabled = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // The themed-icon flag enables the redirecting component, while the hide flag disables the
        // skin's own launcher entry, which is why the two expectations are opposite.
        assertEquals(on ? enabled : disabled,
                pm.getComponentEnabledSetting(new ComponentName(activity, RedirActivity.class)));
        assertEquals(on ? disabled : enabled,
                pm.getComponentEnabledSetting(new ComponentName(activity, ThemeMainActivity.class)));
    }

    @Test
    public void settingsRowsToggleLauncherComponentsAndPersist() throws Exception {
        ThemeMainActivity activity = SkinStart.launch();
        ComponentName redir = new ComponentName(activity, RedirActivity.class);
        // MATCH_DISABLED_COMPONENTS lets the info come back although the redirect component starts
        // disabled, and enabled confirms that starting state.
        assertFalse(activity.getPackageManager().getActivityInfo(redir, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        assertSettings(activity, false, false);
        toggleBoth(activity, true);

        ThemeMainActivity relaunched = SkinStart.launch();
        assertSettings(relaunched, true, true);
        toggleBoth(relaunched, false);
    }

    @Test
    public void removeFirstDigitsCutsOnlyLongerNumbers() {
        // Cutting the first 2 digits of 21150 leaves 150, while 15 has no more than 2 digits and
        // comes back unchanged; with no player registered the real build number is -1.
        assertEquals(150, AbsMainActivity.removeFirstDigits(21150, 2));
        assertEquals(15, AbsMainActivity.removeFirstDigits(15, 2));
        ThemeMainActivity activity = SkinStart.launch();
        assertEquals(-1, activity.getLandariaRealBuildNumber());
    }
}
