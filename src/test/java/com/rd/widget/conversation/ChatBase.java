package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.ui.sns.SettingActivity;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.yun2win.AppTest;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.Mqtt;
import stubserver.Store;
import stubserver.StubServer;

/** Chat tests' helpers: accounts, login through the app with its push service, and alice's own MQTT client. */
public abstract class ChatBase extends AppTest {

    /** Two accounts, registered once through the app's own register call (names unique to this run). */
    static String alice, bob;
    static final String ALICE = "alice" + System.nanoTime() % 1000000, BOB = "bob" + System.nanoTime() % 1000000;

    /** The push service the app started last, created and started as Android would. */
    static ServiceController<PushService> push;

    /** alice's own client on the broker (another device), and the pushes it got. */
    MqttClient peer;
    final List<String> peerGot = Collections.synchronizedList(new ArrayList<>());

    static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    @Before
    public void accounts() throws Exception {
        push = null;
        if (alice == null) {
            alice = ApiClient.register3(app(), ALICE, "pw-" + ALICE).getUid().toUpperCase();
            bob = ApiClient.register3(app(), BOB, "pw-" + BOB).getUid().toUpperCase();
            ApiClient.contactorAddFromSearch(app(), alice); // bob (registered last) adds alice: they are contacts
        }
    }

    @After
    public void closePeer() throws Exception {
        if (peer != null && peer.isConnected()) {
            peer.disconnect();
        }
        if (push != null) {
            push.destroy();
        }
    }

    /** Runs the service start or stop the app asked for (startService). */
    static void runStartedService() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && PushService.class.getName().equals(next[0].getComponent().getClassName()));
        if (push == null) {
            push = Robolectric.buildService(PushService.class, next[0]).create();
        }
        push.withIntent(next[0]).startCommand(0, 1);
    }

    /** Logs in through the login screen; the main screen starts the push service, which connects. */
    static MainActivity login(String account) {
        MainActivity activity = loginOnly(account);
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        waitFor(() -> !Mqtt.connsOf(uid).isEmpty());
        return activity;
    }

    /** As login, without waiting for the push connection. */
    static MainActivity loginOnly(String account) {
        MainActivity.setFrist216();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens asked for earlier (a logout's login screen) are left behind
        }
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, "pw-" + account);
        click(login, R.id.btn_login);
        Intent main = nextStarted(login);
        while (LoginActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = nextStarted(login); // the last session's screens still asked for the login screen
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        runStartedService();
        front(activity);
        return activity;
    }

    /** Logs out from the settings screen: the push service disconnects and stops. */
    static void logout() {
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.sns_setting_logout_ll);
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        runStartedService();
        push.destroy();
        push = null;
        waitFor(() -> Mqtt.connsOf(uid).isEmpty());
        // the push handler's logout (message 10) runs before the next login, not in the middle of it; the session's work
        // in the background (pushed messages, screens still loading) ends too, and what it handed to the main thread
        // runs: a step of it that finds no one logged in logs out again (AppContextAttachForStart.getLoginUid), which
        // would wipe the next login's cookie
        sessionSettles();
    }

    /** Waits until the session's work in the background has ended and what it handed to the main thread has run. */
    static void sessionSettles() {
        waitFor(() -> {
            idle();
            return !sessionWorkRunning() && shadowOf(android.os.Looper.getMainLooper()).isIdle();
        });
    }

    /** A thread other than the test's runs the app's code, waits on a lock, or sleeps before it posts (ToastUtil.runDelayed). */
    static boolean sessionWorkRunning() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
                && t.getValue().length > 0
                && (t.getKey().getState() == Thread.State.RUNNABLE || t.getKey().getState() == Thread.State.BLOCKED
                        || t.getValue()[0].getMethodName().startsWith("sleep"))
                && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.rd.")
                        || f.getClassName().startsWith("com.norletor.")));
    }

    /** The screen in front is the top of the app's task, as ActivityManager.getRunningTasks reports it. */
    static void front(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    static MessagesActivity openChat(String chattype, String id, String name) {
        return openChatController(chattype, id, name).get();
    }

    /** The chat screen as Android drives it (to pause and resume it). */
    static ActivityController<MessagesActivity> openChatController(String chattype, String id, String name) {
        Intent intent = new Intent(app(), MessagesActivity.class).putExtra("chattype", chattype);
        if ("qun".equals(chattype)) {
            intent.putExtra("qunid", id).putExtra("qunname", name);
        } else {
            intent.putExtra("othersideid", id).putExtra("othersidename", name);
        }
        ActivityController<MessagesActivity> chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        front(chat.get());
        return chat;
    }

    /** Sends a picture (40x30) and a text file from the chat, as the gallery and the file picker return them. */
    static void sendPictureAndFile(MessagesActivity chat) throws java.io.IOException {
        java.io.File photo = new java.io.File(app().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        chat.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        chat.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("filepath", doc().getPath()));
    }

    static java.io.File doc() throws java.io.IOException {
        java.io.File doc = new java.io.File(app().getCacheDir(), "minutes.txt");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(doc)) {
            out.write("minutes of the meeting".getBytes());
        }
        return doc;
    }

    /** The row of the chat's list that shows this message. */
    static View row(MessagesActivity chat, String id) {
        int row = 0;
        while (!id.equals(((MessageModel) chat.SourceDateList.get(row)).getId())) {
            row++;
        }
        return chat.adapter.getView(row, null, chat.listPTRLV.getRefreshableView());
    }

    /** alice on another device: a plain MQTT client with her id, as the broker knows her. */
    void peerConnect() throws Exception {
        peer = new MqttClient("tcp://127.0.0.1:" + StubServer.mqttPort(), alice, new MemoryPersistence());
        peer.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                peerGot.add(new String(message.getPayload()));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        peer.connect(options);
    }

    /** alice's client sends a push command ({"cmd":..,"content":..}) to a topic. */
    void peerSend(String topic, String cmd, String contentJson) throws Exception {
        peer.publish(topic, ("{\"cmd\":\"" + cmd + "\",\"content\":" + contentJson + "}").getBytes("UTF-8"), 0, false);
    }

    static List<Map<String, Object>> stored(String text) {
        return find("messages", m -> text.equals(m.get("messagecontent")));
    }

    /** The stand-in's records, read while it is not writing them. */
    static List<Map<String, Object>> find(String collection, java.util.function.Predicate<Map<String, Object>> which) {
        synchronized (Store.LOCK) {
            return Store.find(collection, which);
        }
    }

    /** Whether this id's local message holds the condition; a message stored again (delete, then create) is missing for a moment. */
    static boolean localHolds(String id, java.util.function.Predicate<MessageModel> condition) {
        MessageModel m = local(id);
        return m != null && condition.test(m);
    }

    static MessageModel local(String id) {
        try {
            return MessageModel.quaryByMid(app(), id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The local message of the current login with this text, or null. */
    static MessageModel localByText(String text) {
        try {
            for (Object o : MessageModel.queryByContent(app(), text, true)) {
                MessageModel m = (MessageModel) o;
                if (text.equals(m.getMessageContent())
                        && AppContextAttachForStart.getInstance().getLoginUpperUid().equals(m.getMyId())) {
                    return m;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Conversation conversationRow(ListView list, String id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Conversation c = (Conversation) list.getAdapter().getItem(i);
            if (id.equalsIgnoreCase(c.getId())) {
                return c;
            }
        }
        return null;
    }

    /** A view of this type and id anywhere under root (fragments and dialogs included). */
    static <T extends View> T findIn(View root, Class<T> type, int id) {
        if (root.getId() == id && type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findIn(((ViewGroup) root).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
