/*
 * Drives the main screen through each player state and through the presses on its button and
 * player card. assertScreen checks the whole screen at once: action bar title and colours,
 * progress text and bar, description, note, button and both cards in the grid. handle and
 * checkActivities work as a pair: once checkActivities turns on strict start checks, only intents
 * that resolve, through handle or a registered player activity, can start, and this decides which
 * fallback the activity takes. Each test registers packages and handlers before calling
 * SkinStart.launch.
 */
package ru.landaria.player.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {

    static final String MARKET = "market://details?id=ru.landaria.player";

    static void assertScreen(ThemeMainActivity activity, String progress, String description, boolean noteShown,
                             String button, String playerSubtitle, boolean playerMarked) {
        assertEquals("Material", activity.getActionBar().getTitle());
        View actionBar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        // The action bar's background is read through its mBackground field by reflection and
        // compared as an ARGB colour, as is the status bar colour below.
        assertEquals(0xFF009688, ((ColorDrawable) ReflectionHelpers.getField(actionBar, "mBackground")).getColor());
        assertEquals(0xFF00796B, activity.getWindow().getStatusBarColor());
        assertEquals(progress, activity.textTitle.getText().toString());
        // The bar stands at 100 only in the ready state and at 50 in every other state the tests
        // cover, in step with the text checked above.
        assertEquals(progress.equals("Ready: 100%") ? 100 : 50, activity.progressBar.getProgress());
        assertEquals(description, activity.textDescription.getText().toString());
        assertEquals(noteShown, activity.textNote.getVisibility() == View.VISIBLE);
        assertEquals(button, activity.buttonInstall.getText().toString());
        // Two cards are expected: first the skin's own card, always shown as installed with its
        // mark visible, then the player's card, whose subtitle and mark follow the player state.
        assertEquals(2, activity.gridLayout.getChildCount());
        View skinCard = activity.gridLayout.getChildAt(0);
        assertEquals("Material", SkinStart.text(skinCard, "textTitle").toString());
        assertEquals("Installed", SkinStart.text(skinCard, "textProgress").toString());
        assertEquals(View.VISIBLE, skinCard.findViewWithTag("imageOk").getVisibility());
        View playerCard = activity.gridLayout.getChildAt(1);
        assertEquals("Landaria Player", SkinStart.text(playerCard, "textTitle").toString());
        assertEquals(playerSubtitle, SkinStart.text(playerCard, "textProgress").toString());
        assertEquals(playerMarked, playerCard.findViewWithTag("imageOk").getVisibility() == View.VISIBLE);
        // The player's card is drawn whole: neither the grid nor the screen's edge cuts it off
        Rect playerCardShown = new Rect();
        // getGlobalVisibleRect clips against every parent and the window, so a visible width
        // smaller than the card's width means part of the card is cut off.
        playerCard.getGlobalVisibleRect(playerCardShown);
        assertEquals(playerCard.getWidth(), playerCardShown.width());
    }

    // Lets an activity outside the app handle the intent, so that checkActivities(true) lets it start
    static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "handler.Activity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void showsMissingPlayer() {
        assertScreen(SkinStart.launch(), "Ready: 50%", "Install Landaria Player to use this skin.", true,
                "Download", "Not installed", false);
    }

    @Test
    public void showsOutdatedPlayer() {
        // 21149 is one below 21150, the build the current-player test uses, so the player counts
        // as outdated: the note hides and the button offers an update.
        SkinStart.installPlayer(21149, true);
        assertScreen(SkinStart.launch(), "Ready: 50%", "Install Landaria Player to use this skin.", false,
                "Update", "Needs an update", false);
    }

    @Test
    public void showsCurrentPlayer() {
        SkinStart.installPlayer(21150, true);
        assertScreen(SkinStart.launch(), "Ready: 100%", "Everything is ready: set the skin in Landaria Player.", false,
                "Set Material", "Installed", true);
    }

    @Test
    public void installButtonOpensStoreWhilePlayerMissing() {
        ThemeMainActivity activity = SkinStart.launch();
        activity.buttonInstall.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(MARKET, sent.getDataString());
    }

    @Test
    public void playerCardOpensSiteWhileOutdatedAndNoStore() {
        // An outdated player with a handler for the site link only: since no store handler is
        // registered, clicking the player's card opens the site, and the screen stays open.
        SkinStart.installPlayer(21100, true);
        checkActivities();
        handle(Utils.openLink(Utils.SITE_LANDARIA_RU));
        ThemeMainActivity activity = SkinStart.launch();
        activity.gridLayout.getChildAt(1).performClick();
        assertEquals(Uri.parse("http://music-app.example"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void installButtonSetsSkinInCurrentPlayer() {
        SkinStart.installPlayer(21150, true);
        checkActivities();
        ThemeMainActivity activity = SkinStart.launch();
        activity.buttonInstall.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ru.landaria.player.action.SET_THEME", sent.getAction());
        assertEquals("ru.landaria.player/.MainActivity", sent.getComponent().flattenToShortString());
        // theme_id is the skin's resource id, and theme_path is the installed APK from
        // publicSourceDir, so the player can load the skin's resources from it.
        assertEquals(0x7f0a002a, sent.getIntExtra("theme_id", 0));
        assertEquals(activity.getApplicationInfo().publicSourceDir, sent.getStringExtra("theme_path"));
        assertEquals("ru.landaria.player.skin.material", sent.getStringExtra("theme_package"));
        assertEquals("Material", sent.getStringExtra("theme_name"));
        // After handing the skin to the player, the screen finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openStoreAndToastWhenPlayerCannotStart() {
        // The player is at the current build but has no MainActivity, so the set-theme intent
        // cannot start; the screen falls back to the store with a toast and stays open.
        SkinStart.installPlayer(21150, false);
        checkActivities();
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)));
        ThemeMainActivity activity = SkinStart.launch();
        activity.buttonInstall.performClick();
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Install Landaria Player to use this skin.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Only the store intent goes out, and no second start follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
