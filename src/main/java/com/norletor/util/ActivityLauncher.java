package com.norletor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.rd.common.CommonUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Home-screen shortcuts to screens of the app. Screens call launch (or one of its other names) in
 * onCreate; a shortcut is then created once, when the "create shortcut" setting is on. The names of
 * created shortcuts are kept in the preferences.
 */
public class ActivityLauncher {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String KEY_CREATED = "shortcut_names";

	/**
	 * True when a shortcut with this name has already been created.
	 */
	public static boolean isOpened(Activity activity, String name) {
		Set names = PrefsUtil.getStringSet(activity, KEY_CREATED, null);
		return names != null && names.contains(name);
	}

	/**
	 * Creates a shortcut to the intent (to the calling screen when the intent names no component),
	 * titled name (the screen title when blank), with the icon resource. Does nothing while the
	 * setting is off or when the shortcut exists. duplicate lets the launcher add a second copy.
	 */
	public static void launch(Activity activity, Intent intent, String name, int iconRes,
			boolean duplicate) {
		if (!PrefsUtil.isShortcutEnabled()) {
			return;
		}
		if (CommonUtils.isBlank(name)) {
			name = activity.getTitle() == null ? "" : activity.getTitle().toString();
		}
		if (isOpened(activity, name)) {
			return;
		}
		if (intent.getComponent() == null) {
			intent.setClass(activity, activity.getClass());
		}
		install(activity, intent, name, null, iconRes, duplicate);
	}

	/** Same as launch. */
	public static void register(Activity activity, Intent intent, String name, int iconRes,
			boolean duplicate) {
		launch(activity, intent, name, iconRes, duplicate);
	}

	/** Same as launch. */
	public static void addShortcut(Activity activity, Intent intent, String name, int iconRes,
			boolean duplicate) {
		launch(activity, intent, name, iconRes, duplicate);
	}

	/** Same as launch. */
	public static void startWithTitle(Activity activity, Intent intent, String name, int iconRes,
			boolean duplicate) {
		launch(activity, intent, name, iconRes, duplicate);
	}

	/**
	 * Creates a shortcut to the screen class named className on the user's request (whatever the
	 * setting), with the bitmap as icon, or iconRes when the bitmap is null. id identifies what the
	 * screen shows and is passed along as the "id" extra when the intent has none.
	 */
	public static void openActivity(Activity activity, String className, String id, Intent intent,
			String name, Bitmap icon, int iconRes, boolean duplicate) {
		intent.setClassName(activity, className);
		if (!intent.hasExtra("id")) {
			intent.putExtra("id", id);
		}
		install(activity, intent, name, icon, iconRes, duplicate);
	}

	private static void install(Activity activity, Intent target, String name, Bitmap icon,
			int iconRes, boolean duplicate) {
		target.setAction(Intent.ACTION_MAIN);
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		if (icon != null) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else if (iconRes != 0) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, iconRes));
		}
		shortcut.putExtra("duplicate", duplicate);
		activity.sendBroadcast(shortcut);

		Set names = PrefsUtil.getStringSet(activity, KEY_CREATED, null);
		Set<String> updated = new HashSet<String>();
		if (names != null) {
			updated.addAll(names);
		}
		updated.add(name);
		PrefsUtil.putStringSet(activity, KEY_CREATED, updated);
	}
}
