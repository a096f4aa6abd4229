/*
 * Stores and checks a gesture unlock password in preferences for the logged-in user, along with a
 * retry counter, the last error time and the last use time. Every key goes through buildPrefKey,
 * so each user's values are kept apart. Several reads return a neutral default when no user is
 * logged in.
 */
package com.norletor.core.gesturelock;

import com.norletor.core.LoginUtil;
import com.norletor.util.FileNameHelper;
import com.norletor.util.PrefsUtil;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;

public class GestureLockHelper {

    public static boolean hasGestureLock(){
        if(!AppContextAttachForStart.getInstance().isLogin()) return false;
        return  !CommonUtils.isBlank(PrefsUtil.get(AppContext.getAppContext(), buildPrefKey("gest_ock_ey"), ""));
    }

    public static boolean saveGesturePassword(String gesturePassword){
        if(!AppContextAttachForStart.getInstance().isLogin()) return  false;
        // Only the md5Name form of the password is stored; verifyGesturePassword transforms its
        // input the same way and compares the two.
        return PrefsUtil.put(AppContext.getAppContext(), buildPrefKey("gest_ock_ey"), FileNameHelper.md5Name(gesturePassword));
    }

    public static boolean saveErrorTime(){
        return PrefsUtil.put(AppContext.getAppContext(), buildPrefKey("gest_ock_err_time"), System.currentTimeMillis());
    }

    public static boolean verifyGesturePassword(String gesturePassword){
        return FileNameHelper.md5Name(gesturePassword).equals(PrefsUtil.get(AppContext.getAppContext(), buildPrefKey("gest_ock_ey"), ""));
    }

    /**
     * 获取剩余锁定时间 单位毫秒
     */
    public static long getRemainingLockTime(){
        if(!AppContextAttachForStart.getInstance().isLogin()) return 0l;
        long errorTime = PrefsUtil.get(AppContext.getAppContext(), buildPrefKey("gest_ock_err_time"), 0l);
        // The lock lasts 30 minutes from the saved error time, e.g. an error 10 minutes ago leaves
        // 1,200,000 ms; the result turns negative once the 30 minutes have passed.
        return 1000 * 60 * 30 - (System.currentTimeMillis() - errorTime);
    }

    private static String buildPrefKey(String pre) {
        // The login uid is prefixed to each name before md5Name, so a key depends on both the user
        // and the purpose.
        return FileNameHelper.md5Name(LoginUtil.getLoginUid2()+pre);
    }

    public static int getRemainingRetries(){
        if (AppContextAttachForStart.getInstance().isLogin()){
            return PrefsUtil.get(AppContext.getAppContext(), buildPrefKey("gest_ock_erify_hance"), 4);
        }
        return 4;
    }

    public static boolean resetRetries(){
        return PrefsUtil.put(AppContext.getAppContext(), buildPrefKey("gest_ock_erify_hance"), 4);
    }

    public static boolean decrementRetries(){
        int retries = getRemainingRetries();
        // Reads the current count, 4 if none is stored, and stores one less, e.g. 4 becomes 3.
        return PrefsUtil.put(AppContext.getAppContext(), buildPrefKey("gest_ock_erify_hance"), --retries);
    }

    public static boolean updateLastUseTime(){
        if (!GestureLockHelper.hasGestureLock()) {
            return true;
        }
        return PrefsUtil.put(AppContext.getAppContext(), buildPrefKey("gest_ock_on_ause_ime"), System.currentTimeMillis());
    }

    /**
     * 判断用户是否长时间未使用应用
     */
    public static boolean isUseTimedOut(){
        if(!AppContextAttachForStart.getInstance().isLogin()) return false;
        // A missing last use time defaults to now, which gives 0 elapsed, so a user with no record
        // is not timed out; more than 600000 ms counts as timed out.
        long time = System.currentTimeMillis() - PrefsUtil.get(AppContext.getAppContext(), buildPrefKey("gest_ock_on_ause_ime"),
                System.currentTimeMillis());
        if (time > 600000) {  //10分钟
            return true;
        }
        return false;
    }
}
