/*
 * Holds the launch helpers the other tests share, plus a runnable start that prints the skin's
 * screen. installPlayer registers a fake player package, launch drives the main activity through
 * its lifecycle with a launcher intent, and text reads a TextView found by its tag.
 */
package ru.landaria.player.skin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, no test: Robolectric hosts the skin. Launches ThemeMainActivity as the launcher does,
 * prints what the screen shows, presses the install button and prints the intent that went out.
 * With -Dplayer.versionCode=N, Landaria Player (another app) is registered in the package manager first.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinStart {

    /**
     * The class name joined to the player package; in short form it reads as the package, a slash
     * and .MainActivity, which the other tests compare against.
     */
    static final String PLAYER_MAIN_ACTIVITY = Utils.PACKAGE_LANDARIA_PLAYER + ".MainActivity";

    // Registers Landaria Player with that versionCode, and with its MainActivity if asked
    static void installPlayer(int versionCode, boolean withMainActivity) {
        PackageInfo info = new PackageInfo();
        info.packageName = Utils.PACKAGE_LANDARIA_PLAYER;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = Utils.PACKAGE_LANDARIA_PLAYER;
        // Without an activity the package still counts as installed, but nothing in it can be
        // started, which the tests use for a player that cannot be launched.
        if (withMainActivity) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = Utils.PACKAGE_LANDARIA_PLAYER;
            activity.name = PLAYER_MAIN_ACTIVITY;
            activity.applicationInfo = info.applicationInfo;
            activity.exported = true;
            info.activities = new ActivityInfo[]{activity};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static ThemeMainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start, post-create, resume and visible, so the views are attached and
        // laid out before anything reads them.
        return Robolectric.buildActivity(ThemeMainActivity.class, launcher).setup().get();
    }

    static CharSequence text(View parent, String tag) {
        // The cast throws ClassCastException if the tagged view is not a TextView, and a missing
        // tag ends in NullPointerException.
        return ((TextView) parent.findViewWithTag(tag)).getText();
    }

    @Test
    public void start() {
        String versionCode = System.getProperty("player.versionCode");
        // With no property the screen is printed for a device without the player; a value that is
        // not a number ends the run with NumberFormatException.
        if (versionCode != null)
            installPlayer(Integer.parseInt(versionCode), true);
        ThemeMainActivity activity = launch();
        System.out.println("Action bar: " + activity.getActionBar().getTitle());
        System.out.println("Progress: " + activity.textTitle.getText());
        System.out.println("Description: " + activity.textDescription.getText());
        System.out.println("Note shown: " + (activity.textNote.getVisibility() == View.VISIBLE));
        System.out.println("Button: " + activity.buttonInstall.getText());
        // Each grid child is a card holding views tagged textTitle and textProgress; a selected
        // card is printed as marked.
        for (int i = 0; i < activity.gridLayout.getChildCount(); i++) {
            View card = activity.gridLayout.getChildAt(i);
            System.out.println("Card: " + text(card, "textTitle") + " / " + text(card, "textProgress")
                    + (card.isSelected() ? " (marked)" : ""));
        }
        activity.buttonInstall.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // A view intent carries a data URI, while an intent aimed straight at the player carries a
        // component instead, so whichever is present is printed.
        System.out.println("Intent: " + sent.getAction() + " "
                + (sent.getData() != null ? sent.getData() : sent.getComponent().flattenToShortString()));
        Bundle extras = sent.getExtras();
        // getExtras returns null when the intent carries no extras, so the keys are listed only
        // when there are some.
        if (extras != null)
            for (String key : extras.keySet())
                System.out.println("  " + key + " = " + extras.get(key));
    }
}
