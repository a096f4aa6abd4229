package com.rd.yun2win.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rd.widget.visitingCard.utils.CardCodeUtil;
import com.rd.yun2win.CaptureActivity;
import com.rd.yun2win.contract.ContractAppTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Base of the quotation, order, payment and invoice tests: scanning codes, and records the stand-in keeps. */
public abstract class PayAppTest extends ContractAppTest {

    /** Scans a picture of this QR code and hands the text on as the scan screen's caller does; returns the screen it opens. */
    protected static Intent scan(Activity from, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = File.createTempFile("code", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        CaptureActivity capture = start(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra(CaptureActivity.INTENT_IMAGE_PATH, png.getPath()));
        waitFor(capture::isFinishing);
        CardCodeUtil.reCodeAction(from, shadowOf(capture).getResultIntent().getStringExtra("msg"));
        return nextStarted(from);
    }

    /** Waits for a message box saying this, and presses one of its buttons (DialogInterface.BUTTON_...). */
    protected static void answer(String text, int which) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text);
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** A view with this id in a list's rows, headers or footers. */
    protected static View inList(ListView list, int id) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " in the list");
    }

    /** The records of a collection that match a field. */
    protected static List<Map<String, Object>> stored(String collection, String key, Object value) {
        synchronized (Store.LOCK) {
            return Store.find(collection, r -> value.equals(r.get(key)));
        }
    }

    /** A field of a stored record as text. */
    protected static String field(Map<String, Object> record, String key) {
        synchronized (Store.LOCK) {
            return String.valueOf(record.get(key));
        }
    }
}
