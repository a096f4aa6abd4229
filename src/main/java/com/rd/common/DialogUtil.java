/*
 * Builds and shows AlertDialogs from an Activity with a title, a message, up to three buttons or a
 * list of items. The shorter methods fill in nulls and defaults, then pass the work to
 * showTwoButtonDialog, showThreeButtonDialog or showItemsDialog, which build the dialog. In those
 * builders a null or empty text leaves its part out. A null button listener is replaced by a
 * listener class of this package, and a null cancel listener by another. The class holds no state,
 * and each call builds and shows a new dialog.
 */
package com.rd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

public class DialogUtil {
    /**
     * Shows one positive button only. Its listener and the cancel listener are null, so the
     * defaults of showTwoButtonDialog apply to both.
     */
    public static void showMessage(final Activity activity, String title,
            String message, String txtBtn1) {
        showTwoButtonDialog(activity, title, message, txtBtn1, null, true,
                null, null, null);
    }

    /**
     * cancelable is a Boolean, so a null value throws NullPointerException when it is unboxed in
     * the if below, before any dialog is built.
     */
    public static void showConfirmDialog(final Activity context, String title,
            String message, String txtBtn1, Boolean cancelable) {
        // When cancelable is true, the button and a cancel go to FinishActivityClickListener and
        // FinishOnCancelListener, both built on this activity. When it is false, the defaults of
        // showTwoButtonDialog apply. Both paths pass true as the cancel flag.
        if (cancelable) {
            showTwoButtonDialog(context, title, message, txtBtn1, null, true,
                    new FinishActivityClickListener(context), null,
                    new FinishOnCancelListener(context));
        } else {
            showTwoButtonDialog(context, title, message, txtBtn1, null, true,
                    null, null, null);
        }
    }

