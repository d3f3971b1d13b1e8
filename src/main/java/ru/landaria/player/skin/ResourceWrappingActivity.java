package ru.landaria.player.skin;

import android.app.Activity;
import android.os.Bundle;

public abstract class ResourceWrappingActivity extends Activity {

    // The ids in R are built with package byte 0x00: give them the package that the app's resources are loaded under
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The top byte of a resource id is its package id: 0x7f0a002a >>> 24 gives 0x7f. The
        // unsigned shift keeps it positive.
        int packageId = getResources().getIdentifier("app_name", "string", getPackageName()) >>> 24;
        R.onResourcesLoaded(packageId);
        ru.landaria.player.skin.material.R.onResourcesLoaded(packageId);
        // The ids are rebased before the base onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
