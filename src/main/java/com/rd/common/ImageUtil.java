/*
 * Picks drawable icons for files from their extensions, sets them on ImageViews, transforms
 * bitmaps and writes them to disk as JPEG or PNG. Each icon method turns a path into an extension
 * with FileOpener.getExtension and tests it against the isXxx predicates in a fixed order; the
 * first match wins. There are two icon sets: the align_/spread_ document icons, and the newchat_
 * icons, which can be swapped for a transfer-status icon. Most save paths end in saveJpegFile or
 * savePngFile. These create the parent directory and, when given a Context, broadcast a media-scan
 * request for the written file.
 */
package com.rd.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norletor.core.file2.FileOpener;
import com.norletor.util.ServerConfig;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理公共类
 */
public class ImageUtil {

	/**
	 * Maps a negative transfer status to its icon: -1, -2 and -4 each have their own drawable, and
	 * any other value falls back to message_doc_tfing. Callers only reach this for PDF, PPT, Word
	 * and Excel files whose status is below zero.
	 */
	private static int getStatusIcon(int downloadStatus) {
		// 默认状态图标（含 -3）
		int resId = R.drawable.message_doc_tfing;
		if (downloadStatus == -1) {
			resId = R.drawable.chat_download_ing;
		} else if (downloadStatus == -2) {
			resId = R.drawable.chat_try_to_download_again;
		} else if (downloadStatus == -3) {

		} else if (downloadStatus == -4) {
			resId = R.drawable.chat_not_exist_in_server;
		}
		return resId;
	}

	/**
	 * Document-list icon for a path, with no transfer status. Paths whose extension matches no
	 * predicate, including blank extensions, get align_document_other_icon.
	 */
	public static int getFileIcon(String localPath) {
		String extension = FileOpener.getExtension(localPath);
		int fileIcon;
		if (isApk(extension)) {
			fileIcon = R.drawable.spread_document_apk_icon;
		} else if (isExcel(extension)) {
			fileIcon = R.drawable.align_document_excel_icon;
		} else if (isPpt(extension)) {
			fileIcon = R.drawable.align_document_ppt_icon;
		} else if (isTxt(extension)) {
			fileIcon = R.drawable.align_document_txt_icon;
		} else if (isArchive(extension)) {
			fileIcon = R.drawable.align_document_compress_packet_icon;
		} else if (isPdf(extension)) {
			fileIcon = R.drawable.align_document_pdf_icon;
		} else if (isWord(extension)) {
			fileIcon = R.drawable.align_document_word_icon;
		} else if (isImage(extension)) {
			fileIcon = R.drawable.align_document_picture_icon;
		} else if (isVideo(extension)) {
			fileIcon = R.drawable.align_document_video_icon;
		} else if (isAudio(extension)) {
			fileIcon = R.drawable.align_document_music_icon;
		} else {
			fileIcon = R.drawable.align_document_other_icon;
		}
		return fileIcon;
	}

	/**
	 * 根据文件类型及文件传输状态获取不同的图标
	 */
	public static int getFileIconWithStatus(String localPath, int transferStatus) {
		// Chat icon for a path. For PDF, PPT, Word and Excel files, a negative transferStatus
		// replaces the type icon with getStatusIcon's result. For example, ("a.docx", -2) gives
		// chat_try_to_download_again, while ("a.docx", 0) gives newchat_file_word. The other types
		// ignore the status.
		String extension = FileOpener.getExtension(localPath);
		int fileIcon;
		if (isPdf(extension)) {
			if (transferStatus < 0) {
				fileIcon = getStatusIcon(transferStatus);
			} else {
				fileIcon = R.drawable.newchat_file_pdf;
			}
		} else if (isImage(extension)) {
			fileIcon = R.drawable.newchat_file_picture;
		} else if (isAudio(extension)) {
			fileIcon = R.drawable.newchat_file_music;
		} else if (isVideo(extension)) {
			fileIcon = R.drawable.newchat_file_video;
		} else if (isApk(extension)) {
			fileIcon = R.drawable.newchat_file_apk;
		} else if (isPpt(extension)) {
			if (transferStatus < 0) {
				fileIcon = getStatusIcon(transferStatus);
			} else {
				fileIcon = R.drawable.newchat_file_ppt;
			}
		} else if (isWord(extension)) {
			if (transferStatus < 0) {
				fileIcon = getStatusIcon(transferStatus);
			} else {
				fileIcon = R.drawable.newchat_file_word;
			}
		} else if (isExcel(extension)) {
			if (transferStatus < 0) {
				fileIcon = getStatusIcon(transferStatus);
			} else {
				fileIcon = R.drawable.newchat_file_excel;
			}
		} else if (isTxt(extension)) {
			fileIcon = R.drawable.newchat_file_txt;
		} else if ("zip".equals(extension) || "7z".equals(extension)) {
			fileIcon = R.drawable.newchat_file_rar;
		} else if ("rar".equals(extension)) {
			fileIcon = R.drawable.newchat_file_zip;
		} else {
			fileIcon = R.drawable.newchat_file_other;
		}
		return fileIcon;
	}

