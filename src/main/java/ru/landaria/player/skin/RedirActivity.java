/*
 * Relays a launcher tap to the player's MainActivity and closes itself; toggleThemedIcon turns
 * this component on or off. When the start fails, it opens the player's store page, shows the
 * install hint as a long toast and still finishes.
 */
package ru.landaria.player.skin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class RedirActivity extends ResourceWrappingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName(Utils.PACKAGE_LANDARIA_PLAYER, Utils.PACKAGE_LANDARIA_PLAYER + ".MainActivity");
        // These flags reuse and bring forward an existing player task instead of stacking a new
        // MainActivity on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            Utils.openPlayStore(this);
            Toast.makeText(this, R.string.install_landaria_subtitle, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
