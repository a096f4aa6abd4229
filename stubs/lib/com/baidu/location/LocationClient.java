// Stand-in for the Baidu Location SDK (com.baidu.location), written for this app.
// A device stand-in with no positioning of its own. The fix comes from Java system properties
// (stub.location.lat, .lon, .addr, .province, .city, .district, .street), or, when those are
// unset, from the same keys in the shared preferences file "stub_location". start() delivers a
// fix to every registered listener on the main thread, then again every scan span (if the
// span is at least 1000 ms) until stop(). With no configured position the fix carries
// TypeCriteriaException and no address, as the real SDK reports a failed fix.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            BDLocation fix = readFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                l.onReceiveLocation(fix);
            }
            if (mStarted && mOption.scanSpan >= 1000) mHandler.postDelayed(this, mOption.scanSpan);
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        mStarted = true;
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    private String setting(SharedPreferences prefs, String key) {
        String v = System.getProperty("stub.location." + key);
        if (v == null && prefs != null) v = prefs.getString(key, null);
        return v;
    }

    BDLocation readFix() {
        SharedPreferences prefs = null;
        try {
            prefs = mContext == null ? null : mContext.getSharedPreferences("stub_location", Context.MODE_PRIVATE);
        } catch (RuntimeException ignored) {
        }
        BDLocation fix = new BDLocation();
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String lat = setting(prefs, "lat");
        String lon = setting(prefs, "lon");
        try {
            if (lat != null && lon != null) {
                fix.setLatitude(Double.parseDouble(lat.trim()));
                fix.setLongitude(Double.parseDouble(lon.trim()));
                fix.setLocType(BDLocation.TypeNetWorkLocation);
            }
        } catch (NumberFormatException e) {
            return fix;
        }
        if (fix.getLocType() == BDLocation.TypeNetWorkLocation && mOption.needAddress) {
            fix.setProvince(setting(prefs, "province"));
            fix.setCity(setting(prefs, "city"));
            fix.setDistrict(setting(prefs, "district"));
            fix.setStreet(setting(prefs, "street"));
            String addr = setting(prefs, "addr");
            if (addr == null) {
                StringBuilder sb = new StringBuilder();
                for (String part : new String[]{fix.getProvince(), fix.getCity(), fix.getDistrict(), fix.getStreet()}) {
                    if (part != null) sb.append(part);
                }
                addr = sb.length() == 0 ? null : sb.toString();
            }
            fix.setAddrStr(addr);
        }
        return fix;
    }
}
