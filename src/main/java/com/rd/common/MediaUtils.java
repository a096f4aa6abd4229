/*
 * Reads media from the device's MediaStore and builds small bitmaps from video and image files.
 * getLocalImages and getLocalVideos turn each MediaStore row into a LocalFileChooser holding the
 * file path, an ischooser flag of 0 and the type "image" or "video". The two bound-taking
 * thumbnail methods share one sizing rule: the longer side is capped at the given bound and the
 * aspect ratio is kept, then ThumbnailUtils.extractThumbnail produces the bitmap at that size. A
 * static map links lowercase file extensions to audio, video or photo.
 */
package com.rd.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.rd.base.AppContext;
import com.rd.widget.conversation.LocalFileChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaUtils {
    /**
     * Finds the MediaStore row whose DATA column equals videoPath, then asks MediaStore for the
     * mini thumbnail of that row's _ID. The lookup runs through app's resolver, while the
     * thumbnail is fetched through the resolver argument.
     */
    public static Bitmap getVideoThumbnailByPath(AppContext app, ContentResolver resolver,
            String videoPath) {
        Bitmap bitmap = null;
        ContentResolver cr = app.getContentResolver();

        final String[] projection = new String[] {
                MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
        };

        String selection = MediaStore.Video.Media.DATA + " = ?";
        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                new String[] { String.valueOf(videoPath) }, null);

        // If no row matches, or the provider gives no cursor, the method returns null without
        // fetching any thumbnail.
        if (cur == null || cur.getCount() == 0) {
            if (cur != null) {
                cur.close();
            }
            return null;
        }
        int id = 0;
        String path = "";
        if (cur.moveToFirst()) {
            int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
            // If several rows share the path, the loop ends with id holding the _ID of the last
            // one.
            do {
                id = cur.getInt(idColumn);
                path = cur.getString(dataColumn);
            } while (cur.moveToNext());
        }
        cur.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves the
        // thumbnail's memory but drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options);
        return bitmap;
    }

    /**
     * 获取视频的一帧
     */
    public static Bitmap getVideoFrameThumbnail(String filePath, int MINI_KIND) {
        Bitmap bitmap = null;

        // The MINI_KIND parameter is the longest edge in pixels. The platform constant of the same
        // name is what picks the frame size here.
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MINI_KIND);

        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int max = Math.max(w, h);
            // Example: a 1280x720 frame with a bound of 200 is wider than tall, so h becomes
            // 200*720/1280 = 112 (integer division) and w becomes 200. A frame whose longer side
            // is already within the bound keeps its size, and a square frame takes the else
            // branch.
            if (max > MINI_KIND) {
                if (w > h) {
                    h = MINI_KIND * h / w;
                    w = MINI_KIND;
                } else {
                    w = MINI_KIND * w / h;
                    h = MINI_KIND;
                }
            }
            try {
                // extractThumbnail scales and center-crops to w by h. An OutOfMemoryError there is
                // logged, and the method returns null instead of crashing.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
            } catch (OutOfMemoryError e) {
                LogUtil.logException(e);
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * 获取本地图片
     */
    public static List<LocalFileChooser> getLocalImages(AppContext app) {

        // All columns are requested and the rows are sorted by bucket display name, so images from
        // the same bucket come out together.
        Cursor cursor = app.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                );
        List<LocalFileChooser> listImage = new ArrayList<LocalFileChooser>();
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return listImage;
        }
        while (cursor.moveToNext()) {
            // fpath是图片的路径信息
            String fpath = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            LocalFileChooser file = new LocalFileChooser();
            file.setFpath(fpath);
            file.setIschooser(0);
            file.setType("image");
            listImage.add(file);
        }
        cursor.close();
        return listImage;
    }

    /**
     * Decodes in two passes. The first reads only the image bounds; the second decodes the full
     * pixels, which are then cut to the capped size. Example: a 3000x4000 photo with a bound of
     * 500 is taller than wide, so w = 500*3000/4000 = 375 and h = 500.
     */
    public static Bitmap getScaledBitmap(String imagePath, int MINI_KIND) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills in outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int max = Math.max(w, h);
        if (max > MINI_KIND) {
            if (w > h) {
                h = MINI_KIND * h / w;
                w = MINI_KIND;
            } else {
                w = MINI_KIND * w / h;
                h = MINI_KIND;
            }
        }
        Bitmap bitmap = null;
        // This must be cleared before the second decodeFile, or that call would again return no
        // pixels.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.outWidth = w;
        options.outHeight = h;

        try {
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
        } catch (OutOfMemoryError e) {
            LogUtil.logException(e);
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 获取本地视频
     */
    public static List<LocalFileChooser> getLocalVideos(AppContext app) {
        ContentResolver cr = app.getContentResolver();

        // Only the thumbnail magic column and the path are fetched, and only the path is read
        // below.
        String[] mediaColumns = {
                "mini_thumb_magic", MediaStore.Video.Media.DATA,
        };

        String orderBy = MediaStore.Video.Media.DEFAULT_SORT_ORDER;
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null,
                null, orderBy);

        List<LocalFileChooser> listImage = new ArrayList<LocalFileChooser>();
        if (cursor == null) {
            return listImage;
        }
        while (cursor.moveToNext()) {
            // fpath是视频的路径信息
            String fpath = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            LocalFileChooser file = new LocalFileChooser();
            file.setFpath(fpath);
            file.setIschooser(0);
            file.setType("video");
            listImage.add(file);
        }
        cursor.close();
        return listImage;
    }

    /**
     * A raw Map from file extension to media kind. Keys are lowercase and have no dot.
     */
    private static Map extensionTypes = new HashMap();

    static {
        extensionTypes.put("mp3", "audio");
        extensionTypes.put("mid", "audio");
        extensionTypes.put("midi", "audio");
        extensionTypes.put("asf", "audio");
        extensionTypes.put("wm", "audio");
        extensionTypes.put("wma", "audio");
        extensionTypes.put("wmd", "audio");
        extensionTypes.put("amr", "audio");
        extensionTypes.put("wav", "audio");
        extensionTypes.put("3gpp", "audio");
        extensionTypes.put("mod", "audio");
        extensionTypes.put("mpc", "audio");

        // video start
        extensionTypes.put("fla", "video");
        extensionTypes.put("flv", "video");
        // "wav" is put a second time here. HashMap.put replaces the earlier "audio" value, so the
        // map ends with wav mapped to video.
        extensionTypes.put("wav", "video");
        extensionTypes.put("wmv", "video");
        extensionTypes.put("avi", "video");
        extensionTypes.put("rm", "video");
        extensionTypes.put("rmvb", "video");
        extensionTypes.put("3gp", "video");
        extensionTypes.put("mp4", "video");
        extensionTypes.put("mov", "video");
        extensionTypes.put("swf", "video");
        // The four-letter string "null" is a key, so looking up that text gives video; a real null
        // key is not in the map.
        extensionTypes.put("null", "video");
        // video end

        // photo start
        extensionTypes.put("jpg", "photo");
        extensionTypes.put("jpeg", "photo");
        extensionTypes.put("png", "photo");
        extensionTypes.put("bmp", "photo");
        extensionTypes.put("gif", "photo");

        // photo end
    }

}
