/*
 * Static helpers that check whether a package or an intent action is available, and open the
 * player's store page or a web link. openPlayStore tries the market URI first, then the given link
 * built by openLink, and quietly does nothing if neither can be handled.
 */
package ru.landaria.player.skin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class Utils {
    /**
     * Package name of the player app, used both for installation checks and for store and launch
     * intents.
     */
    final static String PACKAGE_LANDARIA_PLAYER = "ru.landaria.player";
    final static String SITE_LANDARIA_RU = "http://music-app.example";

    /**
     * Opens the Play Store page of an application.
     *
     * @param app_package package
     * @param link        opened if the Play Store is not installed
     * @param activity    current activity
     */
    public static void openPlayStore(String app_package, String link, Activity activity) {
        // The market scheme opens a store app; if no activity handles it, the web link is tried,
        // and a second failure is also ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app_package));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            try {
                activity.startActivity(openLink(link));
            } catch (ActivityNotFoundException ignored1) {

            }
        }
    }

    public static void openPlayStore(Activity activity) {
        openPlayStore(PACKAGE_LANDARIA_PLAYER, SITE_LANDARIA_RU, activity);
    }

    public static Intent openLink(String link) {
        if (!TextUtils.isEmpty(link) && !link.contains("://"))
            link = "http://" + link;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        return intent;
    }

    /**
     * Checks if an application is installed
     *
     * @param context context
     * @param packageName package name of the application
     * @return true if the application is installed otherwise returns false.
     */
    public static boolean isAppInstalled(Context context, final String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled;
        if (pm != null) {
            try {
                // Only whether the lookup succeeds matters; the returned info is not used.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                appInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false;
            }
        } else {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        if (packageManager != null) {
            // MATCH_DEFAULT_ONLY keeps only activities with the default category, the ones an
            // implicit startActivity call could reach; the result is true when at least one
            // matches.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
        return false;
    }
}
