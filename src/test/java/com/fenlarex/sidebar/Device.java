package com.fenlarex.sidebar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part for the tests: the device has a wallpaper, and the services that the app
 * starts and stops are created, started, destroyed and listed as running, as a device would.
 */
class Device {

    final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    private final Provider contacts = Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
    private final Provider callLog = Robolectric.setupContentProvider(Provider.class, CallLog.AUTHORITY);

    Device() {
        contacts.permission = Manifest.permission.READ_CONTACTS;
        // The wallpaper thumbnail is blurred as soon as a sidebar service starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap wallpaper = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        setWallpaper(wallpaper);
    }

    void setWallpaper(Bitmap wallpaper) {
        try {
            WallpaperManager.getInstance(app).setBitmap(wallpaper);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the app stopped is destroyed, then what it started is created (when not running) and
     * started; the running services are listed in ActivityManager and the main thread runs.
     */
    void runServices() {
        ShadowApplication shadow = shadowOf(app);
        for (Intent intent; (intent = shadow.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                running.put(name, controller);
            }
            controller.startCommand(0, 1);
        }
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a service as Android does when the app asks for it. */
    <T extends Service> T start(Class<T> service) {
        app.startService(new Intent(app, service));
        runServices();
        return running(service);
    }

    /** The running instance of a service, or null. */
    <T extends Service> T running(Class<T> service) {
        ServiceController<? extends Service> controller = running.get(service.getName());
        return controller == null ? null : service.cast(controller.get());
    }

    boolean isRunning(Class<? extends Service> service) {
        return running.containsKey(service.getName());
    }

    /** The overlay windows (system windows) that the app has added to the screen, oldest first. */
    List<View> overlays() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** Opens the screen that the activity started last, as Android does; its controller. */
    ActivityController<? extends Activity> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        screen.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Installs an app with a launcher activity, PACKAGE.Main. */
    void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** Adds a contact to the device's contacts, with one phone number, or none when null. */
    void addContact(int id, String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts._ID, id);
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, number == null ? "0" : "1");
        contacts.db.insert("contacts", null, contact);
        if (number != null) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            contacts.db.insert("phones", null, phone);
        }
    }

    /** Gives the device's contact an 8x8 photo; returns its uri. */
    String addPhoto(int id) {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.withAppendedPath(ContactsContract.DisplayPhoto.CONTENT_URI, String.valueOf(id));
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.PHOTO_URI, uri.toString());
        contacts.db.update("phones", values, "contact_id = ?", new String[]{String.valueOf(id)});
        return uri.toString();
    }

    /** Adds a row to the device's call log. */
    void addCall(String number, int type, long date, int seconds) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, seconds);
        callLog.db.insert("calls", null, call);
    }

    /** Lets the main thread run for the given time, as the screen's frames and delays need. */
    void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger down on the view at (x, y) and up at (x + dx, y), then the main thread runs. */
    void touch(View view, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(100);
    }

    /** Taps the middle of a list's row, as a finger would. */
    void tapRow(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        touch(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
    }

    /**
     * The device's contacts (contacts and their phones) and call log: a provider over an
     * in-memory database holding the rows that the test adds. As on Android, it answers only an
     * app that holds its permission.
     */
    public static class Provider extends ContentProvider {

        SQLiteDatabase db;
        String permission;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT, photo_uri TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, display_name TEXT, data1 TEXT, photo_uri TEXT)");
            db.execSQL("CREATE TABLE calls (number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (permission != null && getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: requires " + permission);
            }
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("contacts") && path.size() > 1) {
                return db.query("contacts", projection, "_id = ?", new String[]{path.get(1)}, null, null, sortOrder);
            }
            String table = path.get(0).equals("data") ? "phones" : path.get(0);
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
