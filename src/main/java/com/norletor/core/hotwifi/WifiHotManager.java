/*
 * Keeps one shared manager. On first creation it copies the login's user id and name into the
 * server's static fields, sets up the connector, and starts the server on port 8826 with a
 * ServerMessenger. Server callbacks reach WifiMessageHandler through the handler field, which may
 * forward file selections to uiHandler or publish the server and connector to AppContextAttach.
 * destroy drops the instance and clears that shared state. The manager's own listener methods do
 * nothing.
 */
package com.norletor.core.hotwifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.util.Log;

import com.norletor.core.LoginUtil;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;

import java.util.List;

public class WifiHotManager implements WifiEventListener {

    private String sessionId = "";
    private static WifiHotManager instance;
    private HotWifiServer server;
    private WifiConnector connector;
    /**
     * Created in the constructor before startServer runs, so ServerMessenger's null check lets
     * server callbacks through.
     */
    Handler handler;
    /**
     * Replaced on every later getInstance call, so forwarded selections go to the most recently
     * supplied UI handler.
     */
    Handler uiHandler;

    private Context context;

    private WifiHotManager(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
        initHandler();
        HotWifiServer.userId = AppContextAttachForStart.getInstance().getLoginInfo(context).getUserId();
        HotWifiServer.userName = AppContextAttachForStart.getInstance().getLoginInfo(context).getUserName();
        // Concatenation with an empty string turns the account value into text for the connector.
        sessionId = LoginUtil.getLoginAccount() + "";
        // This manager is the connector's listener, so connector callbacks land in the empty
        // methods below.
        connector = WifiConnector.getInstance(context, this);
        connector.init(sessionId, context);
        startServer();
    }

    public static WifiHotManager getInstance(Context context, Handler uiHandler) {
        // Only the first call builds the manager. Later calls ignore the context and just swap the
        // UI handler.
        if (instance == null) {
            instance = new WifiHotManager(context, uiHandler);
        } else {
            instance.setUiHandler(uiHandler);
        }

        return instance;
    }

    /**
     * Only the server stored by saveData2 is stopped and closed here. The static client, message
     * and file collections are then emptied and reset. The connector is released only if saveData2
     * stored it.
     */
    public static void destroy() {
        if (instance != null) {
            instance = null;
        }

        if (AppContextAttach.getInstance().server != null) {
            AppContextAttach.getInstance().server.stopServer();
            AppContextAttach.getInstance().server.close();
            AppContextAttach.getInstance().server = null;
        }

        HotWifiServer.clients.clear();
        HotWifiServer.messages.clear();
        HotWifiServer.files.clear();
        HotWifiServer.reset();

        if (AppContextAttach.getInstance().wifiHotM != null) {
            AppContextAttach.getInstance().wifiHotM.release();
        }
    }

    private void startServer() {
        server = HotWifiServer.getInstance(8826,
                new ServerMessenger(this));
        server.start();
    }

    private void initHandler() {
        handler = new WifiMessageHandler(this);
    }

    /**
     * Runs when WifiMessageHandler receives the save-data message. It publishes this server and
     * connector to AppContextAttach, where destroy later finds them.
     */
    final void saveData2() {
        Log.i("WifiHotOpen", "into saveData()");
        AppContextAttach.getInstance().server = server;
        AppContextAttach.getInstance().wifiHotM = connector;

    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }


    /**
     * Always reports false.
     */
    @Override
    public boolean disPlayWifiConResult(boolean isWifiConSuccess, WifiInfo wifiInfo) {
        return false;
    }

    @Override
    public void disPlayWifiScanResult(List results) {

    }

    @Override
    public void operationByType(WifiOperation wifiOperation, String ssid) {

    }

}
