/*
 * Drives the favourite-apps and favourite-contacts screens through Robolectric, then checks what
 * they store in AppDataBaseHandler and ContactsHandler and what their grids show. A test reaches a
 * screen either by building it directly or, through fromSettings, by clicking from Home into the
 * three-panel settings screen. After an action that ends a screen, device.follow supplies the
 * screen that comes next, so later asserts read views from that new instance and not the old one.
 * The shared Device field supplies the context, and the tests use it to install apps, add contacts
 * and read the sidebar's overlays.
 */
package com.fenlarex.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own Device and
     * nothing carries over through this field.
     */
    private final Device device = new Device();
    /**
     * Taken once from the device so that every database handler and preferences file below uses
     * the same context.
     */
    private final Context app = device.app;

    /** Opens Home, then the three-panel settings, then one of its buttons' screens. */
    private Activity fromSettings(int button) {
        // setup() takes Home through create, start and resume, so its views exist before the
        // settings link is clicked.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.laySetting1).performClick();
        // The click on laySetting1 started the three-panel settings screen, and follow returns it
        // built so that its buttons can be clicked.
        Activity settings = device.follow(home).get();
        settings.findViewById(button).performClick();
        return device.follow(settings).get();
    }

    /**
     * Reads the given TextView from each child the list has laid out, in child order, so a child's
     * index here matches its index in the list.
     */
    private static List<String> labels(RecyclerView list, int id) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return labels;
    }

    /**
     * Returned in the order getAllApps gives, so comparing against a list also checks the order in
     * which apps were stored.
     */
    private List<String> storedApps() {
        List<String> names = new ArrayList<>();
        for (ListItems item : new AppDataBaseHandler(app).getAllApps()) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void aTappedAppIsStoredAndADeletedOneRemoved() {
        // Chrome is installed so the test can show a stored app kept out of the offered grid and
        // returning to it once deleted.
        device.installApp("com.android.chrome", "Chrome");
        device.installApp("org.example.notes", "Notes");
        Activity screen = fromSettings(R.id.btnFavoriteApp);
        RecyclerView all = screen.findViewById(R.id.rviewAllApplications);
        RecyclerView stored = screen.findViewById(R.id.rviewSelectedApps);
        // The grid shapes are pinned: three columns for the apps on the device and two for the
        // stored favourites.
        assertEquals(3, ((GridLayoutManager) all.getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) stored.getLayoutManager()).getSpanCount());
        List<String> offered = labels(all, R.id.tvAppName);
        assertTrue(offered.contains("Notes"));
        // Chrome is one of the five defaults stored before this screen showed, so it is already a
        // favourite and is not offered.
        assertFalse(offered.contains("Chrome"));
        assertEquals(5, stored.getChildCount());

        // The child index equals the label's index because labels read the children in the same
        // order.
        all.getChildAt(offered.indexOf("Notes")).performClick();
        // Picking an app finishes the screen, and the next instance is followed to read the state
        // after the restart.
        assertTrue(screen.isFinishing());
        screen = device.follow(screen).get();
        // Notes is appended after the five defaults, so the store keeps insertion order.
        assertEquals(List.of("Chrome", "Map", "Youtube", "Gmail", "PlayStore", "Notes"), storedApps());
        assertFalse(labels((RecyclerView) screen.findViewById(R.id.rviewAllApplications), R.id.tvAppName).contains("Notes"));
        stored = screen.findViewById(R.id.rviewSelectedApps);
        assertEquals(6, stored.getChildCount());

        // Clicking the checkbox on the first stored row deletes that favourite, here Chrome, and
        // the screen is followed again.
        stored.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        screen = device.follow(screen).get();
        assertEquals(List.of("Map", "Youtube", "Gmail", "PlayStore", "Notes"), storedApps());
        // A deleted favourite is offered again in the all-apps grid.
        assertTrue(labels((RecyclerView) screen.findViewById(R.id.rviewAllApplications), R.id.tvAppName).contains("Chrome"));
    }

    @Test
    public void anEmptyStoreGetsTheFiveDefaultsFirst() {
        // Built directly and not through Home, so this screen alone must seed the empty store with
        // the defaults when it starts.
        Activity screen = Robolectric.buildActivity(SelectFavoriteAppsActivity.class).setup().get();
        assertEquals(List.of("Chrome", "Map", "Youtube", "Gmail", "PlayStore"), storedApps());
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.rviewSelectedApps)).getChildCount());
    }

    /** Taps the add button and answers the contact picker with the given contact. */
    private void pick(Activity screen, int contactId) {
        // The click is expected to start the contacts picker directly, which holds only where
        // READ_CONTACTS was granted first; without it the button requests the permission, as the
        // last test shows.
        screen.findViewById(R.id.imgAddContact).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
        // Delivers the picker's answer to the screen as a RESULT_OK result for the intent it
        // started.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
        // Lets the screen finish handling the result before the next pick or before the store is
        // read.
        device.idle(100);
    }

    @Test
    public void aPickedContactWithANumberIsStoredAndShownByTheSidebar() {
        // Granted so the add button opens the picker instead of asking for the permission.
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        device.addContact(21, "Eve", "5550");
        String photo = device.addPhoto(21);
        // Fay has a null number, and her pick below is expected to store nothing.
        device.addContact(22, "Fay", null);
        Activity screen = fromSettings(R.id.btnFavoriteContact);
        RecyclerView stored = screen.findViewById(R.id.rviewSelectedContact);
        // Selected contacts are laid out four to a row.
        assertEquals(4, ((GridLayoutManager) stored.getLayoutManager()).getSpanCount());

        pick(screen, 21);
        pick(screen, 22);
        List<ContactsListData> contacts = new ContactsHandler(app).getAllContacts();
        // Only Eve is kept, because the contact without a number is dropped.
        assertEquals(1, contacts.size());
        assertEquals("Eve", contacts.get(0).getName());
        assertEquals(21, contacts.get(0).getCI());
        // The stored URI is the photo URI that addPhoto returned for contact 21.
        assertEquals(photo, contacts.get(0).getUri());
        assertEquals(List.of("Eve"), labels(stored, R.id.tvContactName));
        // A contact with a photo hides the initial-letter view, while one without a photo shows
        // its initial, as the last test checks.
        assertEquals(View.GONE, stored.getChildAt(0).findViewById(R.id.tvContactLetter).getVisibility());

        // A back value of 2 in SingleBaa's second preferences file makes the one-panel sidebar
        // show contacts instead of apps.
        app.getSharedPreferences(SingleBaa.MY_PREFS_NAME2, Context.MODE_PRIVATE).edit().putInt("back", 2).commit();
        device.start(SingleBaa.class);
        // A touch on the handle overlay opens the panel as the second overlay, and its list must
        // show the stored contact.
        device.touch(device.overlays().get(0), 5, 5, 0);
        assertEquals(List.of("Eve"), labels((RecyclerView) device.overlays().get(1).findViewById(R.id.recapp), R.id.name));
    }

    @Test
    public void theAddButtonAsksForThePermissionAndDeleteRemovesAContact() {
        // Stored straight through the handler, so listing them needs neither the picker nor the
        // permission.
        new ContactsHandler(app).addContact(new ContactsListData("Gil", "", null, null, 5));
        new ContactsHandler(app).addContact(new ContactsListData("Hal", "", null, null, 6));
        // READ_CONTACTS is never granted in this test.
        Activity screen = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        screen.findViewById(R.id.imgAddContact).performClick();
        // Without the permission the add button starts the system permission request instead of
        // the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        RecyclerView stored = screen.findViewById(R.id.rviewSelectedContact);
        assertEquals(List.of("Gil", "Hal"), labels(stored, R.id.tvContactName));
        // Gil has no photo, so the row shows the first letter of the name.
        assertEquals("G", ((TextView) stored.getChildAt(0).findViewById(R.id.tvContactLetter)).getText().toString());
        // The delete checkbox removes Gil, and the next screen instance is followed to read the
        // updated list.
        stored.getChildAt(0).findViewById(R.id.chContactDelete).performClick();
        screen = device.follow(screen).get();
        assertEquals(List.of("Hal"), labels((RecyclerView) screen.findViewById(R.id.rviewSelectedContact), R.id.tvContactName));
    }
}
