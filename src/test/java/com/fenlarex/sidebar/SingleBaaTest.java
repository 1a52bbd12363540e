/*
 * Tests the one-panel sidebar service SingleBaa: its handle overlay, the panel window it opens as
 * a second overlay, and what a tap inside the panel starts. openByTap taps the handle and returns
 * the panel, and counter reads the back value in MY_PREFS_NAME, which goes up by one on each
 * opening. What the panel shows and how its background looks come from preferences written before
 * the service starts or runs again. A back value of 2 in MY_PREFS_NAME2 selects contacts, and the
 * blur and gradi files set the background.
 */
package com.fenlarex.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SingleBaaTest {

    private final Device device = new Device();
    private final Context app = device.app;

    /**
     * The handle is the first overlay, and once the panel opens, the panel is the second.
     */
    private View handle() {
        return device.overlays().get(0);
    }

    /** Taps SingleBaa's handle; returns the panel's window. */
    private View openByTap() {
        device.touch(handle(), 5, 5, 0);
        // Lets the panel's opening complete before its window is read.
        device.idle(500);
        return device.overlays().get(1);
    }

    private int counter() {
        return app.getSharedPreferences(SingleBaa.MY_PREFS_NAME, Context.MODE_PRIVATE).getInt("back", 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOpensTheAppsAndATapOnAnAppStartsIt() {
        device.installApp("org.example.notes", "Notes");
        new AppDataBaseHandler(app).addApp(new ListItems("Notes", null, "org.example.notes"));
        SingleBaa opened = device.start(SingleBaa.class);

        View window = openByTap();
        assertEquals(View.GONE, handle().getVisibility());
        // Opening the panel vibrates for 50 milliseconds.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, counter());
        RecyclerView list = window.findViewById(R.id.recapp);
        assertEquals(1, list.getChildCount());
        ImageView square = list.getChildAt(0).findViewById(R.id.applogo);
        // With no icon colour chosen, the square is filled with bg_screen2.
        assertEquals(app.getResources().getColor(R.color.bg_screen2), ((BitmapDrawable) square.getDrawable()).getBitmap().getPixel(50, 50));

        // Tapping the row starts the app's package and shows "opening" with its name and icon.
        device.tapRow(list, 0);
        assertEquals("org.example.notes", shadowOf(device.app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("opening Notes", ((TextView) window.findViewById(R.id.textse)).getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(R.id.acb).getVisibility());
        assertTrue(((ImageView) window.findViewById(R.id.iconse)).getDrawable() != null);
        // After the wait the panel closes and the service restarts, leaving only the new
        // instance's handle.
        device.idle(2000);
        device.runServices();
        assertEquals(1, device.overlays().size());
        assertNotSame(opened, device.running(SingleBaa.class));
    }

    @Test
    public void aTapOnAnAppNoLongerInstalledLeavesThePanelOpen() {
        // The stored favourite names a package that is not installed, so there is nothing to
        // launch.
        new AppDataBaseHandler(app).addApp(new ListItems("Gone", null, "org.example.gone"));
        device.start(SingleBaa.class);
        device.tapRow((RecyclerView) openByTap().findViewById(R.id.recapp), 0);
        device.idle(2000);
        assertNull(shadowOf(device.app).getNextStartedActivity());
        // Nothing was started, and both the handle and the panel remain.
        assertEquals(2, device.overlays().size());
    }

    @Test
    public void aSwipeOpensTheContactsWhenChosenAndATapOnOneViewsIt() {
        // Contacts are chosen before the service starts, so the panel lists them.
        app.getSharedPreferences(SingleBaa.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        new ContactsHandler(app).addContact(new ContactsListData("Dee", "", null, null, 12));
        device.start(SingleBaa.class);

        // Unlike the plain taps, this touch passes a movement of -80, and it still opens the
        // panel.
        device.touch(handle(), 20, 5, -80);
        device.idle(500);
        RecyclerView list = device.overlays().get(1).findViewById(R.id.recapp);
        // Each row shows the contact's first letter and name.
        assertEquals("D", ((TextView) list.getChildAt(0).findViewById(R.id.letter)).getText().toString());
        assertEquals("Dee", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        device.tapRow(list, 0);
        Intent view = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Viewing uses the contacts URI with the stored id, 12.
        assertEquals("content://com.android.contacts/contacts/12", view.getDataString());
        device.runServices();
        // The panel closes and the handle is visible again.
        assertEquals(1, device.overlays().size());
        assertEquals(View.VISIBLE, handle().getVisibility());
    }

    @Test
    public void backOrABackgroundTapClosesThePanelAndEachOpeningCounts() {
        // The counter starts at 6 to show that an opening adds to the saved value and does not
        // reset it.
        app.getSharedPreferences(SingleBaa.MY_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("back", 6).commit();
        device.start(SingleBaa.class);
        // The back key closes the panel.
        openByTap().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.idle(300);
        device.runServices();
        assertEquals(1, device.overlays().size());
        assertEquals(7, counter());

        // Switching to contacts between openings does not stop each opening from counting.
        app.getSharedPreferences(SingleBaa.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        // A click on the backg view behind the list closes the panel too.
        openByTap().findViewById(R.id.backg).performClick();
        device.idle(300);
        device.runServices();
        assertEquals(1, device.overlays().size());
        assertEquals(8, counter());
    }

    @Test
    public void theBackgroundIsTheBlurredWallpaperOrABlackLayer() {
        // With blur off, the background is a black layer whose alpha is the saved gradi value.
        app.getSharedPreferences("gradi", Context.MODE_PRIVATE).edit().putFloat("wewe", 0.3f).commit();
        device.start(SingleBaa.class);
        ImageView background = openByTap().findViewById(R.id.backg2);
        assertEquals(0.3f, background.getAlpha(), 0.001f);
        assertEquals(Color.BLACK, ((ColorDrawable) background.getBackground()).getColor());
        background.getRootView().findViewById(R.id.backg).performClick();
        device.idle(300);
        device.runServices();

        app.getSharedPreferences("blur", Context.MODE_PRIVATE).edit().putBoolean("bool", true).commit();
        app.getSharedPreferences(SingleBaa.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        device.runServices();
        background = openByTap().findViewById(R.id.backg2);
        // With blur on, the background becomes a bitmap drawable instead of the black layer.
        assertEquals(56, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());

        background.getRootView().findViewById(R.id.backg).performClick();
        device.idle(300);
        // With no wallpaper, the background's drawable holds no bitmap, and the panel still opens.
        device.setWallpaper(null);
        device.runServices();
        assertNull(((BitmapDrawable) ((ImageView) openByTap().findViewById(R.id.backg2)).getDrawable()).getBitmap());
    }
}
