/*
 * Checks both ways the redirecting activity can go: with a current player that has a main
 * activity, it starts that activity and finishes, and with no player it sends the store intent,
 * shows a toast and still finishes.
 */
package ru.landaria.player.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedirActivityTest {

    @Test
    public void startsPlayerAndFinishes() {
        SkinStart.installPlayer(21150, true);
        // checkActivities makes Robolectric refuse intents that no activity can take, so the
        // player's MainActivity has to be registered first for the start to go through.
        ThemeMainActivityTest.checkActivities();
        RedirActivity activity = Robolectric.buildActivity(RedirActivity.class).create().get();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, sent.getAction());
        assertEquals("ru.landaria.player/.MainActivity", sent.getComponent().flattenToShortString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensStoreToastsAndFinishesWithoutPlayer() {
        ThemeMainActivityTest.checkActivities();
        // Registers a handler for the store link; without it the strict check would refuse the
        // store intent as well.
        ThemeMainActivityTest.handle(new Intent(Intent.ACTION_VIEW, Uri.parse(ThemeMainActivityTest.MARKET)));
        RedirActivity activity = Robolectric.buildActivity(RedirActivity.class).create().get();
        assertEquals(ThemeMainActivityTest.MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Install Landaria Player to use this skin.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
