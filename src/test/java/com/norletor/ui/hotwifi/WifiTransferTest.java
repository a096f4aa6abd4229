package com.norletor.ui.hotwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.core.hotwifi.HotWifiConstants;
import com.norletor.core.hotwifi.WifiConnector;
import com.norletor.core.hotwifi.WifiEventListener;
import com.norletor.core.hotwifi.WifiOperation;
import com.norletor.core.hotwifi.WifiRecords;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.norletor.core.hotwifi.hotshare.WebService;
import com.norletor.ui.cloudnote.NoteService;
import com.uvchip.files.FileItem;
import com.rd.widget.calendarevent.Screens;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Wi-Fi transfer between two phones; two app sockets over loopback stand in for them. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest extends AppTest {

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = nextStarted(from);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    /** Ticks the file in the device's file chooser and confirms. */
    static void pick(StoreageFileSelectActivity files, String name) {
        ViewGroup chooser = (ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) chooser.getChildAt(1);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(rows.getAdapter().getItem(i))) rows.performItemClick(null, i, i);
        }
        chooser.getChildAt(2).performClick();
    }

    @Test
    public void sendAFileToAPhoneThatJoinsTheHotspot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File doc = new File(Environment.getExternalStorageDirectory(), "报价单.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("单价 100 元，数量 20".getBytes("UTF-8"));
        }
        // the sending phone: 快传 -> send -> pick the file -> the hotspot screen waits for receivers
        WifiMakeFileActivity make = start(WifiMakeFileActivity.class, Screens.arcMenu(1));
        click(make, R.id.bt_send);
        StoreageFileSelectActivity files = next(make, StoreageFileSelectActivity.class);
        pick(files, "报价单.txt");
        WifiMenFileActivity sender = next(files, WifiMenFileActivity.class);

        // the receiving phone: 快传 -> receive -> the scan finds the sender's hotspot
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = HotWifiConstants.hotSsidPrefix + "guest";
        shadowOf(wifi).setScanResults(Arrays.asList(hotspot));
        WifiMakeFileActivity make2 = start(WifiMakeFileActivity.class);
        click(make2, R.id.bt_accept);
        WifiApAdminActivity scan = next(make2, WifiApAdminActivity.class);
        waitFor(() -> scan.findViewById(R.id.iv_hotwife_img) != null); // its scans (every half second) find the hotspot
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007F; // the hotspot's address: loopback here
        shadowOf(wifi).setDhcpInfo(dhcp);
        scan.findViewById(R.id.iv_hotwife_img).performClick();
        WifiConnectActivity connect = next(scan, WifiConnectActivity.class);
        WifiAcceptFileActivity accept = next(connect, WifiAcceptFileActivity.class);

        // the sender sees the receiver, marks it and sends
        waitFor(() -> sender.findViewById(R.id.item_bt_im) != null);
        click(sender, R.id.file_next_btn); // nobody chosen yet
        assertEquals("邀请好友加入,选择用户发送", ShadowToast.getTextOfLatestToast());
        click(sender, R.id.item_bt_im);
        click(sender, R.id.file_next_btn);
        WifiSendFileActivity sending = next(sender, WifiSendFileActivity.class);
        File got = new File(Environment.getExternalStorageDirectory(), "ytw/shanchuan/报价单.txt"); // where the history says
        waitFor(() -> got.exists() && got.length() == doc.length());
        assertEquals("单价 100 元，数量 20", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        waitFor(() -> ((TextView) sending.findViewById(R.id.send_summary)).getText().toString().startsWith("发送完成"));
        ListView received = (ListView) accept.findViewById(R.id.fileList);
        waitFor(() -> received.getAdapter().getCount() == 1 && "file_success".equals(((FileItem) received.getAdapter().getItem(0)).getDownpross()));

        // more files for that receiver from its own screen
        File doc2 = new File(Environment.getExternalStorageDirectory(), "合同.txt");
        try (FileOutputStream out = new FileOutputStream(doc2)) {
            out.write("第二份文件".getBytes("UTF-8"));
        }
        ListView receivers = (ListView) sending.findViewById(R.id.send_list);
        receivers.performItemClick(null, 0, 0);
        SendUserActivity one = next(sending, SendUserActivity.class);
        click(one, R.id.send_sendmore);
        Intent toChooser = nextStarted(one);
        StoreageFileSelectActivity more = start(StoreageFileSelectActivity.class, toChooser);
        pick(more, "合同.txt");
        shadowOf(one).receiveResult(toChooser, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        File got2 = new File(HotWifiConstants.RECEIVE_DIR, "合同.txt");
        waitFor(() -> got2.exists() && got2.length() == doc2.length());

        // both phones' history (one database here): sent to and received from
        waitFor(() -> {
            try {
                return WifiRecords.queryByUid(AppContext.getAppContext(), AppContextAttachForStart.getInstance().getLoginUid()).size() == 4;
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
        });
        WifiHostryActivity history = start(WifiHostryActivity.class);
        ListView records = (ListView) history.findViewById(R.id.list_show);
        assertEquals(4, records.getAdapter().getCount());
        // the note service reports the transfers to the server
        Robolectric.buildService(NoteService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> { synchronized (Store.LOCK) { return Store.find("quickpass", q -> "报价单.txt".equals(q.get("fileName"))).size() == 2
                && Store.find("quickpass", q -> "合同.txt".equals(q.get("fileName"))).size() == 2; } });

        one.finish();
        sender.finish(); // closes the hotspot and the server; the receiver's connection ends
        accept.finish();
    }

    @Test
    public void aLaterScanReportsOnlyTheHotspotsItFinds() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult first = new ScanResult();
        first.SSID = HotWifiConstants.hotSsidPrefix + "guest";
        shadowOf(wifi).setScanResults(Arrays.asList(first));
        List<List> heard = new ArrayList<>();
        WifiConnector scanner = WifiConnector.create(RuntimeEnvironment.getApplication(), new WifiEventListener() {
            public boolean disPlayWifiConResult(boolean connected, WifiInfo info) { return false; }
            public void disPlayWifiScanResult(List results) { heard.add(new ArrayList(results)); }
            public void operationByType(WifiOperation operation, String ssid) { }
        });
        scanner.scanWifi(RuntimeEnvironment.getApplication());
        waitFor(() -> heard.size() == 1);
        ScanResult second = new ScanResult(); // the first hotspot is gone, another one is up
        second.SSID = HotWifiConstants.hotSsidPrefix + "bob";
        shadowOf(wifi).setScanResults(Arrays.asList(second));
        scanner.scanWifi(RuntimeEnvironment.getApplication()); // the same receiver hears this scan
        waitFor(() -> heard.size() == 2);
        assertEquals(1, heard.get(1).size());
        assertEquals(second.SSID, ((ScanResult) heard.get(1).get(0)).SSID);
        scanner.release();
    }

    @Test
    public void shareTheAppThroughTheWebServerOnPort5588() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WifiMakeFileActivity make = start(WifiMakeFileActivity.class, Screens.arcMenu(1));
        click(make, R.id.lineshare);
        OpenBluetoothActivity choose = next(make, OpenBluetoothActivity.class);
        click(choose, R.id.openbluetooth_hotbutton);
        WifishareActivity share = next(choose, WifishareActivity.class);
        Intent web = waitForService(WebService.class);
        ServiceController<WebService> server = Robolectric.buildService(WebService.class, web).create().startCommand(0, 1);
        try {
            waitFor(() -> { // the server thread is listening
                try (java.net.Socket probe = new java.net.Socket("127.0.0.1", 5588)) {
                    return true;
                } catch (java.io.IOException notYet) {
                    return false;
                }
            });
            String page = get("http://127.0.0.1:5588/");
            // the page's download link is served the app's own package
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\"").matcher(page);
            assertTrue(page, link.find());
            HttpURLConnection apk = (HttpURLConnection) new URL("http://127.0.0.1:5588/" + link.group(1)).openConnection();
            assertEquals(200, apk.getResponseCode());
            assertTrue(apk.getHeaderField("Content-Disposition").startsWith("attachment;filename="));
            assertEquals(new File(share.getApplicationInfo().sourceDir).length(), apk.getInputStream().readAllBytes().length);
        } finally {
            share.finish();
            server.destroy();
        }
    }

    static Intent waitForService(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
