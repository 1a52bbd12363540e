/*
 * Drives the sidebar end to end under Robolectric, with Device playing the phone: BegaBaa puts a
 * handle overlay on screen, a tap or swipe on it adds Bega's panel as a second overlay, and a tap
 * on a contact row adds a calling screen as a third. Each test first writes the state the app
 * reads (preferences, AppDataBaseHandler apps, ContactsHandler contacts, the device's contacts and
 * calls), then acts and checks the overlays, the started intents and the saved values. Closing a
 * window makes the app stop and start services through intents, which only take effect when
 * device.runServices runs. For this reason the tests call runServices before they look at the
 * handle again, and idle calls give delayed closes and slides time to finish.
 */
package com.fenlarex.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BegaTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh Device with its own
     * wallpaper and its own contacts and call-log providers.
     */
    private final Device device = new Device();
    private final Context app = device.app;

    /** The sidebar's contacts were picked, which needed the contacts permission. */
    @Before
    public void grantContacts() {
        // Device's contacts provider throws SecurityException on any query when READ_CONTACTS is
        // missing, so the grant has to come before the panel reads the contacts.
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Index 0 is BegaBaa's handle, because overlays() lists the windows oldest first and the
     * handle is added before any panel.
     */
    private View handle() {
        return device.overlays().get(0);
    }

    /** Starts BegaBaa and taps its handle; returns Bega's window. */
    private View openByTap() {
        // If BegaBaa already runs, runServices reuses its controller and only delivers another
        // start command, so callers may start it first.
        device.start(BegaBaa.class);
        // A move of 0 pixels between down and up is a tap, not a swipe, so this opens the panel
        // through the handle's click path.
        device.touch(handle(), 5, 5, 0);
        // A full second lets the panel's window be added and its opening run before index 1 is
        // read.
        device.idle(1000);
        return device.overlays().get(1);
    }

    /**
     * Casts without a check, so an id that is not a TextView fails with ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnTheHandleOpensThePanelAndATapOnAnAppStartsIt() {
        device.installApp("com.android.chrome", "Chrome");
        device.installApp("org.example.notes", "Notes");
        AppDataBaseHandler apps = new AppDataBaseHandler(app);
        apps.addApp(new ListItems("Notes", null, "org.example.notes"));
        apps.addApp(new ListItems("Chrome", null, "com.android.chrome"));
        BegaBaa first = device.start(BegaBaa.class);

        View window = openByTap();
        assertEquals(View.GONE, handle().getVisibility());
        // Opening the panel is expected to vibrate for 50 ms.
        assertEquals(50, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        RecyclerView list = window.findViewById(R.id.recapp);
        assertEquals(2, list.getChildCount());
        assertEquals("Notes", text(list.getChildAt(0), R.id.name));
        assertEquals("Chrome", text(list.getChildAt(1), R.id.name));
        // The icon comes from the package manager, where installApp set a green ColorDrawable for
        // each installed package.
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.applogo)).getDrawable() != null);

        device.tapRow(list, 1);
        device.runServices();
        // installApp gave each package a launcher activity, so the started intent names Chrome's
        // package.
        assertEquals("com.android.chrome", shadowOf(device.app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, device.overlays().size());
        assertNotSame(first, device.running(BegaBaa.class));
        assertEquals(View.VISIBLE, handle().getVisibility());
    }

    @Test
    public void aTapOnAnAppNoLongerInstalledClosesThePanelAndStartsNothing() {
        // This package is never installed, so a tap on its row must close the panel without
        // starting anything.
        new AppDataBaseHandler(app).addApp(new ListItems("Gone", null, "org.example.gone"));
        device.tapRow((RecyclerView) openByTap().findViewById(R.id.recapp), 0);
        device.runServices();
        assertNull(shadowOf(device.app).getNextStartedActivity());
        assertEquals(1, device.overlays().size());
        assertEquals(View.VISIBLE, handle().getVisibility());
    }

    @Test
    public void theHandleIsTheIconOrAStripSizedFromItsSettings() {
        // The icon handle takes its vertical offset from "y" in the ICON preferences.
        app.getSharedPreferences(BegaBaa.ICON, Context.MODE_PRIVATE).edit().putInt("y", 40).commit();
        device.start(BegaBaa.class);
        WindowManager.LayoutParams icon = (WindowManager.LayoutParams) handle().getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, icon.gravity);
        assertEquals(40, icon.y);
        assertTrue(((ImageView) handle()).getDrawable() instanceof BitmapDrawable);
        // Stopping and then running services destroys this instance, so the next start builds a
        // new one that reads the changed preferences.
        app.stopService(new Intent(app, BegaBaa.class));
        device.runServices();

        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // "bool" false in ONOFF switches the handle from the icon to a plain strip.
        app.getSharedPreferences(BegaBaa.ONOFF, Context.MODE_PRIVATE).edit().putBoolean("bool", false).commit();
        device.start(BegaBaa.class);
        WindowManager.LayoutParams strip = (WindowManager.LayoutParams) handle().getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.TOP, strip.gravity);
        // Without NOIC values the strip is an eighth of the screen width, using integer division;
        // for example, 480 pixels gives 480 / 4 = 120, then 120 / 2 = 60.
        assertEquals(width / 4 / 2, strip.width);
        assertEquals(height, strip.height);
        // With TOP gravity, an offset of half the height starts the strip halfway down the screen.
        assertEquals(height / 2, strip.y);
        app.stopService(new Intent(app, BegaBaa.class));
        device.runServices();

        // Values saved in NOIC replace all three defaults.
        app.getSharedPreferences(BegaBaa.NOIC, Context.MODE_PRIVATE).edit().putInt("width", 30).putInt("height", 200).putInt("y", 10).commit();
        device.start(BegaBaa.class);
        strip = (WindowManager.LayoutParams) handle().getLayoutParams();
        assertEquals(30, strip.width);
        assertEquals(200, strip.height);
        assertEquals(10, strip.y);
    }

    @Test
    public void aSwipeOpensTheLayoutOfTheChosenStyleAndATapTheDoorLayout() {
        device.start(BegaBaa.class);
        // Down at x 20 and up at x -60 is an 80-pixel leftward move, which counts as a
        // right-to-left swipe.
        device.touch(handle(), 20, 5, -80);
        device.idle(1000);
        assertEquals(2, device.overlays().size());
        View people = device.overlays().get(1).findViewById(R.id.people);
        // In the default layout, the people list sits to the left of the apps list.
        assertEquals(R.id.apps, ((RelativeLayout.LayoutParams) people.getLayoutParams()).getRule(RelativeLayout.LEFT_OF));
        // The layout style is written while this panel is open and only takes effect when the
        // panel opens next, after the close below.
        app.getSharedPreferences(Bega.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        device.overlays().get(1).findViewById(R.id.backg).performClick();
        // The wait of 1.5 s covers the close. runServices then restarts the handle, so the next
        // swipe reaches a live BegaBaa.
        device.idle(1500);
        device.runServices();
        device.touch(handle(), 20, 5, -80);
        device.idle(1000);
        people = device.overlays().get(1).findViewById(R.id.people);
        // Style 2 aligns the people list to the parent's left edge instead.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) people.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
    }

    @Test
    public void theBackgroundIsTheBlurredWallpaperOrABlackLayer() {
        // These are the same "gradi" file and "wewe" key that SetBackgroundActivity writes; 0.6
        // becomes the alpha of a black layer.
        app.getSharedPreferences("gradi", Context.MODE_PRIVATE).edit().putFloat("wewe", 0.6f).commit();
        ImageView background = openByTap().findViewById(R.id.backg2);
        assertEquals(0.6f, background.getAlpha(), 0.001f);
        assertEquals(Color.BLACK, ((ColorDrawable) background.getBackground()).getColor());
        // With blur off, the layer has only a color and no image.
        assertNull(background.getDrawable());
        background.getRootView().findViewById(R.id.backg).performClick();
        device.idle(1500);
        device.runServices();

        // Turning on "bool" in the "blur" preferences makes the next opening show the blurred
        // wallpaper instead.
        app.getSharedPreferences("blur", Context.MODE_PRIVATE).edit().putBoolean("bool", true).commit();
        device.touch(handle(), 5, 5, 0);
        device.idle(1000);
        background = device.overlays().get(1).findViewById(R.id.backg2);
        // The 108x192 wallpaper is cut to 28x50, then blurred at twice that size.
        assertEquals(56, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertEquals(100, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());

        background.getRootView().findViewById(R.id.backg).performClick();
        device.idle(1500);
        // Device runs each AsyncTask inline, so the wallpaper is read again when runServices
        // restarts the sidebar service; with no wallpaper, the image is expected to hold a null
        // bitmap.
        device.setWallpaper(null);
        device.runServices();
        device.touch(handle(), 5, 5, 0);
        device.idle(1000);
        assertNull(((BitmapDrawable) ((ImageView) device.overlays().get(1).findViewById(R.id.backg2)).getDrawable()).getBitmap());
    }

    @Test
    public void aContactOpensItsCallsAndItsButtonsReachItAndGiveTheHandleBack() {
        // The stored number has a space, while the call log holds "555123" without one; the test
        // expects these calls to match.
        device.addContact(7, "Ann", "555 123");
        device.addCall("555123", CallLog.Calls.MISSED_TYPE, 1000L, 0);
        // A different number's call at 2000 must be left out, which leaves 3 rows for Ann.
        device.addCall("999", CallLog.Calls.INCOMING_TYPE, 2000L, 10);
        device.addCall("555123", CallLog.Calls.OUTGOING_TYPE, 3000L, 0);
        device.addCall("555123", CallLog.Calls.INCOMING_TYPE, 4000L, 42);
        // ci 7 ties the stored contact to the device contact with _id 7. The photo uri is null, so
        // its row shows the letter "A".
        new ContactsHandler(app).addContact(new ContactsListData("Ann", "", null, null, 7));

        // Each entry gives the button's id name, then the action and data the click must start.
        String[][] buttons = {
                {"mess", Intent.ACTION_VIEW, "sms:555123"},
                {"call", Intent.ACTION_CALL, "tel:555123"},
                {"whatsapp", Intent.ACTION_SENDTO, "smsto:555123"},
                {"dial", Intent.ACTION_DIAL, "tel:555123"}};
        for (String[] button : buttons) {
            View window = openByTap();
            RecyclerView people = window.findViewById(R.id.recpeo);
            assertEquals("A", text(people.getChildAt(0), R.id.letter));
            device.tapRow(people, 0);
            device.idle(1000);
            View calling = device.overlays().get(2);
            assertEquals("Ann", text(calling, R.id.name));
            assertEquals(View.GONE, calling.findViewById(R.id.nocall).getVisibility());
            RecyclerView calls = calling.findViewById(R.id.recents);
            // The rows come in date order 1000, 3000, 4000: missed, then outgoing, then incoming.
            assertEquals(3, calls.getChildCount());
            assertEquals("Missed", text(calls.getChildAt(0), R.id.inout));
            assertEquals("Out-Going", text(calls.getChildAt(1), R.id.inout));
            assertEquals("0 Sec", text(calls.getChildAt(1), R.id.time));
            assertEquals("In-Coming", text(calls.getChildAt(2), R.id.inout));
            assertEquals("42 Sec", text(calls.getChildAt(2), R.id.time));
            int red = app.getResources().getColor(R.color.red);
            assertEquals(red, ((TextView) calls.getChildAt(0).findViewById(R.id.inout)).getCurrentTextColor());
            // Missed and outgoing calls are both red; only incoming is green.
            assertEquals(red, ((TextView) calls.getChildAt(1).findViewById(R.id.inout)).getCurrentTextColor());
            assertEquals(app.getResources().getColor(R.color.green), ((TextView) calls.getChildAt(2).findViewById(R.id.inout)).getCurrentTextColor());

            // getIdentifier turns the entry's id name into its R.id value.
            calling.findViewById(app.getResources().getIdentifier(button[0], "id", app.getPackageName())).performClick();
            Intent started = shadowOf(device.app).getNextStartedActivity();
            assertEquals(button[1], started.getAction());
            assertEquals(button[2], started.getDataString());
            assertEquals(1, device.overlays().size());
            // runServices is needed before the handle shows as visible again.
            device.runServices();
            assertEquals(View.VISIBLE, handle().getVisibility());
        }
    }

    @Test
    public void aCallOfAnotherTypeShowsWithNoDirectionInGreen() {
        device.addContact(8, "Dee", "321");
        device.addCall("321", CallLog.Calls.REJECTED_TYPE, 1000L, 0);
        device.addCall("321", CallLog.Calls.INCOMING_TYPE, 2000L, 7);
        new ContactsHandler(app).addContact(new ContactsListData("Dee", "", null, null, 8));
        device.tapRow((RecyclerView) openByTap().findViewById(R.id.recpeo), 0);
        device.idle(1000);
        RecyclerView calls = device.overlays().get(2).findViewById(R.id.recents);
        assertEquals(2, calls.getChildCount());
        TextView rejected = calls.getChildAt(0).findViewById(R.id.inout);
        assertEquals("", rejected.getText().toString());
        assertEquals(app.getResources().getColor(R.color.green), rejected.getCurrentTextColor());
        assertEquals("In-Coming", text(calls.getChildAt(1), R.id.inout));
    }

    @Test
    public void aContactWithoutCallsShowsNoCallsAndBackClosesItsScreenAlone() {
        device.addContact(3, "Bob", "777");
        // "7770" is not "777", so the call log has no call for Bob and the nocall view appears.
        device.addCall("7770", CallLog.Calls.INCOMING_TYPE, 1000L, 5);
        new ContactsHandler(app).addContact(new ContactsListData("Bob", "", null, null, 3));
        View window = openByTap();
        device.tapRow((RecyclerView) window.findViewById(R.id.recpeo), 0);
        device.idle(1000);
        View calling = device.overlays().get(2);
        assertEquals(View.VISIBLE, calling.findViewById(R.id.nocall).getVisibility());
        assertEquals(0, ((RecyclerView) calling.findViewById(R.id.recents)).getChildCount());

        // Back on the calling screen removes only that screen; the panel stays as the same view at
        // index 1.
        calling.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(1000);
        List<View> overlays = device.overlays();
        assertEquals(2, overlays.size());
        assertEquals(window, overlays.get(1));
    }

    @Test
    public void backOrABackgroundTapClosesThePanelCountsAndRestartsBegaBaa() {
        View window = openByTap();
        BegaBaa opened = device.running(BegaBaa.class);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(1000);
        device.runServices();
        assertEquals(1, device.overlays().size());
        // MY_PREFS_NAME counts the closes under "back". This is a different file from
        // MY_PREFS_NAME2, whose "back" holds the layout style.
        assertEquals(1, app.getSharedPreferences(Bega.MY_PREFS_NAME, Context.MODE_PRIVATE).getInt("back", 0));
        assertNotSame(opened, device.running(BegaBaa.class));

        app.getSharedPreferences(Bega.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        device.touch(handle(), 5, 5, 0);
        device.idle(1000);
        device.overlays().get(1).findViewById(R.id.backg).performClick();
        device.idle(1000);
        // With style 2 the panel is still there after 1000 ms and gone by 1500 ms, so its sliding
        // close takes longer than a second.
        assertEquals(2, device.overlays().size());
        device.idle(500);
        device.runServices();
        assertEquals(1, device.overlays().size());
        assertEquals(2, app.getSharedPreferences(Bega.MY_PREFS_NAME, Context.MODE_PRIVATE).getInt("back", 0));
        assertEquals(View.VISIBLE, handle().getVisibility());
    }

    @Test
    public void aSecondBackOrTapWhileTheSlidingPanelClosesIsHarmless() {
        app.getSharedPreferences(Bega.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        View window = openByTap();
        // A second back press comes 100 ms into the slide, before the first close ends; exactly
        // one overlay must remain afterwards.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(100);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(1000);
        device.runServices();
        assertEquals(1, device.overlays().size());

        window = openByTap();
        window.findViewById(R.id.backg).performClick();
        device.idle(100);
        window.findViewById(R.id.backg).performClick();
        device.idle(1500);
        device.runServices();
        assertEquals(1, device.overlays().size());
        assertEquals(View.VISIBLE, handle().getVisibility());
    }

    @Test
    public void theTogglesShowTheDeviceAndSwitchIt() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting state: wifi on, bluetooth off, ringer normal, rotation off, auto-brightness on.
        // Each label must show this before its click.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        View window = openByTap();
        // The device has no camera flash feature, so opening the panel shows this toast.
        assertEquals("No Flash Available", ShadowToast.getTextOfLatestToast());

        // Each entry gives the clickable id, the label id, then the label text before and after
        // one click.
        String[][] toggles = {
                {"wifid", "wifit", "Wifi : On", "Wifi : Off"},
                {"blue", "bluet", "Bluetooth : Off", "Bluetooth : On"},
                {"sound", "soundt", "Sound : Normal", "Sound : Silent"},
                {"data", "datat", "Rotation : Off", "Rotation : On"},
                {"auto", "autot", "Auto-Brightness : On", "Auto-Brightness : Off"}};
        for (String[] toggle : toggles) {
            TextView label = window.findViewById(app.getResources().getIdentifier(toggle[1], "id", app.getPackageName()));
            assertEquals(toggle[2], label.getText().toString());
            window.findViewById(app.getResources().getIdentifier(toggle[0], "id", app.getPackageName())).performClick();
            assertEquals(toggle[3], label.getText().toString());
        }
        // The clicks must change the device's state as well as the labels.
        assertFalse(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Opening wireless settings also closes the panel. The next opening uses a direct tap
        // because BegaBaa is already running.
        window.findViewById(R.id.airo).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(device.app).getNextStartedActivity().getAction());
        assertEquals(1, device.overlays().size());
        device.runServices();
        device.touch(handle(), 5, 5, 0);
        device.idle(1000);
        device.overlays().get(1).findViewById(R.id.datause).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(device.app).getNextStartedActivity().getAction());
        assertEquals(1, device.overlays().size());
    }

    @Test
    public void theTorchTurnsOnWhereTheDeviceHasAFlash() {
        // Registering the flash feature and camera 0 gives the torch a camera to open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        View window = openByTap();
        TextView label = window.findViewById(R.id.flasht);
        // The label shows "Flash : Off" at first, but "Flash Light : ..." after each click.
        assertEquals("Flash : Off", label.getText().toString());
        window.findViewById(R.id.flash).performClick();
        assertEquals("Flash Light : On", label.getText().toString());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        window.findViewById(R.id.flash).performClick();
        assertEquals("Flash Light : Off", label.getText().toString());
    }

    @Test
    public void aContactWithAPhotoShowsItInsteadOfItsLetter() {
        device.addContact(4, "Cid", "42");
        String photo = device.addPhoto(4);
        // The photo uri comes from addPhoto, so the row is expected to hide its letter and show
        // the 8x8 photo.
        new ContactsHandler(app).addContact(new ContactsListData("Cid", "", null, photo, 4));
        View row = ((RecyclerView) openByTap().findViewById(R.id.recpeo)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.letter).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.applogo)).getDrawable() instanceof BitmapDrawable);
    }
}