	// 圆角处理
	public static Bitmap roundCorners(Bitmap bitmap, float roundPx) {
		// Output has the source's size in ARGB_8888, so the cut-off corners can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent, so only the rounded rectangle drawn next has
		// any alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The rounded rectangle works only as an alpha mask. Its colour is opaque, but it is
		// replaced by the bitmap's pixels in the next step.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
		// shows only inside the rounded rectangle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 图片按比例大小压缩方法，缩放失败时返回原图
	public static Bitmap scaleBitmap(Bitmap bgimage, int newWidth, int newHeight) {
		// A null source gives null. The x and y factors are computed separately, so the aspect
		// ratio can change. For example, 200x100 to 100x100 scales by 0.5 and 1.0.
		Bitmap newbmp = null;
		if (bgimage != null) {
			int width = bgimage.getWidth();
			int height = bgimage.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidth = (float) newWidth / width;
			float scaleHeight = (float) newHeight / height;
			matrix.postScale(scaleWidth, scaleHeight);
			try {
				newbmp = Bitmap.createBitmap(bgimage, 0, 0, width, height,
						matrix, true);
			} catch (Exception e) {
				// If createBitmap throws, the caller gets the unscaled source back instead of an
				// exception.
				newbmp = bgimage;
			}
		}

		return newbmp;
	}

	public static String createImageFileName(AppContext appContext) {
		// Same as passing a null file, so the name is built from the current time.
		return createImageFileName(appContext, null);
	}

	/**
	 * Builds a .jpg path under ServerConfig.tempDirPath. The appContext argument is not read.
	 */
	public static String createImageFileName(AppContext appContext, String file) {
		if (file == null) {
			file = ServerConfig.tempDirPath + System.currentTimeMillis()
					+ ".jpg";
		} else {
			// If the text holds "id=", everything after its last occurrence becomes the name. For
			// example, "get?x=1&id=42" gives tempDirPath + "42.jpg". Without "id=", the name is
			// the current time in milliseconds.
			int id = file.lastIndexOf("id=");
			if (id < 0) {
				file = ServerConfig.tempDirPath
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";
			} else {
				int startindex = file.lastIndexOf("id=") + 3;
				id = file.length();
				file = ServerConfig.tempDirPath + file.substring(startindex, id)
						+ ".jpg";
			}
		}
		return file;
	}

	/**
	 * 通知系统扫描新增得照片;
	 */
	private static void scanMediaFile(Context context, String path) {
		// Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri, so the media scanner picks up the
		// new image.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 保存图片到完整路径（JPEG，质量100），目录不存在时创建
	 */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		// Passing a null context skips the media scan. The path must contain File.separator,
		// because saveJpegFile cuts the directory part at its last occurrence.
		saveJpegFile(null, path, bitmap, 100);
	}

	/**
	 * 保存图片
	 */
	public static void saveBitmap(Context context, String filename,
			Bitmap bitmap) throws IOException {
		saveBitmap(context, filename, bitmap, 100);
	}

	/**
	 * 保存图片
	 */
	public static void saveBitmap(Context context, String filename,
			Bitmap bitmap, int quality) throws IOException {
		// If any argument is null, nothing is written and no exception is thrown.
		if (bitmap != null && filename != null && context != null) {
			// openFileOutput writes into the app's private files directory. The Android API
			// rejects a filename that contains a path separator.
			FileOutputStream outStream = context.openFileOutput(filename,
					Context.MODE_PRIVATE);

			/* 将Bitmap压缩成Jpg编码格式，压缩到原始大小的quality%，存放到输出流中 */
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The whole JPEG is built in memory first and then written to the file in one call.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

			/* 将输出流写到文件中 */
			outStream.write(stream.toByteArray());

			/* 关闭打开的文件输出流 */
			outStream.close();
		}
	}

	public static void setViewSize(AppContext context, ImageView imageView,
			int value) {
		// Width and height are both set to the same DensityUtil.dip2px result, so the view becomes
		// square.
		int size = DensityUtil.dip2px(context, value);
		// The cast assumes a RelativeLayout parent. If it fails, the catch retries with
		// LinearLayout.LayoutParams. Under any other parent layout, the second cast throws out of
		// this method.
		try {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			layoutParams.height = size;
			layoutParams.width = size;
			imageView.setLayoutParams(layoutParams);
		} catch (Exception e) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			layoutParams.height = size;
			layoutParams.width = size;
			imageView.setLayoutParams(layoutParams);
		}
	}

