/*
 * Exercises Home's controls for the two sidebar services: the switches for the three-panel BegaBaa
 * and the one-panel SingleBaa, the AnimCheckBox that turns the chosen one off and on, the settings
 * links and the ad banners. Clicks save the choice under which in Home.SERVICE preferences and
 * start or stop a service. Each click is followed by device.runServices before isRunning or the
 * overlays are checked. open() also drains the main looper, so work that Home posts while starting
 * has run before anything is read.
 */
package com.fenlarex.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Device device = new Device();

    private Home open() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs the work Home posted during startup, such as saving the default apps, before a test
        // reads views or the store.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void switchesRunOneSidebarAtATimeAndHomeShowsWhichRuns() {
        Home home = open();
        SwitchCompat three = home.findViewById(R.id.sqitchmain);
        SwitchCompat one = home.findViewById(R.id.sqitchmain2);

        three.performClick();
        device.runServices();
        // The three-panel switch saves 3, and the one-panel switch below saves 1.
        assertEquals(3, home.getSharedPreferences(Home.SERVICE, Context.MODE_PRIVATE).getInt("which", 0));
        assertTrue(device.isRunning(BegaBaa.class));
        // While BegaBaa runs, its first overlay is an ImageView.
        assertTrue(device.overlays().get(0) instanceof ImageView);

        one.performClick();
        device.runServices();
        // Turning one switch on clears the other, so at most one sidebar runs at a time.
        assertFalse(three.isChecked());
        assertFalse(device.isRunning(BegaBaa.class));
        assertTrue(device.isRunning(SingleBaa.class));
        assertEquals(1, home.getSharedPreferences(Home.SERVICE, Context.MODE_PRIVATE).getInt("which", 0));
        // Only SingleBaa's handle remains, because BegaBaa's overlay went when that service
        // stopped.
        assertEquals(1, device.overlays().size());

        // A second Home reads the saved choice back into both switches and the checkbox.
        Home again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.sqitchmain2)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sqitchmain)).isChecked());
        assertTrue(((AnimCheckBox) again.findViewById(R.id.checkBox)).isChecked());

        ((SwitchCompat) again.findViewById(R.id.sqitchmain2)).performClick();
        // Switching off the running sidebar stops it and leaves no overlays at all.
        device.runServices();
        assertFalse(device.isRunning(SingleBaa.class));
        assertTrue(device.overlays().isEmpty());
    }

    @Test
    public void checkboxTurnsTheChosenSidebarOffAndOn() {
        Home home = open();
        ((SwitchCompat) home.findViewById(R.id.sqitchmain2)).performClick();
        device.runServices();
        AnimCheckBox checkBox = home.findViewById(R.id.checkBox);

        // Unchecking stops whichever sidebar is chosen and reports it in a toast.
        checkBox.performClick();
        device.runServices();
        assertFalse(device.isRunning(SingleBaa.class));
        assertEquals("SideBar is turned OFF", ShadowToast.getTextOfLatestToast());

        checkBox.performClick();
        device.runServices();
        // Checking again restarts the saved choice, here the one-panel sidebar, and not BegaBaa.
        assertTrue(device.isRunning(SingleBaa.class));
        assertFalse(device.isRunning(BegaBaa.class));
        assertTrue(((SwitchCompat) home.findViewById(R.id.sqitchmain2)).isChecked());
        assertEquals("SideBar with 1 panel is turned ON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkboxStartsTheThreePanelSidebarWhenNoneWasChosen() {
        Home home = open();
        ((AnimCheckBox) home.findViewById(R.id.checkBox)).performClick();
        device.runServices();
        assertTrue(device.isRunning(BegaBaa.class));
        assertTrue(((SwitchCompat) home.findViewById(R.id.sqitchmain)).isChecked());
        assertEquals("SideBar with 3 panels is turned ON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchSavesTheFiveDefaultAppsOnce() {
        open();
        // Opening Home twice shows the defaults are written only when the store is empty, so they
        // are not duplicated.
        open();
        List<String> names = new ArrayList<>();
        for (ListItems item : new AppDataBaseHandler(device.app).getAllApps()) {
            names.add(item.getName());
        }
        assertEquals(List.of("Chrome", "Map", "Youtube", "Gmail", "PlayStore"), names);
    }

    @Test
    public void settingsLinksOpenTheSettingsScreens() {
        Home home = open();
        home.findViewById(R.id.laySetting1).performClick();
        // laySetting1 leads to SliderThree3, and laySetting2 leads to SliderOne1.
        assertEquals(SliderThree3.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.laySetting2).performClick();
        assertEquals(SliderOne1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerFallsBackToMoPubWhichStaysHidden() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the first banner container and the MoPub view end up GONE.
        assertEquals(View.GONE, controller.get().findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.mopUpAdview).getVisibility());
        // Taking Home through pause, stop and destroy checks that teardown after the banner setup
        // completes without throwing.
        controller.pause().stop().destroy();
    }
}
