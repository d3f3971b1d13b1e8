/*
 * Runs a setup screen for a skin package that depends on the ru.landaria.player app. It shows
 * whether that app is missing, too old or ready, and lets the user download it, update it or open
 * it. onCreate inflates the layout by resource name, finds views by tag and restores two checkbox
 * states from private preferences. onStart runs each time the screen becomes visible: it re-checks
 * the install state, sets the progress bar, texts and button, and rebuilds two item cards in the
 * grid. onClick reads the two install flags that onStart sets, and subclasses supply the texts,
 * icons and minimum build that differ per skin.
 */
package ru.landaria.player.skin;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbsMainActivity extends ResourceWrappingActivity implements View.OnClickListener {

    private final static String PREF_HIDE_SKIN_ICON = "hide_skin_icon";
    private final static String PREF_THEMED_ICON = "themed_icon";
    private final static String PREFS_NAME = "prefs";
    /**
     * Image height as a fraction of image width for the grid cards; an image 200 px wide gets
     * (int)(200 * 0.4868421) = 97 px.
     */
    public final static float HEIGHT_TO_WIDTH_IMAGE_ITEM_PROPORTION = 0.4868421F;
    protected TextView textDescription;
    protected TextView textNote;
    protected TextView textTitle;
    protected ProgressBar progressBar;
    protected GridLayout gridLayout;
    protected Button buttonInstall;
    protected SharedPreferences mPrefs;
    protected CheckBox checkThemedIcon;
    protected CheckBox checkHideIcon;
    /**
     * Both flags are recomputed in every onStart and read by onClick to choose between opening the
     * player and opening the store.
     */
    boolean isLandariaInstalled;
    boolean isNeedUpdate;

    /**
     * Returns the versionCode of the given package, or -1 when the package manager cannot find it.
     */
    public static int getBuildVersion(String packageName, Context context) {
        int version = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    // Drops the first numberRemove digits of the number, if it has more digits than that
    public static int removeFirstDigits(int number, int numberRemove) {
        String s = Integer.toString(number);
        return s.length() != 0 && s.length() > numberRemove ? Integer.parseInt(s.substring(numberRemove)) : number;
    }

    /**
     * Drops the first two digits of the player's versionCode, so 21234 becomes 234; a missing
     * player gives -1, which stays -1.
     */
    public int getLandariaRealBuildNumber() {
        return removeFirstDigits(getBuildVersion(Utils.PACKAGE_LANDARIA_PLAYER,
                this), 2);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view's tag: the two option rows are registered in onCreate, and
        // anything else (the install button or the player card) falls through to the last two
        // branches.
        Object tag = v.getTag();
        if ("linear_themed_icon".equals(tag))
            toggleThemedIcon();
        else if ("linear_hide_skin_icon".equals(tag))
            toggleSkinIcon();
        else if (isLandariaInstalled && !isNeedUpdate)
            openLandariaPlayer();
        else
            Utils.openPlayStore(this);
    }

    public abstract int getLeftImageId();

    /**
     * Looks a string up by name in this package and returns 0 when no such name exists.
     */
    protected int getTextId(String text) {
        Resources resources = getResources();
        return resources.getIdentifier(text, "string", getPackageName());
    }

    @SuppressWarnings("deprecation")
    protected int getColor(String color) {
        Resources resources = getResources();
        return resources.getColor(resources.getIdentifier(color, "color",
                getPackageName()));
    }

    protected void openLandariaPlayer() {
        // Uses the player's launcher intent; NEW_TASK with CLEAR_TASK starts it in a fresh task,
        // and the "openMenu" extra is passed for the player to read.
        Intent intent = getPackageManager().getLaunchIntentForPackage(
                Utils.PACKAGE_LANDARIA_PLAYER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("openMenu", true);
        startActivity(intent);
    }

    protected void toggleSkinIcon() {
        // Flips the stored value and commits it synchronously before changing the component, so
        // the preference and checkbox match the new state.
        boolean hideIcon = !mPrefs.getBoolean(PREF_HIDE_SKIN_ICON, false);
        mPrefs.edit().putBoolean(PREF_HIDE_SKIN_ICON, hideIcon).commit();
        checkHideIcon.setChecked(hideIcon);
        PackageManager pm = getPackageManager();

        // Disables or enables the concrete subclass's own component, which removes or restores its
        // launcher entry; DONT_KILL_APP keeps this process alive while the setting changes.
        pm.setComponentEnabledSetting(new ComponentName(this, getClass()),
                hideIcon ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    protected void toggleThemedIcon() {
        // Unlike the hide option, a true value here enables a component: RedirActivity gets its
        // launcher entry when the themed icon is turned on.
        boolean enable = !mPrefs.getBoolean(PREF_THEMED_ICON, false);
        mPrefs.edit().putBoolean(PREF_THEMED_ICON, enable).commit();
        checkThemedIcon.setChecked(enable);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, RedirActivity.class),
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }

    public abstract int getTargetBuildVersion();

    public abstract int getActionBarIcon();

    public abstract CharSequence getActionBarTitle();

    public abstract int getSubtitleNotInstalledTextId();

    public abstract CharSequence getSubtitleInstalledText();

    public abstract int getCheckboxCreateIconTextId();

    public abstract int getCheckboxHideIconTextId();

    public abstract int getTextHideIconTextId();

    public abstract String getButtonOpenText();

    @Override
    @SuppressLint("SetTextI18n")
    protected void onStart() {
        super.onStart();

        isLandariaInstalled = Utils.isAppInstalled(this, Utils.PACKAGE_LANDARIA_PLAYER);
        // Computed even when the player is missing; then the build number is -1, but the
        // not-installed branch below wins because it is checked first.
        isNeedUpdate = getLandariaRealBuildNumber() < getTargetBuildVersion();

        String progressTemplate, buttonInstallText;
        int noteText;
        int progress;
        boolean imageOkVisible;

        // Three states: missing gives 50%, a "download" button and a visible note; installed but
        // older than the target gives 50% and "update"; installed and current gives 100%, the
        // subclass's open text and the check mark on the player card.
        if (isLandariaInstalled) {

            if (isNeedUpdate) {
                noteText = getTextId("need_update");
                buttonInstallText = getString(getTextId("update"));
                progressTemplate = "dr_sleep_seek_50_lib";
                progress = 50;
                imageOkVisible = false;
                textNote.setVisibility(View.GONE);
                textDescription.setText(getSubtitleNotInstalledTextId());
            } else {
                noteText = getTextId("installed");
                buttonInstallText = getButtonOpenText();
                progressTemplate = "dr_sleep_seek_100_lib";
                progress = 100;
                imageOkVisible = true;
                textNote.setVisibility(View.GONE);
                textDescription.setText(getSubtitleInstalledText());
            }
        } else {
            progressTemplate = "dr_sleep_seek_50_lib";
            noteText = getTextId("not_installed");
            buttonInstallText = getString(getTextId("download"));
            progress = 50;
            imageOkVisible = false;
            textNote.setVisibility(View.VISIBLE);
            textDescription.setText(getSubtitleNotInstalledTextId());
        }
        buttonInstall.setText(buttonInstallText);
        // The title_progress string is formatted with the progress number and then "%" is
        // appended, so 50 shows as the formatted text followed by "%".
        String textProgress = getString(getTextId("title_progress"), progress);
        textTitle.setText(textProgress + "%");

        // Loads the 50% or 100% layered drawable by name and tints only its progress layer;
        // SRC_ATOP colors just the pixels the layer already paints.
        LayerDrawable ld = (LayerDrawable) getResources().getDrawable(
                getResources().getIdentifier(progressTemplate, "drawable", getPackageName()));

        Drawable progressDrawable = ld.findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(getColor("progress_lib"), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(ld);
        progressBar.setProgress(progress);

        int sideMargin = getResources().getDimensionPixelSize(
                getResources().getIdentifier("margin_side_lib", "dimen", getPackageName()));
        // Two cards share the screen width with 3 × sideMargin of margins in total (outer margins
        // of sideMargin, a gap of two halves): a 1080 px screen with sideMargin 32 gives 540 - 48
        // = 492 px per card, 492 - 40 = 452 px image width at density 2, and (int)(452 *
        // 0.4868421) = 220 px image height.
        int itemViewWidth = (getScreenWidth() / 2) - (sideMargin * 3 / 2);
        int itemImageWidth = itemViewWidth - convertDpToPixels(getResources(), 20);
        int itemContentHeight = (int) (itemImageWidth * HEIGHT_TO_WIDTH_IMAGE_ITEM_PROPORTION);
        // onStart runs on every return to the screen, so old cards are removed first; otherwise
        // each visit would add two more.
        gridLayout.removeAllViews();

        // The first card stands for this skin: it is always marked selected and has no click
        // listener.
        createItemView(itemViewWidth, getLeftImageId(),
                getActionBarTitle(), getTextId("installed"), true, null, gridLayout, sideMargin, sideMargin / 2, itemContentHeight);
        // The second card stands for the player; its click goes to onClick and then to the open or
        // store branch, and its check mark shows only when the player is current.
        createItemView(itemViewWidth,
                getResources().getIdentifier("google_play_2_lib", "drawable", getPackageName()),
                getText(getTextId("landaria_player")), noteText, imageOkVisible, this, gridLayout, sideMargin / 2, sideMargin, itemContentHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, and later every view, is found by resource name and tag rather than by
        // generated ids.
        setContentView(getResources().getIdentifier("main_layout_lib", "layout", getPackageName()));
        mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            int actionBarIcon = getActionBarIcon();
            // A subclass that returns 0 gets no icon set here.
            if (actionBarIcon != 0)
                actionBar.setIcon(actionBarIcon);
            actionBar.setTitle(getActionBarTitle());
        }
        View decorView = getWindow().getDecorView();
        buttonInstall = decorView.findViewWithTag("buttonInstall");
        buttonInstall.setOnClickListener(this);
        textDescription = decorView.findViewWithTag("textDescription");
        textDescription.setMovementMethod(LinkMovementMethod.getInstance());
        textTitle = decorView.findViewWithTag("textTitle");
        textNote = decorView.findViewWithTag("textNote");
        progressBar = decorView.findViewWithTag("seekProgress");
        gridLayout = decorView.findViewWithTag("gridLayout");
        // The grid is rebuilt in every onStart, so restoring its saved state is turned off.
        gridLayout.setSaveEnabled(false);
        checkThemedIcon = decorView.findViewWithTag("toggle_themed_icon");
        checkHideIcon = decorView.findViewWithTag("hide_skin_icon");

        // The checkboxes only mirror the preferences; their values change through the row clicks
        // handled in onClick.
        checkThemedIcon.setChecked(mPrefs.getBoolean(PREF_THEMED_ICON, false));
        checkHideIcon.setChecked(mPrefs.getBoolean(PREF_HIDE_SKIN_ICON, false));
        decorView.findViewWithTag("linear_themed_icon").setOnClickListener(this);
        decorView.findViewWithTag("linear_hide_skin_icon").setOnClickListener(this);
        TextView textThemedIcon = decorView.findViewWithTag("text_themed_icon");
        TextView textHideIcon = decorView.findViewWithTag("text_hide_skin_icon");
        textThemedIcon.setText(getCheckboxCreateIconTextId());
        textHideIcon.setText(getCheckboxHideIconTextId());
        TextView textHide = decorView.findViewWithTag("textHide");
        textHide.setText(getTextHideIconTextId());
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding: 20 dp at density 2.0 gives 40
     * px, at density 1.5 gives 30 px.
     */
    public static int convertDpToPixels(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }

    /**
     * Builds one card: margin layout params from the parent with the computed width, the item
     * layout inflated without a parent, and the image height forced to the precomputed value.
     */
    private void createItemView(int itemWidth, int imageResId, CharSequence title,
                                int subtitleId,
                                boolean isSelected, View.OnClickListener onClickListener, ViewGroup parentView, int marginLeft, int marginRight, int itemContentHeight) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parentView
                .generateLayoutParams(null);
        layoutParams.width = itemWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        View itemView = LayoutInflater.from(this).inflate(
                getResources().getIdentifier("item_cpa_game_lib", "layout", getPackageName()), null);
        itemView.setOnClickListener(onClickListener);
        itemView.setLayoutParams(layoutParams);

        ImageView imageGame = itemView.findViewWithTag("imageGame");
        imageGame.setImageResource(imageResId);
        imageGame.getLayoutParams().height = itemContentHeight;
        TextView textTitle = itemView.findViewWithTag("textTitle");
        textTitle.setText(title);
        TextView textProgress = itemView.findViewWithTag("textProgress");
        textProgress.setText(subtitleId);
        View imageOk = itemView.findViewWithTag("imageOk");
        // INVISIBLE rather than GONE keeps the check mark's space, so both cards lay out the same
        // whether or not they are selected.
        imageOk.setVisibility(
                isSelected ? View.VISIBLE : View.INVISIBLE);
        itemView.setSelected(isSelected);

        parentView.addView(itemView, layoutParams);
    }

    /**
     * Returns the default display's width in pixels.
     */
    private int getScreenWidth() {
        @SuppressWarnings("deprecation")
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.x;
    }
}