	// 保存图片
	public static void saveImage(AppContext ctx, String fileName, Bitmap bitmap) {
		// A null fileName does nothing. The format comes from whether ".png", ".jpg" or ".jpeg"
		// appears anywhere in the lower-cased name, with png tested first. So "a.png.jpg" is saved
		// as PNG, and other names are only logged.
		if (fileName != null)
			try {
				String lowercase = fileName.toLowerCase();
				if (lowercase.lastIndexOf(".png") >= 0)
					savePngFile(ctx, fileName, bitmap, 100);
				else if (lowercase.lastIndexOf(".jpg") >= 0
						|| lowercase.lastIndexOf(".jpeg") >= 0)
					saveJpegFile(ctx, fileName, bitmap, 100);
				else
					AppContextAttach
							.getInstance()
							.LogToFile(
									(new StringBuilder(
											"图片保存失败:"
									))
									.append(
											"只支持png与jpg类型的图片")
									.toString(),
									"com.rd.utils.image.ImageUtil");
			} catch (Exception e) {
				// Failures are written to the log file through AppContextAttach and never passed
				// on to the caller.
				AppContextAttach.getInstance().LogToFile(
						(new StringBuilder("图片保存失败:")).append(e.toString())
								.toString(), "com.rd.utils.image.ImageUtil");
			}
	}