    /**
     * button1 becomes the positive button and button2 the negative one. Each is added only when
     * its text is non-null and non-empty, so passing null for both texts gives a dialog with no
     * buttons.
     */
    public static void showTwoButtonDialog(Activity activity, String title,
            String message, String button1Text, String button2Text,
            Boolean canceledOnTouchOutside,
            OnClickListener button1ClickListener,
            OnClickListener button2ClickListener,
            OnCancelListener cancelListener) {
        // Any exception thrown while building or showing the dialog is caught here, and the call
        // then ends with no dialog and nothing reported.
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            // equalsIgnoreCase against "" only tests for an empty string, so a null or "" title
            // leaves the dialog without a title row.
            if (title != null && !"".equalsIgnoreCase(title)) {
                ab.setTitle(title);
            }
            if (message != null && !"".equalsIgnoreCase(message)) {
                ab.setMessage(message);
            }
            // The Boolean is unboxed here and passed to setCancelable, so false also stops the
            // back key from cancelling the dialog. A null value throws here, and the catch below
            // swallows it.
            ab.setCancelable(canceledOnTouchOutside);
            // A listener from the caller replaces the default DismissCancelListener. It runs when
            // the dialog is cancelled, not when a button is pressed.
            if (cancelListener != null) {
                ab.setOnCancelListener(cancelListener);
            } else {
                ab.setOnCancelListener(new DismissCancelListener());
            }
            if (button1Text != null && !"".equalsIgnoreCase(button1Text)) {
                if (button1ClickListener == null) {
                    ab.setPositiveButton(button1Text, new DismissClickListener4());
                } else {
                    ab.setPositiveButton(button1Text, button1ClickListener);
                }
            }

            if (button2Text != null && !"".equalsIgnoreCase(button2Text)) {
                if (button2ClickListener == null) {
                    ab.setNegativeButton(button2Text, new DismissClickListener5());
                } else {
                    ab.setNegativeButton(button2Text, button2ClickListener);
                }
            }
            // show() creates and displays the dialog, but the dialog is not returned, so callers
            // reach it only through the DialogInterface passed to their listeners.
            ab.show();
        } catch (Exception e) {

        }
    }

    /** Same as showTwoButtonDialog. */
    public static void showDialog(Activity activity, String title,
            String message, String button1Text, String button2Text,
            boolean canceledOnTouchOutside,
            OnClickListener button1ClickListener,
            OnClickListener button2ClickListener,
            OnCancelListener cancelListener) {
        // The only difference from showTwoButtonDialog is the primitive boolean, which is boxed on
        // the way and so can never be null there.
        showTwoButtonDialog(activity, title, message, button1Text, button2Text,
                canceledOnTouchOutside, button1ClickListener, button2ClickListener,
                cancelListener);
    }

    /** Same as showThreeButtonDialog. */
    public static void showDialog(Activity activity, String title,
            String message, String button1Text, String button2Text,
            String button3Text, boolean canceledOnTouchOutside,
            OnClickListener button1ClickListener,
            OnClickListener button2ClickListener,
            OnClickListener button3ClickListener,
            OnCancelListener cancelListener) {
        showThreeButtonDialog(activity, title, message, button1Text, button2Text,
                button3Text, canceledOnTouchOutside, button1ClickListener,
                button2ClickListener, button3ClickListener, cancelListener);
    }

    /**
     * The three buttons fill Android's positive, neutral and negative slots in that order: button1
     * is positive, button2 neutral and button3 negative. The platform, not the argument order,
     * decides where each one appears on screen.
     */
    public static void showThreeButtonDialog(Activity activity, String title,
            String message, String button1Text, String button2Text,
            String button3Text, boolean canceledOnTouchOutside,
            OnClickListener button1ClickListener,
            OnClickListener button2ClickListener,
            OnClickListener button3ClickListener,
            OnCancelListener cancelListener) {
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            if (title != null && !"".equalsIgnoreCase(title)) {
                ab.setTitle(title);
            }
            if (message != null && !"".equalsIgnoreCase(message)) {
                ab.setMessage(message);
            }
            // The flag here is a primitive boolean, so unlike showTwoButtonDialog this call cannot
            // fail on unboxing.
            ab.setCancelable(canceledOnTouchOutside);
            if (cancelListener != null) {
                ab.setOnCancelListener(cancelListener);
            } else {
                // The defaults differ from showTwoButtonDialog: this builder uses
                // DismissCancelListener3 and the DismissClickListener2, DismissClickListener22 and
                // DismissClickListener3 classes.
                ab.setOnCancelListener(new DismissCancelListener3());
            }
            if (button1Text != null && !"".equalsIgnoreCase(button1Text)) {
                if (button1ClickListener == null) {
                    ab.setPositiveButton(button1Text, new DismissClickListener2());
                } else {
                    ab.setPositiveButton(button1Text, button1ClickListener);
                }
            }

            if (button2Text != null && !"".equalsIgnoreCase(button2Text)) {
                if (button2ClickListener == null) {
                    ab.setNeutralButton(button2Text,
                            new DismissClickListener22());
                } else {
                    ab.setNeutralButton(button2Text, button2ClickListener);
                }
            }

            if (button3Text != null && !"".equalsIgnoreCase(button3Text)) {
                if (button3ClickListener == null) {
                    ab.setNegativeButton(button3Text,
                            new DismissClickListener3());
                } else {
                    ab.setNegativeButton(button3Text, button3ClickListener);
                }
            }
            ab.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shows tappable items with optional positive and negative buttons. There is no message
     * parameter, and the defaults are DismissCancelListener2, DismissClickListener6 and
     * DismissClickListener7.
     */
    public static void showItemsDialog(Activity activity, String title,
            String positiveText, String negativeText,
            Boolean canceledOnTouchOutside, CharSequence[] items,
            OnClickListener itemsClickListener,
            OnClickListener positiveListener,
            OnClickListener negativeListener, OnCancelListener cancelListener) {
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            if (title != null && !"".equalsIgnoreCase(title)) {
                ab.setTitle(title);
            }

            ab.setCancelable(canceledOnTouchOutside);
            if (cancelListener != null) {
                ab.setOnCancelListener(cancelListener);
            } else {
                ab.setOnCancelListener(new DismissCancelListener2());
            }
            if (positiveText != null && !"".equalsIgnoreCase(positiveText)) {
                if (positiveListener == null) {
                    ab.setPositiveButton(positiveText, new DismissClickListener6());
                } else {
                    ab.setPositiveButton(positiveText, positiveListener);
                }
            }

            if (negativeText != null && !"".equalsIgnoreCase(negativeText)) {
                if (negativeListener == null) {
                    ab.setNegativeButton(negativeText, new DismissClickListener7());
                } else {
                    ab.setNegativeButton(negativeText, negativeListener);
                }
            }
            // Items are attached only when the array is non-null and non-empty. The items listener
            // gets the index of the tapped row as its which argument, for example 0 for items[0].
            if (items != null && items.length > 0) {
                ab.setItems(items, itemsClickListener);
            }
            ab.show();
        } catch (Exception e) {

        }
    }

    /**
     * The positive text is passed as null, so the list dialog has at most a negative button and
     * never builds a positive listener.
     */
    public static void showListDialog(Activity activity, String title,
            String negativeText, Boolean canceledOnTouchOutside,
            CharSequence[] items, OnClickListener itemsClickListener,
            OnClickListener negativeListener, OnCancelListener cancelListener) {

        showItemsDialog(activity, title, null, negativeText,
                canceledOnTouchOutside, items, itemsClickListener, null,
                negativeListener, cancelListener);
    }
}
