package com.norletor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rd.base.AppContext;

import java.util.Set;

public class PrefsUtil
{
  public static SharedPreferences getPrefs(Context paramContext)
  {
    if (paramContext == null) {
      return null;
    }
    return paramContext.getSharedPreferences("lyy_name", 0);
  }
  
  public static void putStringSet(Context paramContext, String paramString, Set paramSet)
  {
    if (paramContext != null)
    {
      SharedPreferences.Editor editor = getPrefs(paramContext).edit();
      editor.putStringSet(paramString, paramSet);
      editor.commit();
    }
  }
  
  public static void putBoolean(Context paramContext, String paramString, boolean paramBoolean)
  {
    if (paramContext != null)
    {
      SharedPreferences.Editor editor = getPrefs(paramContext).edit();
      editor.putBoolean(paramString, paramBoolean);
      editor.commit();
    }
  }
  
  public static final void setShortcut(boolean paramBoolean)
  {
    putBoolean(AppContext.getAppContext(), "shortcut", paramBoolean);
  }
  
  public static final boolean isShortcut()
  {
    return getBoolean(AppContext.getAppContext(), "shortcut", false);
  }
  
  /**
   * The "create shortcut" setting (same as isShortcut).
   */
  public static final boolean isShortcutEnabled()
  {
    return isShortcut();
  }
  
  public static final void setShortcutEnabled(boolean paramBoolean)
  {
    setShortcut(paramBoolean);
  }
  
  public static boolean put(Context paramContext, String paramString1, String paramString2)
  {
    return putString(paramContext, paramString1, paramString2);
  }
  
  public static boolean put(Context paramContext, String paramString, int paramInt)
  {
    return putInt(paramContext, paramString, paramInt);
  }
  
  public static boolean put(Context paramContext, String paramString, long paramLong)
  {
    return putLong(paramContext, paramString, paramLong);
  }
  
  public static String get(Context paramContext, String paramString1, String paramString2)
  {
    return getString(paramContext, paramString1, paramString2);
  }
  
  public static int get(Context paramContext, String paramString, int paramInt)
  {
    return getInt(paramContext, paramString, paramInt);
  }
  
  public static long get(Context paramContext, String paramString, long paramLong)
  {
    return getLong(paramContext, paramString, paramLong);
  }
  
  public static boolean getBoolean2(Context paramContext, String paramString, boolean paramBoolean)
  {
    return getBoolean(paramContext, paramString, paramBoolean);
  }
  
  public static boolean putInt(Context paramContext, String paramString, int paramInt)
  {
    if (paramContext == null) {
      return false;
    }
    SharedPreferences.Editor editor = getPrefs(paramContext).edit();
    editor.putInt(paramString, paramInt);
    return editor.commit();
  }
  
  public static boolean putLong(Context paramContext, String paramString, long paramLong)
  {
    if (paramContext == null) {
      return false;
    }
    SharedPreferences.Editor editor = getPrefs(paramContext).edit();
    editor.putLong(paramString, paramLong);
    return editor.commit();
  }
  
  public static boolean putString(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext == null) {
      return false;
    }
    SharedPreferences.Editor editor = getPrefs(paramContext).edit();
    editor.putString(paramString1, paramString2);
    return editor.commit();
  }
  
  public static int getInt(Context paramContext, String paramString, int paramInt)
  {
    if (paramContext != null) {
      return getPrefs(paramContext).getInt(paramString, paramInt);
    }
    return paramInt;
  }
  
  public static long getLong(Context paramContext, String paramString, long paramLong)
  {
    if (paramContext != null) {
      return getPrefs(paramContext).getLong(paramString, paramLong);
    }
    return paramLong;
  }
  
  public static String getString(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext != null) {
      return getPrefs(paramContext).getString(paramString1, paramString2);
    }
    return paramString2;
  }
  
  public static Set getStringSet(Context paramContext, String paramString, Set paramSet)
  {
    if (paramContext != null) {
      return getPrefs(paramContext).getStringSet(paramString, paramSet);
    }
    return paramSet;
  }
  
  public static boolean getBoolean(Context paramContext, String paramString, boolean paramBoolean)
  {
    if (paramContext != null) {
      return getPrefs(paramContext).getBoolean(paramString, paramBoolean);
    }
    return paramBoolean;
  }
}