	// 将图片限制在1920以内后保存为文件，使用100的质量进行图片保存
	public static void saveResizedImage(String path, Bitmap image)
			throws IOException {
		// A null image does nothing.
		if (image != null) {
			int reqWidth = image.getWidth();
			int reqHeight = image.getHeight();
			LogUtil.logError("saveImageForSendMeg org : " + reqWidth + " ---  "
					+ reqHeight + "  -- size : " + +image.getByteCount());
			Bitmap resizeBitmap;
			// When either side is above 1920, the longer side is scaled to 1920 and the aspect
			// ratio is kept. For example, 3840x2160 gives scale 0.5 and 1920x1080. A square image
			// uses the height branch.
			if (reqWidth > 1920 || reqHeight > 1920) {
				float width = 1920;
				float scale = 1;
				if (reqWidth > reqHeight) {
					scale = width / reqWidth;
				} else {
					scale = width / reqHeight;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				resizeBitmap = Bitmap.createBitmap(image, 0, 0, reqWidth,
						reqHeight, matrix, false);
			} else {
				// Images within 1920 on both sides go through createBitmap at scale 1, so the same
				// width and height are kept.
				Matrix matrix = new Matrix();
				matrix.postScale(1, 1);
				resizeBitmap = Bitmap.createBitmap(image, 0, 0, reqWidth,
						reqHeight, matrix, false);
			}
			LogUtil.logError("saveImageForSendMeg resizeBitmap : "
					+ resizeBitmap.getWidth() + " ---  "
					+ resizeBitmap.getHeight() + "  -- size : "
					+ resizeBitmap.getByteCount());
			File file = new File(path);
			FileOutputStream fOut = new FileOutputStream(file);
			if (resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
				fOut.flush();
				fOut.close();
			}
			// Both the caller's bitmap and the resized one are recycled here, so the caller must
			// not use its bitmap after this call.
			if (!image.isRecycled())
				image.recycle();
			if (!resizeBitmap.isRecycled())
				resizeBitmap.recycle();
			// The media scan always uses the application context, whatever path was written.
			scanMediaFile(AppContext.getAppContext(), path);
		}
	}

	/**
	 * 设置文件图标
	 */
	public static boolean setFileIcon(ImageView mImageIcon, String filePath) {
		// Returns true only for Excel, PPT, PDF and Word extensions. Every other branch flips
		// result to false, including the fallback icon.
		boolean result = true;
		String extension = FileOpener.getExtension(filePath);
		if (isApk(extension)) {
			mImageIcon.setImageResource(R.drawable.spread_document_apk_icon);
			result = !result;
		} else if (isExcel(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_excel_icon);
		} else if (isPpt(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_ppt_icon);
		} else if (isTxt(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_txt_icon);
			result = !result;
		} else if (isArchive(extension)) {
			mImageIcon
					.setImageResource(R.drawable.align_document_compress_packet_icon);
			result = !result;
		} else if (isPdf(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_pdf_icon);
		} else if (isWord(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_word_icon);
		} else if (isImage(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_picture_icon);
			result = !result;
		} else if (isVideo(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_video_icon);
			result = !result;
		} else if (isAudio(extension)) {
			mImageIcon.setImageResource(R.drawable.align_document_music_icon);
			result = !result;
		} else if (is3dModel(extension)) {
			mImageIcon.setImageResource(R.drawable.spread_document_3d_icon);
			result = !result;
		} else {
			mImageIcon.setImageResource(R.drawable.align_document_other_icon);
			result = !result;
		}
		return result;
	}

	/**
	 * 设置文件图标
	 */
	public static boolean setFileIcon(AppContext ac, ImageView mImageIcon,
			String filePath) {
		// Status 0 means no status icon is ever chosen.
		return setFileIconWithStatus(ac, mImageIcon, filePath, 0);
	}

	/**
	 * 设置文件图标（无传输状态，同 setFileIcon）
	 */
	public static boolean setFileIconWithStatus(AppContext ac,
			ImageView mImageIcon, String filePath) {
		return setFileIconWithStatus(ac, mImageIcon, filePath, 0);
	}

	/**
	 * 设置文件图标（根据文件类型及文件传输状态设置图标）
	 */
	public static boolean setFileIconWithStatus(AppContext ac,
			ImageView mImageIcon, String filePath, int transferStatus) {
		// Returns true only for PDF, PPT, Word and Excel, the same types that can show a status
		// icon. Every other branch flips result to false.
		boolean result = true;
		String extension = FileOpener.getExtension(filePath);
		if (isPdf(extension)) {
			if (transferStatus < 0) {
				mImageIcon.setImageResource(getStatusIcon(transferStatus));
			} else {
				mImageIcon.setImageResource(R.drawable.newchat_file_pdf);
			}
		} else if (isImage(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_picture);
			result = !result;
		} else if (isAudio(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_music);
			result = !result;
		} else if (isVideo(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_video);
			result = !result;
		} else if (isApk(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_apk);
			result = !result;
		} else if (isPpt(extension)) {
			if (transferStatus < 0) {
				mImageIcon.setImageResource(getStatusIcon(transferStatus));
			} else {
				mImageIcon.setImageResource(R.drawable.newchat_file_ppt);
			}
		} else if (isWord(extension)) {
			if (transferStatus < 0) {
				mImageIcon.setImageResource(getStatusIcon(transferStatus));
			} else {
				mImageIcon.setImageResource(R.drawable.newchat_file_word);
			}
		} else if (isExcel(extension)) {
			if (transferStatus < 0) {
				mImageIcon.setImageResource(getStatusIcon(transferStatus));
			} else {
				mImageIcon.setImageResource(R.drawable.newchat_file_excel);
			}
		} else if (isTxt(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_txt);
			result = !result;
		} else if ("zip".equals(extension) || "7z".equals(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_rar);
			result = !result;
		} else if ("rar".equals(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_zip);
			result = !result;
		} else if (isTxt(extension)) {
			mImageIcon.setImageResource(R.drawable.newchat_file_txt);
			result = !result;
		} else {
			mImageIcon.setImageResource(R.drawable.newchat_file_other);
			result = !result;
		}
		return result;
	}

	public static boolean compressImageFile(String sourceFilePath,
			String targetFilePath, int width, int height) {
		boolean resVal = true;
		// A width or height of 0 becomes a 1000-pixel limit.
		if (width == 0) {
			width = 1000;
		}
		if (height == 0) {
			height = 1000;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode only fills outWidth and outHeight, so no pixel memory is spent
			// measuring the source.
			options.inJustDecodeBounds = true; // 不去真的解析图片, 只是获取图片头部信息(宽和高).
			BitmapFactory.decodeFile(sourceFilePath, options);
			// Each sample size is the rounded-up ratio of source to limit. For example, 4000x3000
			// against 1000x1000 gives width 4 and height 3, and the larger value, 4, is used.
			int heightSampleSize = (int) Math.ceil(((float) options.outHeight)
					/ height);
			int widthSampleSize = (int) Math
					.ceil(((float) options.outWidth) / width);
			// 如果超过指定大小的话就缩小
			if (heightSampleSize > 1 || widthSampleSize > 1) {
				if (heightSampleSize > widthSampleSize) {
					options.inSampleSize = heightSampleSize;
				} else {
					options.inSampleSize = widthSampleSize;
				}
			}
			// inSampleSize=2就是横、纵方向均为原图的1/2
			options.inJustDecodeBounds = false; // 解析图片.

			Bitmap bm = BitmapFactory.decodeFile(sourceFilePath, options);
			if (bm == null) {
				// A missing source, or one that is no picture, decodes to nothing.
				return false;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 压缩bitmap到输出流中
			bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);

			// 写入目标文件并关闭流
			File file = new File(targetFilePath);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (FileNotFoundException e) {
			// false is returned for file and IO failures, and above for a source that does not decode.
			resVal = false;
			// Returns false when opening or writing fails. Other runtime exceptions are not caught
			// here.
			LogUtil.logException(e);
		} catch (IOException e) {
			resVal = false;
			LogUtil.logException(e);
		}
		return resVal;
	}

	/** Compress JPEG images at the specified quality */
	public static void saveJpegFile(Context context, String fileName,
			Bitmap bitmap, int quality) throws IOException {
		// A null bitmap writes nothing. fileName must contain File.separator, or the substring
		// call below throws before any file is created.
		if (bitmap != null) {
			File jpegFile = null;

			// Creates the missing parent directories so that the FileOutputStream below can open
			// the file.
			File path = new File(fileName.substring(0, fileName
					.lastIndexOf(File.separator)));
			if (!path.exists()) {
				path.mkdirs();
			}

			jpegFile = new File(fileName);
			if (!jpegFile.exists()) {
				jpegFile.createNewFile();
			}

			// The stream is buffered and then flushed before closing, so all compressed bytes
			// reach the file.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();

			// Only a non-null context triggers the media-scan broadcast.
			if (context != null) {
				scanMediaFile(context, fileName);
			}
		}
	}

	public static boolean isOfficeFile(String filePath) {
		String extension = FileOpener.getExtension(filePath);
		// True for PDF, PPT-family, Word-family and Excel extensions, which are the types that can
		// show a transfer-status icon.
		if (isPdf(extension) || isPpt(extension) || isWord(extension)
				|| isExcel(extension)) {
			return true;
		}
		return false;
	}

	/**
	 * 根据文件格式设定文件图标
	 */
	public static int getFileIconForName(String filePath) {
		// Uses the chat icon set with status 0, so a status icon is never returned.
		return getFileIconWithStatus(filePath, 0);
	}

	/** Compress PNG images at the specified quality */
	public static void savePngFile(Context context, String fileName,
			Bitmap bitmap, int quality) throws IOException {
		// Follows the same directory, write and scan steps as saveJpegFile, but encodes PNG. It
		// has the same File.separator requirement on fileName.
		if (bitmap != null) {
			File path = new File(fileName.substring(0, fileName
					.lastIndexOf(File.separator)));
			if (!path.exists()) {
				path.mkdirs();
			}

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
			bos.flush();
			bos.close();

			if (context != null) {
				scanMediaFile(context, fileName);
			}
		}
	}

	public static boolean isApkPath(String path) {
		String extension = FileOpener.getExtension(path);
		return isApk(extension);
	}

	/**
	 * Every extension predicate below returns false when CommonUtils.isBlank reports the extension
	 * blank. Otherwise it compares the lower-cased extension, so "APK" matches like "apk".
	 */
	public static boolean isApk(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("apk".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTxt(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("txt".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPdf(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("pdf".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPptPath(String path) {
		String extension = FileOpener.getExtension(path);
		if (isPpt(extension)) {
			return true;
		}
		return false;
	}

	public static boolean isPpt(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			// Also treats pps and dps as presentations, so they get the PPT icons and count as
			// office files.
			if ("ppt".equals(extension) || "pptx".equals(extension)
					|| "pps".equals(extension) || "dps".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExcelPath(String path) {
		String extension = FileOpener.getExtension(path);
		if (isExcel(extension)) {
			return true;
		}
		return false;
	}

	public static boolean isExcel(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("xls".equals(extension) || "xlsx".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWord(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("doc".equals(extension) || "docx".equals(extension)
					|| "wps".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isArchive(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("zip".equals(extension) || "rar".equals(extension)
					|| "7z".equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImagePath(String path) {
		String extension = FileOpener.getExtension(path);
		return isImage(extension);
	}

	public static boolean isImage(String extension) {

		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("jpg".equals(extension) || "jpeg".equals(extension)
					|| "png".equals(extension) || "bmp".equals(extension)
					|| "gif".equals(extension) || "tif".equals(extension))
				return true;
		}
		return false;
	}

	public static boolean isAudioPath(String path) {
		String extension = FileOpener.getExtension(path);
		return isAudio(extension);
	}

	public static boolean isAudio(String extension) {

		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			// Besides real file extensions, the literal "audio" also matches. isVideo accepts
			// "video" the same way.
			if ("audio".equals(extension) || "mp3".equals(extension)
					|| "wma".equals(extension) || "wav".equals(extension)
					|| "ogg".equals(extension) || "m4a".equals(extension)
					|| "mid".equals(extension) || "xmf".equals(extension)
					|| "amr".equals(extension) || "aac".equals(extension))
				return true;
		}
		return false;
	}

	public static boolean isVideoPath(String path) {
		String extension = FileOpener.getExtension(path);
		return isVideo(extension);
	}

	public static boolean isVideo(String extension) {

		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("video".equals(extension) || "wmv".equals(extension)
					|| "3gp".equals(extension) || "mp4".equals(extension)
					|| "rmvb".equals(extension) || "avi".equals(extension))
				return true;
		}
		return false;
	}

	public static boolean is3dModel(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("obj".equals(extension) || "stl".equals(extension))
				return true;
		}
		return false;
	}

	public static boolean isDicom(String extension) {
		if (!CommonUtils.isBlank(extension)) {
			extension = extension.toLowerCase();
			if ("dcm".equals(extension))
				return true;
		}
		return false;
	}

	public static boolean isPreviewable(String path) {
		// Excludes any path ending in ".tif" in any case. For example, "scan.TIF" is an image by
		// isImagePath but is not previewable.
		return (isOfficeFile(path) || isImagePath(path) || isVideoPath(path))
				&& !path.toLowerCase().endsWith(".tif");

	}

}
