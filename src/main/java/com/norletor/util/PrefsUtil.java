/*
 * Reads and writes values in the private SharedPreferences file "lyy_name". A null Context means
 * no storage: getters return the supplied default, putInt, putLong and putString return false, and
 * putBoolean and putStringSet do nothing. Writes go through commit, which writes synchronously and
 * reports success. The overloaded put and get methods, getBoolean2 and the shortcut accessors all
 * forward to the typed methods. The "shortcut" flag uses the application context from AppContext
 * and defaults to false.
 */
package com.norletor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rd.base.AppContext;

import java.util.Set;

public class PrefsUtil
{
  public static SharedPreferences getPrefs(Context context)
  {
    if (context == null) {
      return null;
    }
    // Every accessor looks the file up by this same name, so they all share one store that only
    // this app can open.
    return context.getSharedPreferences("lyy_name", Context.MODE_PRIVATE);
  }
  
  public static void putStringSet(Context context, String key, Set values)
  {
    if (context != null)
    {
      SharedPreferences.Editor editor = getPrefs(context).edit();
      editor.putStringSet(key, values);
      // Here commit's result is dropped, while putInt, putLong and putString return it.
      editor.commit();
    }
  }
  
  public static void putBoolean(Context context, String key, boolean value)
  {
    if (context != null)
    {
      SharedPreferences.Editor editor = getPrefs(context).edit();
      editor.putBoolean(key, value);
      editor.commit();
    }
  }
  
  public static final void setShortcut(boolean enabled)
  {
    putBoolean(AppContext.getAppContext(), "shortcut", enabled);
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
  
  public static final void setShortcutEnabled(boolean enabled)
  {
    setShortcut(enabled);
  }
  
  /**
   * The value's static type picks the overload: a String goes to putString, an int to putInt and a
   * long to putLong, so put(ctx, key, 5) stores an int and put(ctx, key, 5L) stores a long.
   */
  public static boolean put(Context context, String key, String value)
  {
    return putString(context, key, value);
  }
  
  public static boolean put(Context context, String key, int value)
  {
    return putInt(context, key, value);
  }
  
  public static boolean put(Context context, String key, long value)
  {
    return putLong(context, key, value);
  }
  
  /**
   * As with put, the default's type picks the getter, so get(ctx, key, 0) calls getInt, which
   * throws ClassCastException if the key holds a long.
   */
  public static String get(Context context, String key, String defValue)
  {
    return getString(context, key, defValue);
  }
  
  public static int get(Context context, String key, int defValue)
  {
    return getInt(context, key, defValue);
  }
  
  public static long get(Context context, String key, long defValue)
  {
    return getLong(context, key, defValue);
  }
  
  public static boolean getBoolean2(Context context, String key, boolean defValue)
  {
    return getBoolean(context, key, defValue);
  }
  
  public static boolean putInt(Context context, String key, int value)
  {
    if (context == null) {
      return false;
    }
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putInt(key, value);
    return editor.commit();
  }
  
  public static boolean putLong(Context context, String key, long value)
  {
    if (context == null) {
      return false;
    }
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putLong(key, value);
    return editor.commit();
  }
  
  public static boolean putString(Context context, String key, String value)
  {
    if (context == null) {
      return false;
    }
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putString(key, value);
    return editor.commit();
  }
  
  public static int getInt(Context context, String key, int defValue)
  {
    if (context != null) {
      return getPrefs(context).getInt(key, defValue);
    }
    return defValue;
  }
  
  public static long getLong(Context context, String key, long defValue)
  {
    if (context != null) {
      return getPrefs(context).getLong(key, defValue);
    }
    return defValue;
  }
  
  public static String getString(Context context, String key, String defValue)
  {
    if (context != null) {
      return getPrefs(context).getString(key, defValue);
    }
    return defValue;
  }
  
  public static Set getStringSet(Context context, String key, Set defValues)
  {
    if (context != null) {
      return getPrefs(context).getStringSet(key, defValues);
    }
    return defValues;
  }
  
  public static boolean getBoolean(Context context, String key, boolean defValue)
  {
    if (context != null) {
      return getPrefs(context).getBoolean(key, defValue);
    }
    return defValue;
  }
}
