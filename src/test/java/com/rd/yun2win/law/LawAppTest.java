package com.rd.yun2win.law;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.loginRegister.RegisterActivity;
import com.norletor.ui.loginRegister.RegisterVerifyActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Auth;
import stubserver.Json;
import stubserver.Store;

/**
 * Base of the tests of news, social pages, labour Q&amp;A, experts, consultations, law-firm cases and
 * the global search: accounts made through the register screens and logged in through the login
 * screen, content that no screen of the app writes (news, labour Q&amp;A, laws) added through the
 * stand-in's /stub/ paths, and what the stand-in stored.
 */
public abstract class LawAppTest extends AppTest {

    /** Logs in as the seeded guest; returns the upper-case uid. */
    protected static String guest() {
        return login("guest", "guest");
    }

    /** Logs in through the login screen; returns the upper-case uid. */
    protected static String login(String account, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** Logs in as the account with this phone, registering it through the register screens first if it is new. */
    protected static String account(String phone, String name) {
        boolean known;
        synchronized (Store.LOCK) {
            known = Auth.findAccount(phone) != null;
        }
        if (known) {
            return login(phone, "pw" + phone);
        }
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_name, name);
        type(reg, R.id.et_mobile_phone, phone);
        type(reg, R.id.et_pwd, "pw" + phone);
        ((CheckBox) reg.findViewById(R.id.protocol_cb)).setChecked(true);
        nextStarted(reg); // the terms the box opens: the newest start comes first, so they are not left under a later one
        click(reg, R.id.btn_register);
        RegisterVerifyActivity code = start(RegisterVerifyActivity.class, nextStarted(reg));
        type(code, R.id.et_company, (String) stored("codes", phone).get("code"));
        click(code, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextStarted(code).getComponent().getClassName());
        return AppContextAttachForStart.getInstance().getLoginUpperUid();
    }

    /** Picks the options-menu item with this title (ActionBarSherlock items added by title have no id). */
    protected static void menu(android.app.Activity activity, String title) {
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** A record the stand-in stored (null when none). */
    protected static Map<String, Object> stored(String collection, String id) {
        synchronized (Store.LOCK) {
            return Store.get(collection, id);
        }
    }

    /** POSTs form fields to a stand-in path and returns its JSON answer. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> stub(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
                in.transferTo(got);
            }
            return (Map<String, Object>) Json.parse(got.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Adds a news article (what the news service gathers; no screen of the app writes one). */
    protected static String news(String title, String type, String source, String content, String... keywords) {
        return (String) stub("/stub/news", "title", title, "type", type, "source", source, "content", content,
                "keywords", String.join(",", keywords)).get("Id");
    }

    /** Adds a labour Q&amp;A or a law article to the stand-in's library. */
    protected static String lawdoc(String category, String title, String content) {
        return (String) stub("/stub/lawdoc", "category", category, "title", title, "content", content).get("id");
    }
}
