/*
 * Concrete skin screen that fills in the base class's hooks with resources looked up by name,
 * using the first entry of the skin-name array as the title and in the open button text. It
 * recolors the action bar and, on Lollipop and later, the status bar. Opening the player sends an
 * explicit SET_THEME intent whose extras carry a skin resource id, this APK's path, this package
 * name and the skin name, so the player can load the theme from this package.
 */
package ru.landaria.player.skin;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class ThemeMainActivity extends AbsMainActivity {

    /**
     * The action and extra keys below are the contract with the player's MainActivity, so changing
     * any string breaks it there.
     */
    public static final String ACTION_SET_THEME = "ru.landaria.player.action.SET_THEME";
    public static final String EXTRA_THEME_ID = "theme_id";
    public static final String EXTRA_THEME_NAME = "theme_name";
    public static final String EXTRA_THEME_PATH = "theme_path";
    public static final String EXTRA_THEME_PACKAGE = "theme_package";

    @Override
    public int getLeftImageId() {
        Resources resources = getResources();
        return resources.getIdentifier("google_play_promo", "drawable",
                getPackageName());
    }

    @Override
    public int getSubtitleNotInstalledTextId() {
        return getTextId("install_landaria_subtitle");
    }

    @Override
    public CharSequence getSubtitleInstalledText() {
        return getText(getTextId("installation_ok"));
    }

    @Override
    public int getTargetBuildVersion() {
        Resources resources = getResources();
        return resources
                .getInteger(resources.getIdentifier("works_from_build", "integer", getPackageName()));
    }

    @Override
    public int getCheckboxHideIconTextId() {
        return getTextId("hide_skin_icon");
    }

    @Override
    public int getCheckboxCreateIconTextId() {
        return getTextId("toggle_themed_icon");
    }

    @Override
    public int getTextHideIconTextId() {
        return getTextId("hide_skin_icon_summary");
    }

    @Override
    public String getButtonOpenText() {
        // Formats the "set_skin_s" string with the first skin name; it needs at least one entry in
        // the names array.
        Resources resources = getResources();
        int identifierSkinNames = resources.getIdentifier("landaria_skin_names", "array",
                getPackageName());

        String[] names = resources.getStringArray(identifierSkinNames);
        int identifierText = getTextId("set_skin_s");
        return resources.getString(identifierText, names[0]);
    }

    @Override
    public int getActionBarIcon() {
        Resources resources = getResources();
        return resources.getIdentifier("app_icon", "mipmap", getPackageName());
    }

    @Override
    public CharSequence getActionBarTitle() {
        Resources resources = getResources();
        int identifier = resources.getIdentifier("landaria_skin_names", "array", getPackageName());
        return resources.getStringArray(identifier)[0];
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getColor("action_bar_lib")));
            // Runs after super.onCreate, so it clears the icon the base class just set and leaves
            // only the colored title bar.
            actionBar.setIcon(null);
        }
        // Window.setStatusBarColor exists only from API 21 on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getColor("status_bar_lib"));
    }

    @Override
    protected void openLandariaPlayer() {
        // Replaces the base launch: instead of just opening the player, it asks the player to
        // apply this package's skin.
        Resources resources = getResources();
        int identifierSkins = resources.getIdentifier("landaria_skins", "array", getPackageName());
        int identifierName = resources.getIdentifier("landaria_skin_names", "array", getPackageName());

        String[] names = resources.getStringArray(identifierName);
        TypedArray typedArray = resources.obtainTypedArray(identifierSkins);

        // Entries in the typed array that are not resource references give 0; the array is
        // recycled after all ids are read.
        int[] skinId = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++)
            skinId[i] = typedArray.getResourceId(i, 0);
        typedArray.recycle();
        try {
            Intent intent = new Intent(ACTION_SET_THEME)
                    .setClassName(Utils.PACKAGE_LANDARIA_PLAYER, Utils.PACKAGE_LANDARIA_PLAYER + ".MainActivity");
            // Always sends the first skin, so the ids and names arrays must list skins in the same
            // order.
            int skinIndex = 0;
            intent.putExtra(EXTRA_THEME_ID, skinId[skinIndex]);
            // publicSourceDir is the path of this package's APK, so the player can read the skin
            // resources from it.
            intent.putExtra(EXTRA_THEME_PATH, getApplicationInfo().publicSourceDir);
            intent.putExtra(EXTRA_THEME_PACKAGE, getPackageName());
            intent.putExtra(EXTRA_THEME_NAME, names[skinIndex]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            Utils.openPlayStore(this);
            Toast.makeText(this, R.string.install_landaria_subtitle, Toast.LENGTH_SHORT).show();
            Log.e("ThemeMainActivity", "", ex);
        }
    }
}
