package com.rd.yun2win;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * "Starts the app" for a person, under Robolectric, and prints what the screen holds.
 *
 * <p>Settings: system properties {@code launch.NAME}, or {@code NAME=value} arguments to
 * {@link #main}:
 * <ul>
 *   <li>{@code activity}: class name of the Activity; default: the manifest's LAUNCHER activity
 *   <li>{@code click}: comma-separated view ids to click in turn: id names ({@code btn_back}) or
 *       numbers ({@code 0x7f0d00a7}, {@code 2131558567}); {@code PARENT/ID} is the view ID inside the view PARENT, {@code ID#N} child N of the view group ID
 *   <li>{@code menu}: comma-separated options-menu item ids to select in turn
 *   <li>{@code steps}: comma-separated steps, run in turn on the screen in front: {@code click:ID},
 *       {@code type:ID=text} (text {@code code@PHONE}: the verify code last sent there; into a rich editor as its page reports an edit), {@code key:ID=CODE} (a key in that field, 66 = Enter), {@code item:LISTID=N} (row N of a list), {@code menu:ID} (or the item's title; an item of a popup menu in front by its title), {@code item:ID=N} (clicks row N of a list or grid, or child N of another view group), {@code drag:ID=x,y;x,y} (a touch drawn through those points, lifted on the last), {@code hold:ID=MS} (a press held MS milliseconds), {@code pick:PATH} (answers the gallery, camera or file picker asked for, with that file), {@code place:LAT;LON} (gives the phone a position fix), {@code long:ID} or {@code long:LISTID=N} (a long press on a view or on row N of a list), {@code put:PATH} (a file copied onto the storage card), {@code restart:MS} (leaves the app, lets MS pass, opens it again from its icon), {@code phonebook:Name=phone;Name=phone} (the phone's address book), {@code alarm} or {@code alarm:NAME} (runs the alarms that are due, else the next one; or the next one set for NAME), {@code js:NAME.method=a|b} (calls a page's bridge as its script would; {@code $} the last call's answer, {@code $P} parameter P of the page's address, {@code \|} a | inside an argument), {@code hotspot:SSID} (a Wi-Fi hotspot in the phone's scan, at the address {@code hotwifi.host}), {@code back}, {@code wait:MS}, {@code show}; a screen
 *       that the app starts comes to the front, one that finishes goes away; touches on a gone, invisible or disabled view
 *       are refused, and a touch beside a popup that closes on one closes it. The print shows list rows not laid out (from the adapter), field errors, a WebView's page, its words and bridges,
 *       each notification posted, and only the dialogs and popups of the screen in front
 *   <li>{@code decor}: {@code true} to print the whole window (action bar too), not only content
 * </ul>
 *
 * <p>Excluded from the normal test run; run it with {@code mvn test -Dtest=ActivityLauncher
 * -Dlaunch.activity=...} or, outside Surefire, through {@link #main} ({@code mvn exec:exec}).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ActivityLauncher.MicrophoneStandIn.class)
public class ActivityLauncher {

    public static void main(String[] args) {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                System.setProperty("launch." + arg.substring(0, eq), arg.substring(eq + 1));
            } else if (!arg.isEmpty()) {
                System.setProperty("launch.activity", arg);
            }
        }
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(ActivityLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader());
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        try {
            stubserver.StubServer.start();
        } catch (java.net.BindException inUse) {
            // a second start command beside a running one (a second phone) uses the stand-in that one runs
            System.out.println("[launch] the stand-in server already runs; using it");
            System.setProperty("javax.net.ssl.trustStore", stubserver.StubServer.trustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", stubserver.StubServer.TLS_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        // the phone's storage card, where the app keeps pictures, downloads and drawings
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // frames come at the display's pace as the clock moves, so an endless animation cannot hold the looper
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // the phone's camera: the feature, and a camera app for ACTION_IMAGE_CAPTURE (pick: answers it)
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // a service the manifest offers other apps by action (the signing app's stand-in) answers a bind in its package with its binder
        for (android.content.pm.ServiceInfo si : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES).services) {
            ComponentName service = new ComponentName(si.packageName, si.name);
            for (android.content.IntentFilter filter : si.exported ? shadowOf(app.getPackageManager()).getIntentFiltersForService(service) : List.<android.content.IntentFilter>of()) {
                for (int i = 0; i < filter.countActions(); i++) {
                    Intent bind = new Intent(filter.getAction(i)).setPackage(si.packageName).setComponent(service);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, Robolectric
                            .buildService(Class.forName(si.name).asSubclass(android.app.Service.class), bind).create().get().onBind(bind));
                }
            }
        }
        String activityName = prop("activity");
        if (activityName == null) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null || launch.getComponent() == null) {
                throw new IllegalStateException("no LAUNCHER activity in the manifest; pass -Dlaunch.activity=");
            }
            activityName = launch.getComponent().getClassName();
        }
        Class<? extends Activity> type = Class.forName(activityName).asSubclass(Activity.class);
        Intent intent = new Intent().setComponent(new ComponentName(app, type));
        launched = type;

        System.out.println("== application " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        // a phone in touch mode, as a person's fingers leave it: no view takes focus that touch cannot give
        // (a focused tab strip would take the first Back to move its focus on)
        org.robolectric.util.ReflectionHelpers.callStaticMethod(org.robolectric.shadows.ShadowWindowManagerGlobal.class,
                "setInTouchMode", org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        stack.push(focused(Robolectric.buildActivity(type, intent).setup()));
        idle();
        follow(stack);
        for (String id : list(prop("click"))) {
            step(stack, "click:" + id);
        }
        for (String id : list(prop("menu"))) {
            step(stack, "menu:" + id);
        }
        // a comma before a digit stays inside the step (the points of drag:ID=x,y;x,y)
        for (String s : prop("steps") == null ? new String[0] : prop("steps").split("\\s*,\\s*(?![-\\d.])")) {
            step(stack, s);
        }
    }

    /** One step (see the class comment). */
    private static void step(Deque<ActivityController<? extends Activity>> stack, String s) throws Exception {
        Activity activity = stack.peek().get();
        int colon = s.indexOf(':');
        String verb = colon < 0 ? s : s.substring(0, colon);
        String arg = colon < 0 ? "" : s.substring(colon + 1);
        System.out.println("== " + s);
        switch (verb) {
            case "click": {
                View view = find(activity, arg);
                if (!refused(view)) {
                    System.out.println("   -> " + view.performClick());
                }
                break;
            }
            case "child": {
                int eq = arg.indexOf('=');
                View child = ((ViewGroup) find(activity, arg.substring(0, eq))).getChildAt(Integer.parseInt(arg.substring(eq + 1)));
                if (!refused(child)) {
                    System.out.println("   -> " + child.performClick());
                }
                break;
            }
            case "item": {
                int eq = arg.indexOf('=');
                View group = find(activity, arg.substring(0, eq));
                int position = Integer.parseInt(arg.substring(eq + 1));
                if (refused(group) || !(group instanceof AdapterView) && refused(((ViewGroup) group).getChildAt(position))) {
                    break;
                }
                if (!(group instanceof AdapterView)) { // child N of a plain view group (arc menu items)
                    System.out.println("   -> " + ((ViewGroup) group).getChildAt(position).performClick());
                    break;
                }
                if (group instanceof android.widget.Spinner) { // choosing an entry selects it
                    ((android.widget.Spinner) group).setSelection(position);
                    System.out.println("   -> " + ((android.widget.Spinner) group).getSelectedItem());
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) group;
                System.out.println("   -> " + list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position)));
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View field = find(activity, arg.substring(0, eq));
                String text = arg.substring(eq + 1);
                if (refused(field)) {
                    break;
                }
                if (text.startsWith("code@")) {
                    // the verify code the stand-in last sent to that phone or mail, as the person reads it there
                    java.util.Map<String, Object> code = stubserver.Store.get("codes", text.substring(5).toLowerCase());
                    text = code == null ? codeFromRunningStandIn(text.substring(5)) : String.valueOf(code.get("code"));
                }
                if (field instanceof jp.wasabeef.richeditor.RichEditor) { // its page reports each edit through its bridge
                    call(field, "RichEditorBridge.onChange", new String[] {text});
                } else { // as the keyboard types it: an error the field showed goes, unless typing sets one
                    ((TextView) field).resetErrorChangedFlag();
                    ((TextView) field).setText(text);
                    ((TextView) field).hideErrorIfUnchanged();
                }
                break;
            }
            case "key": {
                // key:ID=CODE presses a key in a field that has the focus (66 = Enter)
                int eq = arg.indexOf('=');
                View view = find(activity, arg.substring(0, eq));
                int code = Integer.parseInt(arg.substring(eq + 1));
                view.requestFocus();
                shadowOf(activity).setCurrentFocus(view);
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "drag": {
                // drag:ID=x,y;x,y;... touches the view at the first point, moves through the others onto the last, lifts there
                int eq = arg.indexOf('=');
                View view = find(activity, arg.substring(0, eq));
                if (refused(view)) {
                    break;
                }
                String[] points = arg.substring(eq + 1).split(";");
                long t = android.os.SystemClock.uptimeMillis();
                for (int i = 0; i <= points.length; i++) {
                    String[] xy = points[Math.min(i, points.length - 1)].split("[, ]");
                    int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                            : i == points.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, action,
                            Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
                break;
            }
            case "hold": {
                // hold:ID=MS presses the view in its middle, keeps the finger there MS milliseconds, and lifts
                int eq = arg.indexOf('=');
                View view = find(activity, arg.substring(0, eq));
                if (refused(view)) {
                    break;
                }
                float x = view.getWidth() / 2f;
                float y = view.getHeight() / 2f;
                long t = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                for (long held = 0; held < Long.parseLong(arg.substring(eq + 1)); held += 100) {
                    tick();
                }
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                        android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "js": {
                // js:NAME.method=a|b calls that method of the object a page's script knows as NAME (a WebView's
                // bridge, added with addJavascriptInterface), with those arguments, as the page's script would;
                // an argument $ is what the last js: call returned (a script hands on what it got), $NAME the
                // parameter NAME of the page's own address (a script reads its location); \| is a | inside an argument
                int eq = arg.indexOf('=');
                View page = null;
                for (View root : windows(activity)) {
                    page = page != null ? page : webViewWith(root, arg.substring(0, arg.lastIndexOf('.', eq < 0 ? arg.length() : eq)));
                }
                if (page == null) {
                    throw new IllegalArgumentException("no page on screen has " + arg);
                }
                String[] given = eq < 0 ? new String[0] : arg.substring(eq + 1).split("(?<!\\\\)\\|", -1);
                for (int i = 0; i < given.length; i++) {
                    given[i] = given[i].replace("\\|", "|");
                    given[i] = "$".equals(given[i]) ? returned : given[i].startsWith("$")
                            ? parameter(pages.getOrDefault(page, shadowOf((android.webkit.WebView) page).getLastLoadedUrl()), given[i].substring(1)) : given[i];
                }
                returned = String.valueOf(call(page, eq < 0 ? arg : arg.substring(0, eq), given));
                System.out.println("   -> " + returned);
                break;
            }
            case "pick": {
                // pick:PATH answers the gallery, camera or file picker the screen asked for, with that file
                if (outside == null) {
                    throw new IllegalStateException("the screen asked no other app for a file");
                }
                java.io.File file = new java.io.File(arg);
                Intent data = new Intent().setData(Intent.ACTION_PICK.equals(outside.getAction())
                        ? MediaStoreStandIn.add(file) // the gallery answers with the picture's media-store address
                        : android.net.Uri.fromFile(file));
                if ("com.android.camera.action.CROP".equals(outside.getAction())) {
                    data.putExtras(new android.os.Bundle()); // the crop screen answers with its extras bundle
                }
                android.net.Uri output = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                if (output != null && output.getPath() != null) { // the camera writes its picture where it is told
                    new java.io.File(output.getPath()).getParentFile().mkdirs(); // the app's folders on the card, made by its earlier use
                    java.nio.file.Files.copy(file.toPath(), new java.io.File(output.getPath()).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                Intent asked = outside;
                outside = null;
                shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
                break;
            }
            case "place": {
                // place:LAT;LON gives the phone a position fix (platform location and the Baidu location stand-in)
                String[] ll = arg.split("[; ]");
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(ll[0]));
                fix.setLongitude(Double.parseDouble(ll[1]));
                fix.setTime(System.currentTimeMillis());
                shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
                System.setProperty("stub.location.lat", ll[0]);
                System.setProperty("stub.location.lon", ll[1]);
                break;
            }
            case "menu":
                android.widget.PopupMenu shown = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
                if (shown != null && shadowOf(shown).isShowing()) { // a popup menu in front: its item with that title
                    android.view.MenuItem picked = null;
                    for (int i = 0; i < shown.getMenu().size(); i++) {
                        if (arg.equals(String.valueOf(shown.getMenu().getItem(i).getTitle()))) {
                            picked = shown.getMenu().getItem(i);
                        }
                    }
                    if (picked == null) {
                        throw new IllegalArgumentException("no menu item " + arg);
                    }
                    System.out.println("   -> " + shadowOf(shown).getOnMenuItemClickListener().onMenuItemClick(picked));
                    shown.dismiss();
                    break;
                }
                System.out.println("   -> " + (isIdName(activity.getResources(), arg)
                        ? shadowOf(activity).clickMenuItem(resolveId(activity.getResources(), arg))
                        : clickMenuTitle(activity, arg)));
                break;
            case "back":
                if (dialog(activity) != null) {
                    dialog(activity).onBackPressed();
                    break;
                }
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                for (long t = 0; t < Long.parseLong(arg); t += 1000) {
                    idle();
                }
                break;
            case "restart": {
                // restart:MS leaves the app (the screen in front pauses and stops), lets MS pass, and opens it
                // again from its icon as a cold start: the old screens are gone, the launch activity starts
                stack.peek().pause().stop();
                for (long t = 0; t < (arg.isEmpty() ? 0 : Long.parseLong(arg)); t += 1000) {
                    idle();
                }
                stack.clear();
                stack.push(focused(Robolectric.buildActivity(launched,
                        new Intent().setComponent(new ComponentName(activity.getApplicationContext(), launched))).setup()));
                break;
            }
            case "phonebook":
                // phonebook:Name=phone;Name=phone puts these people in the phone's address book
                phoneBook = arg.split(";");
                Robolectric.setupContentProvider(PhoneBookStandIn.class, android.provider.ContactsContract.AUTHORITY);
                break;
            case "long": {
                // long:ID long-presses a view (a message's menu); long:LISTID=N row N of a list;
                // long:ID=N otherwise the Nth view with that id
                int eq = arg.indexOf('=');
                View view = find(activity, eq < 0 ? arg : arg.substring(0, eq));
                if (refused(view)) {
                    break;
                }
                if (eq < 0) {
                    System.out.println("   -> " + view.performLongClick());
                    break;
                }
                int position = Integer.parseInt(arg.substring(eq + 1));
                if (view instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    View row = row(list, position);
                    System.out.println("   -> " + (list.getOnItemLongClickListener() != null
                            ? list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position))
                            : row.performLongClick()));
                    break;
                }
                List<View> same = new ArrayList<>();
                withId(view.getRootView(), view.getId(), same);
                System.out.println("   -> " + same.get(position).performLongClick());
                break;
            }
            case "put": {
                // put:PATH copies a file onto the phone's storage card, as a person does from a computer
                java.io.File file = new java.io.File(arg);
                java.nio.file.Files.copy(file.toPath(), new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                        file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                break;
            }
            case "alarm": {
                // alarm runs the alarms that are due, or the next one set when none is; alarm:NAME the next one
                // set for a service, receiver or screen whose name holds NAME
                android.app.AlarmManager manager = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
                List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>();
                for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                    long now = alarm.type <= android.app.AlarmManager.RTC ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
                    if (alarm.operation != null && (arg.isEmpty() ? alarm.triggerAtTime <= now
                            : String.valueOf(shadowOf(alarm.operation).getSavedIntent().getComponent()).contains(arg))) {
                        due.add(alarm);
                    }
                }
                if (arg.isEmpty() ? due.isEmpty() : !due.isEmpty()) { // the next one set
                    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = arg.isEmpty()
                            ? shadowOf(manager).peekNextScheduledAlarm() : java.util.Collections.min(due);
                    due.clear();
                    if (next != null) {
                        due.add(next);
                    }
                }
                if (due.isEmpty()) {
                    System.out.println("   (no alarm is set" + (arg.isEmpty() ? "" : " for " + arg) + ")");
                }
                for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : due) {
                    Intent fired = shadowOf(alarm.operation).getSavedIntent();
                    System.out.println("   alarm set for " + (alarm.type <= android.app.AlarmManager.RTC
                            ? new java.util.Date(alarm.triggerAtTime) : alarm.triggerAtTime + " ms after boot")
                            + (alarm.interval > 0 ? ", every " + alarm.interval / 1000 + " s" : "") + ": " + fired.getComponent().getShortClassName() + " " + fired.getAction());
                    shadowOf(manager).fireAlarm(alarm); // sent; a repeating one is set again an interval later
                }
                break;
            }
            case "hotspot": {
                // hotspot:SSID puts a Wi-Fi hotspot of that name in the phone's scan; the phone that joins it gets as the
                // hotspot's address this machine (the setting hotwifi.host, which also stands for the fixed hotspot address)
                android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) activity.getApplicationContext()
                        .getSystemService(android.content.Context.WIFI_SERVICE);
                android.net.wifi.ScanResult hotspot = new android.net.wifi.ScanResult();
                hotspot.SSID = arg;
                hotspot.BSSID = "02:00:00:00:00:01";
                hotspot.capabilities = "[WPA2-PSK-CCMP][ESS]";
                List<android.net.wifi.ScanResult> seen = new ArrayList<>(wifi.getScanResults() == null ? List.of() : wifi.getScanResults());
                seen.add(hotspot);
                shadowOf(wifi).setScanResults(seen);
                byte[] host = java.net.InetAddress.getByName(System.getProperty("hotwifi.host", "127.0.0.1")).getAddress();
                android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
                dhcp.serverAddress = (host[0] & 0xFF) | (host[1] & 0xFF) << 8 | (host[2] & 0xFF) << 16 | (host[3] & 0xFF) << 24;
                shadowOf(wifi).setDhcpInfo(dhcp);
                break;
            }
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s);
        }
        idle();
        follow(stack);
    }

    /** Starts what the current screen started and drops finished screens, then prints the screen. */
    /** Services the app started (startService): created once, then given each start's intent, as Android does. */
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    private static void runServices() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            String name = next.getComponent().getClassName();
            try {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), next).create();
                    services.put(name, service);
                }
                service.withIntent(next).startCommand(0, 1);
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    service.destroy();
                    services.remove(name);
                }
            } catch (Exception e) {
                System.out.println("   service " + name + ": " + e);
            }
        }
    }

    /**
     * The phone's media store, as far as the camera and gallery need it: a file:// address handed to the
     * camera (EXTRA_OUTPUT) is scanned by the platform first, and the scan answers with the file's own
     * address; a picture the gallery hands back is known by its content:// address, whose _data is its path.
     */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        private static final List<java.io.File> pictures = new ArrayList<>();

        static android.net.Uri add(java.io.File file) {
            pictures.add(file.getAbsoluteFile());
            return android.net.Uri.parse("content://" + android.provider.MediaStore.AUTHORITY + "/external/images/media/" + pictures.size());
        }

        /** The picture the gallery handed out under that address, or null for any other address. */
        private static java.io.File picture(android.net.Uri uri) {
            String n = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/external/images/media/(\\d+)$", "$1");
            return n.matches("\\d+") && Integer.parseInt(n) <= pictures.size() ? pictures.get(Integer.parseInt(n) - 1) : null;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            if (picture(u) == null) {
                return null; // other media (the files table) is not kept
            }
            String[] columns = p == null ? new String[] {"_data", "_display_name"} : p;
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = "_data".equals(columns[i]) ? picture(u).getPath()
                        : "_display_name".equals(columns[i]) ? picture(u).getName() : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri u, String mode) throws java.io.FileNotFoundException {
            if (picture(u) == null) {
                throw new java.io.FileNotFoundException(u.toString());
            }
            return android.os.ParcelFileDescriptor.open(picture(u), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri u) { return "image/*"; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The phone's microphone, as far as a recording needs it: what the recorder took down between start and
     * stop is written to its output file, as silent AAC frames (ADTS, 44.1 kHz mono) lasting that long.
     */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class MicrophoneStandIn extends org.robolectric.shadows.ShadowMediaRecorder {
        private long started;

        @Override
        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void stop() {
            super.stop();
            byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, (byte) 0xBF, (byte) 0xFC, 0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
            try (java.io.OutputStream out = new java.io.FileOutputStream(getOutputPath())) {
                for (long ms = 0; ms < System.currentTimeMillis() - started; ms += 1024 * 1000 / 44100) {
                    out.write(frame);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("the recording cannot be written to " + getOutputPath(), e);
            }
        }
    }

    /** The people of the phone's address book, as Name=phone (phonebook: step). */
    private static String[] phoneBook = new String[0];

    /** The phone's address book from the phonebook: step: the contacts, then each one's number. */
    public static class PhoneBookStandIn extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            String[] people = phoneBook;
            if (u.getPath().startsWith("/contacts")) {
                android.database.MatrixCursor all = new android.database.MatrixCursor(new String[] {"_id", "display_name"});
                for (int i = 0; i < people.length; i++) {
                    all.addRow(new Object[] {i, people[i].split("=")[0]});
                }
                return all;
            }
            android.database.MatrixCursor numbers = new android.database.MatrixCursor(new String[] {"data1"});
            numbers.addRow(new Object[] {people[Integer.parseInt(s.replaceAll("\\D", ""))].split("=")[1]});
            return numbers;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The page each WebView shows (the last address it loaded that is not a script). */
    private static final java.util.Map<View, String> pages = new java.util.WeakHashMap<>();

    /** The last script the app ran in each WebView's page. */
    private static final java.util.Map<View, String> scripts = new java.util.WeakHashMap<>();

    /** The cookies the pages set, kept as a WebView keeps them (the app hands its own login to none). */
    private static final java.util.Map<String, String> webCookies = new java.util.HashMap<>();

    /** The words of each page, as the stand-in serves it to the WebView. */
    private static final java.util.Map<String, String> pageTexts = new java.util.HashMap<>();

    /** The words a page shows (its tags and scripts left out), fetched once for each address. */
    private static String pageText(String url) {
        return pageTexts.computeIfAbsent(url, u -> {
            try {
                java.net.URL at = new java.net.URL(u);
                if (at.getHost().matches("[0-9.]+")) { // a fixed address that the app names: this machine (site.host)
                    at = new java.net.URL(at.getProtocol(), System.getProperty("site.host"), at.getPort(), at.getFile());
                }
                java.net.HttpURLConnection c;
                while (true) { // each address of a redirect, with the cookies pages set
                    c = (java.net.HttpURLConnection) at.openConnection();
                    c.setInstanceFollowRedirects(false);
                    c.setConnectTimeout(3000);
                    if (!webCookies.isEmpty()) {
                        c.setRequestProperty("Cookie", String.join("; ", webCookies.values()));
                    }
                    for (java.util.Map.Entry<String, java.util.List<String>> header : c.getHeaderFields().entrySet()) {
                        for (String set : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : java.util.List.<String>of()) {
                            String pair = set.split(";", 2)[0];
                            webCookies.put(pair.substring(0, pair.indexOf('=')), pair);
                        }
                    }
                    if (c.getResponseCode() / 100 != 3) {
                        break;
                    }
                    at = new java.net.URL(at, c.getHeaderField("Location"));
                }
                byte[] body = c.getInputStream().readAllBytes();
                java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(body));
                if (picture != null) { // a picture shows as one, not as its bytes
                    return "(a picture, " + picture.getWidth() + "x" + picture.getHeight() + " px)";
                }
                String text = new String(body, java.nio.charset.StandardCharsets.UTF_8)
                        .replaceAll("(?s)<(script|style)\\b.*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
                return text.length() > 600 ? text.substring(0, 600) + "..." : text;
            } catch (Exception e) {
                return "(not reached: " + e.getMessage() + ")";
            }
        });
    }

    /** What the last js: call returned. */
    private static String returned = "";

    /** The activity the launch started with, started again by restart:MS. */
    private static Class<? extends Activity> launched;

    /** The last request the app made to another app (an intent no screen of its own serves). */
    private static Intent outside;

    /** The intent as Android hands it to the next screen: its extras go through a parcel, no object is shared. */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } catch (RuntimeException notParcelable) {
            System.out.println("   (extras that Android could not pass: " + notParcelable + ")");
            return intent;
        } finally {
            p.recycle();
        }
    }

    /** The verify code as the running stand-in reports it, when another start command runs it. */
    private static String codeFromRunningStandIn(String to) {
        try (java.io.InputStream in = new java.net.URL("http://api.example/stub/lastcode?to="
                + java.net.URLEncoder.encode(to, "UTF-8")).openStream()) {
            String json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\"\\s*:\\s*\"?(\\w+)").matcher(json);
            return m.find() ? m.group(1) : "";
        } catch (java.io.IOException none) {
            return "";
        }
    }

    /** A screen that opens gets the window's focus, as a phone gives it (the article screens load their comments then). */
    private static ActivityController<? extends Activity> focused(ActivityController<? extends Activity> screen) {
        tick(); // its window is attached at the next frame
        if (screen.get().getWindow().getDecorView().isAttachedToWindow()) { // not one that finished as it started
            screen.windowFocusChanged(true);
        }
        return screen;
    }

    private static void follow(Deque<ActivityController<? extends Activity>> stack) throws Exception {
        for (int guard = 0; guard < 20; guard++) {
            runServices();
            Activity activity = stack.peek().get();
            report(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (activity.isFinishing()) {
                    stack.pop();
                }
                stack.push(focused(Robolectric.buildActivity(type, parcelled(next)).setup()));
                idle();
                continue;
            }
            if (next != null) { // another app's screen (gallery, camera, file picker, dialer): pick: answers it
                outside = next;
                System.out.println("   (asks another app: " + next.getAction() + " " + (next.getType() == null ? "" : next.getType()) + ")");
            }
            if (activity.isFinishing() && stack.size() > 1) {
                stack.pop();
                try {
                    // the screen below gets the result when it started this one for a result
                    shadowOf(stack.peek().get()).receiveResult(activity.getIntent(),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                stack.peek().resume();
                idle();
                continue;
            }
            break;
        }
        Activity activity = stack.peek().get();
        // the screen in front is the top of the app's task, as ActivityManager.getRunningTasks reports it
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        System.out.println("== screen " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        print(activity);
    }

    /** The screen's window, then a dialog or popup window showing over it. */
    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (dialog(activity) != null) {
            roots.add(dialog(activity).getWindow().getDecorView());
        }
        if (popup(activity) != null) {
            roots.add(popup(activity).getContentView());
        }
        return roots;
    }

    /** The popup window in front, if one of this screen is showing. */
    private static PopupWindow popup(Activity activity) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || popup.getContentView() == null) {
            return null;
        }
        // it shows over the window of the view it was shown at: the screen's, or its dialog's
        android.view.ViewGroup.LayoutParams at = popup.getContentView().getRootView().getLayoutParams();
        android.os.IBinder token = at instanceof android.view.WindowManager.LayoutParams ? ((android.view.WindowManager.LayoutParams) at).token : null;
        return token == null ? (ownedBy(popup.getContentView().getContext(), activity) ? popup : null)
                : token == activity.getWindow().getDecorView().getWindowToken()
                || dialog(activity) != null && token == dialog(activity).getWindow().getDecorView().getWindowToken() ? popup : null;
    }

    /** Whether a window made with this context shows over the screen: one of the screen's own, or of no screen. */
    private static boolean ownedBy(android.content.Context context, Activity activity) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) context).getBaseContext() != null) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity || !(context instanceof Activity);
    }

    /** Looks in the window in front first: a popup, a dialog, then the screen. */
    private static View find(Activity activity, String id) {
        int slash = id.indexOf('/');
        if (slash > 0) { // PARENT/ID: the view with that id inside the view with the parent id
            View view = inside(find(activity, id.substring(0, slash)), resolveId(activity.getResources(), id.substring(slash + 1)));
            if (view == null) {
                throw new IllegalArgumentException("no view with id " + id + " on screen");
            }
            return view;
        }
        int hash = id.indexOf('#');
        if (hash > 0) { // ID#N: row N of the list, or child N of the view group, with that id (rows of fields that share their ids)
            View group = find(activity, id.substring(0, hash));
            int n = Integer.parseInt(id.substring(hash + 1));
            return group instanceof AdapterView ? row((AdapterView<?>) group, n) : ((ViewGroup) group).getChildAt(n);
        }
        int number = resolveId(activity.getResources(), id);
        List<View> roots = windows(activity);
        View view = null;
        for (int i = roots.size() - 1; i >= 0 && view == null; i--) {
            view = inside(roots.get(i), number);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + id + " on screen");
        }
        return view;
    }

    /** The view with this id under root, or in a row that a list under it has not laid out. */
    private static View inside(View root, int id) {
        View view = root.findViewById(id);
        if (view != null) {
            return view;
        }
        List<View> lists = new ArrayList<>();
        unlaid(root, lists);
        for (int i = 0; i < lists.size() && view == null; i++) {
            for (View row : adapterRows.getOrDefault(lists.get(i), new View[0])) { // the rows printed
                view = view != null || row == null ? view : inside(row, id);
            }
        }
        return view;
    }

    /** The lists under root that hold rows they have not laid out (rows off the screen, or a list squeezed to no height). */
    private static void unlaid(View root, List<View> out) {
        if (unlaid(root)) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            unlaid(((ViewGroup) root).getChildAt(i), out);
        }
    }

    private static boolean unlaid(View view) {
        return view instanceof android.widget.AbsListView && ((ViewGroup) view).getChildCount() < ((AdapterView<?>) view).getCount()
                && !hidden(view);
    }

    /** Gone or invisible, or inside a view that is. */
    private static boolean hidden(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : rowOf.get(v)) {
            if (v.getVisibility() != View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row N of a list (headers count): the laid-out row, or else the one its adapter makes; kept until the
     * screen is printed again, so that steps reach the rows printed.
     */
    private static View row(AdapterView<?> list, int position) {
        View[] rows = adapterRows.get(list);
        if (rows == null || rows.length != list.getCount()) {
            rows = new View[list.getCount()];
            adapterRows.put(list, rows);
        }
        if (rows[position] == null) {
            rows[position] = laidOut(list, position) ? list.getChildAt(position - list.getFirstVisiblePosition())
                    : list.getAdapter().getView(position, null, list);
            if (!laidOut(list, position)) {
                rowOf.put(rows[position], list);
            }
        }
        return rows[position];
    }

    /** Whether row N of the list is laid out (on the screen). */
    private static boolean laidOut(AdapterView<?> list, int position) {
        return position >= list.getFirstVisiblePosition() && position - list.getFirstVisiblePosition() < list.getChildCount();
    }

    private static final java.util.Map<View, View[]> adapterRows = new java.util.IdentityHashMap<>();

    /** The list each row made by an adapter belongs to. */
    private static final java.util.Map<View, AdapterView<?>> rowOf = new java.util.WeakHashMap<>();

    /** Refuses, and says why, a touch on a view that a person cannot touch: gone, invisible (or inside such a view), or disabled. */
    private static boolean refused(View view) {
        String why = view.isEnabled() ? null : "disabled";
        for (View v = view; v != null && why == null; v = v.getParent() instanceof View ? (View) v.getParent() : rowOf.get(v)) {
            if (v.getVisibility() != View.VISIBLE) {
                why = (v == view ? "" : "inside a view that is ") + (v.getVisibility() == View.GONE ? "gone" : "invisible");
            }
        }
        if (why != null) {
            System.out.println("   refused: the view is " + why + ", so a person cannot touch it");
        }
        // a touch on the window a popup shows over, outside the popup, closes a popup that watches for one
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View at = view;
        while (at != null && at.getWindowToken() == null) {
            at = at.getParent() instanceof View ? (View) at.getParent() : rowOf.get(at);
        }
        if (why == null && shown != null && shown.isShowing() && shown.isOutsideTouchable() && !shown.isFocusable() && at != null
                && shown.getContentView().getRootView().getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && ((android.view.WindowManager.LayoutParams) shown.getContentView().getRootView().getLayoutParams()).token == at.getWindowToken()) {
            shown.dismiss();
        }
        return why != null;
    }

    /** The WebView under root whose page knows a bridge of that name, or null. */
    private static View webViewWith(View root, String bridge) {
        if (root instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) root).getJavascriptInterface(bridge) != null) {
            return root;
        }
        View found = null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount() && found == null; i++) {
            found = webViewWith(((ViewGroup) root).getChildAt(i), bridge);
        }
        return found;
    }

    /** A parameter of a page's address, or of the address it is sent on to (a redirect's target in a parameter). */
    private static String parameter(String address, String name) {
        android.net.Uri uri = android.net.Uri.parse(address);
        String value = uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        for (String other : value == null && uri.isHierarchical() ? uri.getQueryParameterNames() : java.util.Set.<String>of()) {
            String nested = uri.getQueryParameter(other);
            value = value == null && nested.matches("https?://.*") ? parameter(nested, name) : value;
        }
        return value;
    }

    /** Calls NAME.method of a page's bridge with these texts as arguments (numbers where it takes numbers). */
    private static Object call(View page, String call, String[] given) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) page).getJavascriptInterface(call.substring(0, call.lastIndexOf('.')));
        String name = call.substring(call.lastIndexOf('.') + 1);
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            int n = m.getParameterCount();
            if (m.getName().equals(name) && (n == given.length || n == 0 && given.length == 1 && given[0].isEmpty())) {
                Object[] args = new Object[n];
                for (int i = 0; i < n; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    args[i] = t == int.class || t == Integer.class ? Integer.valueOf(given[i])
                            : t == long.class || t == Long.class ? Long.valueOf(given[i])
                            : t == boolean.class || t == Boolean.class ? Boolean.valueOf(given[i])
                            : t == double.class || t == Double.class ? Double.valueOf(given[i]) : given[i];
                }
                m.setAccessible(true); // the bridge may be an anonymous class
                return m.invoke(bridge, args);
            }
        }
        throw new IllegalArgumentException("the bridge " + call.substring(0, call.lastIndexOf('.')) + " has no method " + name + " taking " + given.length);
    }

    /** The views with this id under root, in screen order. */
    private static void withId(View root, int id, List<View> out) {
        if (root.getId() == id) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            withId(((ViewGroup) root).getChildAt(i), id, out);
        }
    }

    /** Runs the main looper while the app's background threads (network, database) finish. */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            tick();
        }
    }

    /** A tenth of a second passes, for the main looper and the background threads. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void report(Activity activity) {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
            ShadowToast.reset();
        }
        android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            if (notified.add(n)) { // each one the app posts, once: its ticker, title and text
                System.out.println("   notification: " + (n.tickerText == null ? "" : "\"" + n.tickerText + "\" ")
                        + "\"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                        + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
            }
        }
    }

    /** The notifications already printed. */
    private static final java.util.Set<android.app.Notification> notified = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private static void print(Activity activity) {
        View root = "true".equals(prop("decor"))
                ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        StringBuilder out = new StringBuilder();
        adapterRows.clear(); // rows are made anew for what is printed now
        dump(root, activity.getResources(), out, 1);
        android.app.Dialog dialog = dialog(activity);
        if (dialog != null) {
            out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
            dump(dialog.getWindow().getDecorView(), activity.getResources(), out, 1);
        }
        PopupWindow popup = popup(activity);
        if (popup != null) {
            out.append("== popup\n");
            dump(popup.getContentView(), activity.getResources(), out, 1);
        }
        System.out.print(out);
    }

    /** The dialog in front, if one of this screen is showing. */
    private static android.app.Dialog dialog(Activity activity) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownedBy(shown.get(i).getContext(), activity)) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void dump(View view, Resources res, StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getName().startsWith("android.")
                ? view.getClass().getSimpleName() : view.getClass().getName());
        int id = view.getId();
        if (id != View.NO_ID) {
            out.append(" #").append(idName(res, id)).append(" (0x").append(Integer.toHexString(id)).append(')');
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
            if (((TextView) view).getError() != null) { // the field's error, as its pop-up shows it
                out.append(" [error: ").append(((TextView) view).getError()).append(']');
            }
        }
        if (view instanceof jp.wasabeef.richeditor.RichEditor) {
            out.append(" \"").append(((jp.wasabeef.richeditor.RichEditor) view).getHtml()).append('"');
        } else if (view instanceof android.webkit.WebView) { // the page it loads, and the bridges its script can call (js: step)
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            String made = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
            String page = made != null
                    ? "made by the app, reading \"" + shortText(android.text.Html.fromHtml(made.replaceAll("(?is)<(style|script).*?</\\1>", "")).toString()) + "\"" : "none";
            String last = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : page;
            if (!last.startsWith("javascript:")) { // a script the app runs in the page leaves the page where it is
                pages.put(view, last);
            } else if (!last.equals(scripts.put(view, last))) { // but may change its words: they are read again
                pageTexts.remove(pages.get(view));
            }
            if (made != null && last.startsWith("javascript:")) { // a page the app wrote, its script run before any print
                pages.putIfAbsent(view, page);
            }
            out.append(" page ").append(pages.getOrDefault(view, "none")).append(last.startsWith("javascript:") ? ", last ran " + last : "");
            if (pages.getOrDefault(view, "").startsWith("http")) {
                out.append(" text \"").append(pageText(pages.get(view))).append('"');
            }
            try {
                java.lang.reflect.Field bridges = web.getClass().getDeclaredField("javascriptInterfaces");
                bridges.setAccessible(true);
                out.append(((java.util.Map<?, ?>) bridges.get(web)).isEmpty() ? "" : " bridges " + ((java.util.Map<?, ?>) bridges.get(web)).keySet());
            } catch (ReflectiveOperationException notThere) {
                // another Robolectric keeps them elsewhere
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        } else if (flat(view)) {
            out.append(" [0 px tall]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), res, out, depth + 1);
            }
        }
        for (int i = 0, printed = 0; unlaid(view) && i < ((AdapterView<?>) view).getCount(); i++) { // rows not laid out: as its adapter makes them
            if (laidOut((AdapterView<?>) view, i)) {
                continue;
            }
            for (int d = 0; d <= depth; d++) {
                out.append("  ");
            }
            if (printed++ == 30) {
                out.append("(").append(((AdapterView<?>) view).getCount() - i).append(" rows more)\n");
                break;
            }
            out.append("(row ").append(i).append(((ViewGroup) view).getChildCount() > 0 ? ", off the screen" : "").append(", from its adapter)\n");
            dump(row((AdapterView<?>) view, i), res, out, depth + 2);
        }
    }

    /** Shown, laid out with content, but squeezed to no height while its parent has some. */
    private static boolean flat(View view) {
        if (sizedByPage(view)) {
            return false;
        }
        // Robolectric's WebView keeps no frame of its own: its measured height is what it gets
        int height = view instanceof android.webkit.WebView ? view.getMeasuredHeight() : view.getHeight();
        return content(view) && view.isLaidOut() && height == 0
                && view.getParent() instanceof View && ((View) view.getParent()).getHeight() > 0;
    }

    /** A page's words as a person reads them, on one line, the first 300 characters. */
    private static String shortText(String text) {
        text = text.replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }

    /** A WebView as tall as its page (wrap_content): Robolectric lays out no page, so it keeps 0 px here. */
    private static boolean sizedByPage(View view) {
        return view instanceof android.webkit.WebView && view.getLayoutParams() != null
                && view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Rows, words, a page, or a shown child with content of its own (a picture, say); empty lists and groups have none. */
    private static boolean content(View view) {
        return view instanceof android.widget.AdapterView
                ? ((android.widget.AdapterView<?>) view).getCount() > 0
                : view instanceof ViewGroup ? shownChild((ViewGroup) view)
                : view instanceof TextView ? ((TextView) view).length() > 0
                : view instanceof android.webkit.WebView;
    }

    private static boolean shownChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && !sizedByPage(child)
                    && (content(child) || !(child instanceof ViewGroup || child instanceof TextView))) {
                return true;
            }
        }
        return false;
    }

    private static String idName(Resources res, int id) {
        try {
            return res.getResourcePackageName(id).equals("android")
                    ? "android:" + res.getResourceEntryName(id)
                    : res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "?";
        }
    }

    private static boolean isIdName(Resources res, String id) {
        return Character.isDigit(id.charAt(0)) || id.startsWith("android:")
                || res.getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()) != 0;
    }

    /** An ActionBarSherlock options-menu item by its title: items added by title alone have no id. */
    private static boolean clickMenuTitle(Activity activity, String title) throws Exception {
        com.actionbarsherlock.internal.view.menu.MenuBuilder menu = new com.actionbarsherlock.internal.view.menu.MenuBuilder(activity);
        activity.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
        activity.getClass().getMethod("onPrepareOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
        com.actionbarsherlock.internal.view.menu.MenuItemImpl item = findMenuItem(menu, title);
        if (item == null) {
            throw new IllegalArgumentException("no menu item " + title);
        }
        return item.invoke() || (Boolean) activity.getClass()
                .getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class).invoke(activity, item);
    }

    /** The item with that title, in the menu or one of its sub-menus. */
    private static com.actionbarsherlock.internal.view.menu.MenuItemImpl findMenuItem(com.actionbarsherlock.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            com.actionbarsherlock.internal.view.menu.MenuItemImpl item = (com.actionbarsherlock.internal.view.menu.MenuItemImpl) menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            if (item.hasSubMenu()) {
                com.actionbarsherlock.internal.view.menu.MenuItemImpl sub = findMenuItem(item.getSubMenu(), title);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    private static int resolveId(Resources res, String id) {
        if (id.startsWith("0x") || id.startsWith("0X")) {
            return (int) Long.parseLong(id.substring(2), 16);
        }
        if (Character.isDigit(id.charAt(0))) {
            return Integer.parseInt(id);
        }
        int found = id.startsWith("android:") ? res.getIdentifier(id.substring(8), "id", "android")
                : res.getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (found == 0) {
            throw new IllegalArgumentException("unknown id name " + id);
        }
        return found;
    }

    private static String prop(String name) {
        String value = System.getProperty("launch." + name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static String[] list(String value) {
        return value == null ? new String[0] : value.split("\\s*,\\s*");
    }
}
