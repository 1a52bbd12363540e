/*
 * Covers the two settings screens reached from Home, SliderThree3 and SliderOne1, and the screens
 * they open: Theme, IconSetting, AppIconBackground and SetBackgroundActivity. A test clicks a
 * control, then checks the value saved to shared preferences. Where a sidebar service is running,
 * it also checks that the service was restarted or paused so the new value takes effect. Several
 * tests end by opening the sidebar panel and reading the saved setting back from its views.
 * fromHome and device.follow chain one screen to the next.
 */
package com.fenlarex.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenlarex.sidebar.Samanu.AppIconBackground;
import com.fenlarex.sidebar.Samanu.IconSetting;
import com.fenlarex.sidebar.Samanu.SetBackgroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Device device = new Device();
    private final Context app = device.app;

    /** Opens Home and follows one of its settings links. */
    private Activity fromHome(int link) {
        // Home is fully set up so its link is clickable, and the screen the link started is then
        // built through follow.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(link).performClick();
        return device.follow(home).get();
    }

    /**
     * Passes when the next activity the screen started has the given class as its component,
     * compared by class name.
     */
    private static void assertOpens(Activity screen, int button, Class<? extends Activity> opened) {
        screen.findViewById(button).performClick();
        assertEquals(opened.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The buttons that both settings screens have: favourite contacts asks for READ_CONTACTS, as
     * the screen's start did, until it is granted; then each button opens its screen.
     */
    private void assertButtonsOpenTheirScreens(Activity screen) {
        // Starting the screen has already asked for READ_CONTACTS before any button is clicked.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        // The user turns down the request that the screen's start made.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        screen.findViewById(R.id.btnFavoriteContact).performClick();
        // While the permission is refused, the contacts button asks again instead of opening the
        // contacts screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));

        // Only after the grant does the same button open SelectContactActivity.
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertOpens(screen, R.id.btnFavoriteContact, SelectContactActivity.class);
        assertOpens(screen, R.id.btnFavoriteApp, SelectFavoriteAppsActivity.class);
        assertOpens(screen, R.id.btnAppIconSetting, IconSetting.class);
        assertOpens(screen, R.id.btnBackground, SetBackgroundActivity.class);
        assertOpens(screen, R.id.btnAppBG, AppIconBackground.class);
        // The banner stays hidden on both settings screens.
        assertEquals(View.GONE, screen.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void sliderThree3ButtonsOpenTheirScreensAndContactsAskForThePermissionFirst() {
        Activity screen = fromHome(R.id.laySetting1);
        assertTrue(screen instanceof SliderThree3);
        assertButtonsOpenTheirScreens(screen);
        // Only the three-panel screen has a style button, so it is checked outside the shared
        // helper.
        assertOpens(screen, R.id.btnStyle, Theme.class);
    }

    @Test
    public void sliderOne1ButtonsOpenTheirScreensAndContactsAskForThePermissionFirst() {
        Activity screen = fromHome(R.id.laySetting2);
        assertTrue(screen instanceof SliderOne1);
        assertButtonsOpenTheirScreens(screen);
    }

    private int saved(String prefs, String key) {
        // A missing key reads as 0, so here a saved 0 and no save look the same.
        return app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void sliderOne1ChoosesThePanelAndRestartsARunningSingleBaaSoItApplies() {
        // The one-panel sidebar is already running, so a change of panel must restart it to apply.
        SingleBaa running = device.start(SingleBaa.class);
        Activity screen = fromHome(R.id.laySetting2);
        CheckBox apps = screen.findViewById(R.id.checkBox);
        CheckBox contacts = screen.findViewById(R.id.checkBox2);
        // The apps panel is checked by default.
        assertTrue(apps.isChecked());

        contacts.performClick();
        device.runServices();
        // The two boxes exclude each other: checking contacts unchecks apps.
        assertFalse(apps.isChecked());
        // Contacts is saved as 2, and apps as 1, as the next test shows.
        assertEquals(2, saved(SliderOne1.MY_PREFS_NAME2, "back"));
        // A different instance shows the service was restarted and not left as it was.
        assertNotSame(running, device.running(SingleBaa.class));
        device.touch(device.overlays().get(0), 5, 5, 0);
        // The reopened panel now lists contacts through ContactSlider1Adp.
        assertTrue(((RecyclerView) device.overlays().get(1).findViewById(R.id.recapp)).getAdapter() instanceof ContactSlider1Adp);
    }

    @Test
    public void sliderOne1SavesTheChoiceAloneWhenSingleBaaIsStoppedAndStopsBegaBaa() {
        // Only BegaBaa runs here, and choosing a panel stops it without starting SingleBaa.
        device.start(BegaBaa.class);
        Activity screen = fromHome(R.id.laySetting2);
        CheckBox apps = screen.findViewById(R.id.checkBox);
        ((CheckBox) screen.findViewById(R.id.checkBox2)).performClick();
        device.runServices();
        assertFalse(apps.isChecked());
        assertEquals(2, saved(SliderOne1.MY_PREFS_NAME2, "back"));
        assertFalse(device.isRunning(BegaBaa.class));
        assertFalse(device.isRunning(SingleBaa.class));

        apps.performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBox2)).isChecked());
        // Choosing apps again saves 1 and unchecks contacts.
        assertEquals(1, saved(SliderOne1.MY_PREFS_NAME2, "back"));
    }

    @Test
    public void themeSavesTheStyleAndRestartsBegaBaaOnlyWhenItRuns() {
        Activity three = fromHome(R.id.laySetting1);
        three.findViewById(R.id.btnStyle).performClick();
        Activity screen = device.follow(three).get();
        SwitchCompat oneSider = screen.findViewById(R.id.switchOneSiderMenus);
        SwitchCompat door = screen.findViewById(R.id.switchDoorMenu);
        // The one-sider style is checked by default.
        assertTrue(oneSider.isChecked());

        door.performClick();
        device.runServices();
        assertFalse(oneSider.isChecked());
        // The door style is saved as 2 in Theme's file, and with no BegaBaa running nothing is
        // started.
        assertEquals(2, saved(Theme.MY_PREFS_NAME, "back"));
        assertFalse(device.isRunning(BegaBaa.class));

        // Once BegaBaa runs, a style change restarts it, and the one-sider style is saved as 1.
        BegaBaa running = device.start(BegaBaa.class);
        oneSider.performClick();
        device.runServices();
        assertFalse(door.isChecked());
        assertEquals(1, saved(Theme.MY_PREFS_NAME, "back"));
        assertNotSame(running, device.running(BegaBaa.class));

        // Back finishes the Theme screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void iconSettingPausesTheSidebarAndSavesTheHandleItUsesAfterwards() {
        // BegaBaa runs before the icon screen opens, and opening that screen stops BegaBaa.
        device.start(BegaBaa.class);
        Activity three = fromHome(R.id.laySetting1);
        three.findViewById(R.id.btnAppIconSetting).performClick();
        ActivityController<? extends Activity> controller = device.follow(three);
        IconSetting screen = (IconSetting) controller.get();
        device.runServices();
        assertFalse(device.isRunning(BegaBaa.class));

        // While IconSetting is in front, its draggable handle is the only overlay.
        View handle = device.overlays().get(0);
        long now = SystemClock.uptimeMillis();
        // Down at y 100, move to y 130 and up at 130 drag the handle 30 pixels down, and 30 is
        // what ends up saved under y.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 5, 130, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 5, 130, 0));
        assertEquals(30, saved(IconSetting.ICON, "y"));

        ((SwitchCompat) screen.findViewById(R.id.switchTrunOn)).performClick();
        // Turning the switch off saves false under bool, still leaves exactly one overlay and
        // shows the layToucherIcon controls.
        assertFalse(app.getSharedPreferences(IconSetting.ONOFF, Context.MODE_PRIVATE).getBoolean("bool", true));
        assertEquals(1, device.overlays().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layToucherIcon).getVisibility());
        ((SeekBar) screen.findViewById(R.id.seekTouchHeight)).setProgress(200);
        ((SeekBar) screen.findViewById(R.id.seekTochWidth)).setProgress(20);
        ((SeekBar) screen.findViewById(R.id.seekTouchPosition)).setProgress(60);
        // Each seek bar sets the overlay strip's height, width or y and saves the same number in
        // the NOIC file, so progress 200 becomes a height of 200.
        WindowManager.LayoutParams strip = (WindowManager.LayoutParams) device.overlays().get(0).getLayoutParams();
        assertEquals(200, strip.height);
        assertEquals(20, strip.width);
        assertEquals(60, strip.y);
        assertEquals(200, saved(IconSetting.NOIC, "height"));
        assertEquals(20, saved(IconSetting.NOIC, "width"));
        assertEquals(60, saved(IconSetting.NOIC, "y"));

        // Pausing the settings screen brings BegaBaa back with a single overlay at the top right,
        // sized from the saved width of 20 and height of 200.
        controller.pause();
        device.runServices();
        assertTrue(device.isRunning(BegaBaa.class));
        assertEquals(1, device.overlays().size());
        WindowManager.LayoutParams handleParams = (WindowManager.LayoutParams) device.overlays().get(0).getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.TOP, handleParams.gravity);
        assertEquals(20, handleParams.width);
        assertEquals(200, handleParams.height);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appIconBackgroundSavesTheColourThatTheAppPanelUses() {
        // NATIVE graphics mode gives real bitmaps, so a pixel colour can be read from the panel
        // below.
        Activity one = fromHome(R.id.laySetting2);
        one.findViewById(R.id.btnAppBG).performClick();
        Activity screen = device.follow(one).get();
        ImageView wallpaper = screen.findViewById(R.id.blurimage);
        assertEquals(108, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getWidth());
        // No colour is marked as chosen yet.
        assertNull(((ImageView) screen.findViewById(R.id.imgColor2)).getDrawable());

        // Picking the second colour saves the resource id of orange and sets stat to 1.
        screen.findViewById(R.id.roundColor2).performClick();
        assertEquals(R.color.orange, saved(AppIconBackground.ICBA, "resource"));
        assertEquals(1, saved(AppIconBackground.ICBA, "stat"));
        // The screen restarts, and the new instance marks the second colour but not the first.
        screen = device.follow(screen).get();
        assertTrue(((ImageView) screen.findViewById(R.id.imgColor2)).getDrawable() != null);
        assertNull(((ImageView) screen.findViewById(R.id.imgColor1)).getDrawable());

        // A stored Chrome favourite gives the app panel one row to check.
        new AppDataBaseHandler(app).addApp(new ListItems("Chrome", null, "com.android.chrome"));
        device.start(SingleBaa.class);
        device.touch(device.overlays().get(0), 5, 5, 0);
        View row = ((RecyclerView) device.overlays().get(1).findViewById(R.id.recapp)).getChildAt(0);
        // The first row's icon square is filled with the saved orange, sampled at pixel 50,50.
        int square = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.applogo)).getDrawable()).getBitmap().getPixel(50, 50);
        assertEquals(app.getResources().getColor(R.color.orange), square);
    }

    @Test
    public void setBackgroundSavesWhatThePanelsShowAndShowsItAgain() {
        Activity one = fromHome(R.id.laySetting2);
        one.findViewById(R.id.btnBackground).performClick();
        Activity screen = device.follow(one).get();
        ((SwitchCompat) screen.findViewById(R.id.switchBlur)).performClick();
        ((SeekBar) screen.findViewById(R.id.seekDark)).setProgress(40);
        // The blur switch saves to the blur file, and the darkness bar saves progress divided by
        // 100, so 40 becomes 0.4 under wewe.
        assertTrue(app.getSharedPreferences("blur", Context.MODE_PRIVATE).getBoolean("bool", false));
        assertEquals(0.4f, app.getSharedPreferences("gradi", Context.MODE_PRIVATE).getFloat("wewe", 0), 0.001f);

        // Opening the screen again from the same settings screen shows both saved values.
        one.findViewById(R.id.btnBackground).performClick();
        screen = device.follow(one).get();
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchBlur)).isChecked());
        assertEquals(40, ((SeekBar) screen.findViewById(R.id.seekDark)).getProgress());
        ((SwitchCompat) screen.findViewById(R.id.switchBlur)).performClick();

        // Blur was switched back off just before, so the panel's background view takes the saved
        // 0.4 as its alpha.
        device.start(SingleBaa.class);
        device.touch(device.overlays().get(0), 5, 5, 0);
        assertEquals(0.4f, device.overlays().get(1).findViewById(R.id.backg2).getAlpha(), 0.001f);
    }
}
