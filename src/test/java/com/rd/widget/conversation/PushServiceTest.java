package com.rd.widget.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.contactor.MessageAlarmService;
import com.rd.widget.contactor.MessageNewModel;
import com.rd.widget.contactor.NoticeUtil;
import com.rd.widget.contactor.Qun;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.Im;
import stubserver.Json;
import stubserver.Mqtt;
import stubserver.Store;
import stubserver.StubServer;

/** The push service: group topics, reconnecting, the broker's commands (ReceiveUtil), and the polling fallback. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends ChatBase {

    @Test
    public void subscribesGroupTopicsAndReconnectsWhenTheBrokerDropsIt() throws Exception {
        login(BOB);
        Qun qun = ApiClient.storeQun(app(), null, "night shift", "", "true");
        Qun.asyncRefreshQunAndMember(app(), qun.getId());
        waitFor(() -> {
            try {
                return Qun.query(app(), qun.getId()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Mqtt.Conn first = Mqtt.connsOf(bob).get(0);
        first.close();
        // the service sees the connection lost, connects again and subscribes its groups' topics
        String topic = "lyy/qun/" + qun.getId().toUpperCase();
        waitFor(() -> Mqtt.connsOf(bob).stream().anyMatch(c -> c != first) && brokerState().contains(topic));
    }

    /** The stand-in's connections and their subscriptions (/stub/state). */
    static String brokerState() {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + StubServer.httpPort() + "/stub/state").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void commandsFromTheBrokerCancelReadAndKick() throws Exception {
        MainActivity main = login(BOB);
        peerConnect();
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"wrong file, sorry\",\"type\":\"text\"}");
        waitFor(() -> localByText("wrong file, sorry") != null);
        String id = localByText("wrong file, sorry").getId();
        // alice takes it back
        peerSend("lyy/p2p/" + bob, "cancelMessage", "{\"id\":\"" + id + "\"}");
        waitFor(() -> localHolds(id, m -> MessageType.Cancel.equals(m.getType())));
        assertEquals(ALICE + "回撤了一条消息", local(id).getMessageContent());

        // bob logs in on another device: the broker tells this one, which goes back to the login screen
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + StubServer.mqttPort(), bob, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        other.connect(options);
        try {
            Intent relogin = nextStarted(main);
            assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
            assertTrue(relogin.getBooleanExtra("relogin", false));
        } finally {
            if (other.isConnected()) {
                other.disconnect();
            }
        }
    }

    @Test
    public void withoutPushTheAlarmPollsMessagesAndReadReceipts() throws Exception {
        // bob's message, read by alice, while bob's device cannot reach the broker
        login(BOB);
        MessagesActivity chat = openChat("p2p", alice, "alice");
        type(chat, R.id.etMessage, "did you get the invoice");
        click(chat, R.id.btnSend);
        waitFor(() -> !stored("did you get the invoice").isEmpty());
        Map<String, Object> sent = stored("did you get the invoice").get(0);
        logout();
        peerConnect();
        peerSend("lyy/p2p/" + bob, "readMessages", "{\"ids\":\"" + sent.get("id") + "\"}");
        peerSend("lyy/p2p/" + bob, "sendMessage", "{\"messagecontent\":\"yes, paid\",\"type\":\"text\"}");
        waitFor(() -> !stored("yes, paid").isEmpty());
        waitFor(() -> ((java.util.List<?>) stored("did you get the invoice").get(0).get("readby")).contains(alice));

        System.setProperty("stub.push.host", "127.0.0.9");
        try {
            loginOnly(BOB);
        } finally {
            System.clearProperty("stub.push.host");
        }
        // the failed connection registers the polling alarm, every 25 seconds
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm[] poll = new ShadowAlarmManager.ScheduledAlarm[1];
        waitFor(() -> (poll[0] = alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && MessageAlarmService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().orElse(null)) != null);
        assertEquals(25000, poll[0].interval);

        // the alarm's starts: the first only arms the service, the next polls message_getnew
        Intent fire = shadowOf(poll[0].operation).getSavedIntent();
        ServiceController<MessageAlarmService> service = Robolectric.buildService(MessageAlarmService.class, fire).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        waitFor(() -> {
            try {
                return DaoManager.getInstance(app()).dao_messagestate.queryForAll().stream()
                        .anyMatch(s -> sent.get("id").equals(((MessageState) s).getMessageid()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> localHolds((String) sent.get("id"), m -> "readed".equals(m.getState())));
        // and alice's answer, which push could not bring
        waitFor(() -> localByText("yes, paid") != null);
        service.destroy();
    }

    @Test
    public void aPolledMessageIsNotifiedThoughItsSendersNameCameFirst() throws Exception {
        String carol = ApiClient.register3(app(), "carol" + System.nanoTime() % 1000000, "pw-carol").getUid().toUpperCase();
        login(BOB);
        // a message of carol's (no contact of bob's) that only this poll brings
        String view;
        synchronized (Store.LOCK) {
            Map<String, Object> m = Im.storeMessage(carol, bob, "p2p", Json.map("messagecontent", "new in town", "type", "text"));
            Store.remove("messages", (String) m.get("id"));
            view = Json.write(Im.msgView(m));
        }
        // reading it looks her name up; here the lookup ends, and its save on the main thread runs, before the
        // poll hands the message on
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MessageNewModel polled = MessageNewModel.parse(app(), new JsonNode("{\"messages\":[" + view + "],\"commands\":[]}"));
        ShadowPausedAsyncTask.overrideExecutor(null);
        idle();
        PushMessageNotifier.getInstance().getHandler().obtainMessage(5, polled).sendToTarget();
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(NoticeUtil.MESSAGE_NOTICE_ID) != null);
        assertEquals("new in town", shadowOf(shadowOf(notices).getNotification(NoticeUtil.MESSAGE_NOTICE_ID)).getContentText().toString());
    }
}
