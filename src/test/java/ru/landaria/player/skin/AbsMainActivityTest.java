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

    static void click(ThemeMainActivity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    static void assertSettings(ThemeMainActivity activity, boolean themedIcon, boolean hideIcon) {
        assertEquals(themedIcon, activity.checkThemedIcon.isChecked());
        assertEquals(hideIcon, activity.checkHideIcon.isChecked());
        assertEquals(themedIcon, activity.mPrefs.getBoolean("themed_icon", false));
        assertEquals(hideIcon, activity.mPrefs.getBoolean("hide_skin_icon", false));
    }

    @Test
    public void settingsRowsToggleLauncherComponentsAndPersist() throws Exception {
        ThemeMainActivity activity = SkinStart.launch();
        PackageManager pm = activity.getPackageManager();
        ComponentName redir = new ComponentName(activity, RedirActivity.class);
        ComponentName main = new ComponentName(activity, ThemeMainActivity.class);
        assertFalse(pm.getActivityInfo(redir, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        assertSettings(activity, false, false);

        click(activity, "linear_themed_icon");
        click(activity, "linear_hide_skin_icon");
        assertSettings(activity, true, true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(redir));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));

        ThemeMainActivity relaunched = SkinStart.launch();
        assertSettings(relaunched, true, true);
        click(relaunched, "linear_themed_icon");
        click(relaunched, "linear_hide_skin_icon");
        assertSettings(relaunched, false, false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(redir));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
    }

    @Test
    public void removeFirstDigitsCutsOnlyLongerNumbers() {
        assertEquals(150, AbsMainActivity.removeFirstDigits(21150, 2));
        assertEquals(15, AbsMainActivity.removeFirstDigits(15, 2));
        ThemeMainActivity activity = SkinStart.launch();
        assertEquals(-1, activity.getLandariaRealBuildNumber());
    }
}
