package com.norletor.util;

import android.app.Activity;
import android.widget.ImageView;

import com.norletor.core.ObjectCallback;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.file.FileInfo;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.widget.conversation.DocumentHtml5;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.remotestoreage.RemoteStoreage;
import com.rd.yun2win.R;

import java.io.File;

/**
 * Previews of office documents stored in the cloud: the storage server converts a document to
 * HTML5 and a preview picture (DocumentHtml5). The record is looked up locally first (owner id +
 * file id), otherwise fetched and cached.
 */
public class FileThumbnailLoader {

	/**
	 * Shows the preview picture of a converted document; defaultRes stays while it loads. A failed
	 * conversion shows the failure picture.
	 */
	public static void showThumbnail(ImageView imageView, DocumentHtml5 document, int defaultRes) {
		if (imageView == null || document == null) {
			return;
		}
		if (document.isTranFail()) {
			imageView.setImageResource(R.drawable.doc_failure);
			return;
		}
		ImageLoaderManager.getInstance().displayWithLoading(document.getPic(), imageView, defaultRes);
	}

	/**
	 * Hands the document record to the callback: the local copy if there is one, else the one the
	 * server returns (cached for the owner). Server errors go to callback.err.
	 */
	public static void loadThumbnail(final String ownerId, final String fileId,
			final ObjectCallback<DocumentHtml5> callback) {
		DocumentHtml5 local = DocumentHtml5.getLocal(ownerId, fileId);
		if (local != null) {
			callback.back(local);
			return;
		}
		DocumentHtml5.getDocumentHtml5(ownerId, fileId, new ObjectCallback<DocumentHtml5>() {
			@Override
			public void back(final DocumentHtml5 document) {
				document.setOwnerId(ownerId);
				TaskExecutor.getInstance().executeLowPriority(new Runnable() {
					@Override
					public void run() {
						DocumentHtml5.save(document);
					}
				});
				callback.back(document);
			}

			@Override
			public void err(String error) {
				callback.err(error);
			}
		});
	}

	/**
	 * Loads the preview picture of the document into the listener. A failed conversion or a server
	 * error is reported through onLoadingFailed.
	 */
	public static void loadThumbnail(String ownerId, final String fileId,
			final ImageLoadingListener listener) {
		loadThumbnail(ownerId, fileId, new ObjectCallback<DocumentHtml5>() {
			@Override
			public void back(DocumentHtml5 document) {
				if (document.isTranFail()) {
					listener.onLoadingFailed(fileId, null, new FailReason(
							FailReason.FailType.DECODING_ERROR, null));
				} else {
					ImageLoaderManager.getInstance().loadImage(document.getPic(), listener);
				}
			}

			@Override
			public void err(String error) {
				listener.onLoadingFailed(fileId, null, new FailReason(
						FailReason.FailType.UNKNOWN, new Exception(error)));
			}
		});
	}

	/**
	 * Local file of the cached preview picture of the document, or null when it is not cached.
	 */
	public static String getLocalPath(String ownerId, String fileId) {
		DocumentHtml5 document = DocumentHtml5.getLocal(ownerId, fileId);
		if (document == null || CommonUtils.isBlank(document.getPic())) {
			return null;
		}
		File file = ImageLoaderManager.getInstance().getImageLoader().getDiskCache()
				.get(document.getPic());
		if (file != null && file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Note attachment: shows the type icon, then the preview of the document.
	 */
	public static void loadThumbnail(ImageView imageView, Attachment attachment, String ownerId) {
		String source = attachment.getExtension();
		int icon = ImageUtil.getFileIcon(source);
		DocumentHtml5 local = DocumentHtml5.getLocal(ownerId, attachment.getFileId());
		if (local != null) {
			attachment.setDocument(local);
			showThumbnail(imageView, local, icon);
		} else {
			imageView.setImageResource(icon);
			DocumentHtml5.getDocumentHtml5(ownerId, attachment.getFileId(),
					new ImageCallback(ownerId, attachment, imageView, source));
		}
	}

	/**
	 * Remote storage row: the type icon, and for office files the document preview.
	 */
	public static void loadIcon(ImageView imageView, RemoteStoreage storage, String ownerId) {
		String name = storage.getName();
		if (!ImageUtil.setFileIcon(imageView, name)) {
			return;
		}
		DocumentHtml5 local = DocumentHtml5.getLocal(ownerId, storage.getId());
		if (local != null) {
			storage.setDocumentHtml5(local);
			showThumbnail(imageView, local, ImageUtil.getFileIcon(name));
		} else {
			DocumentHtml5.getDocumentHtml5(ownerId, storage.getId(),
					new ShowDocumentCallback(ownerId, storage, imageView, name));
		}
	}

	/**
	 * Cloud file row: the type icon, and for office files the document preview.
	 */
	public static void load(ImageView imageView, FileInfo fileInfo) {
		String source = fileInfo.getExt();
		if (!ImageUtil.setFileIcon(imageView, source)) {
			return;
		}
		DocumentHtml5 local = DocumentHtml5.getLocal(fileInfo.getUserId(), fileInfo.getId());
		if (local != null) {
			fileInfo.setDocument(local);
			showThumbnail(imageView, local, ImageUtil.getFileIcon(source));
		} else {
			DocumentHtml5.getDocumentHtml5(fileInfo.getUserId(), fileInfo.getId(),
					new BinderCallback(fileInfo, imageView, source));
		}
	}

	/**
	 * Chat file message: preview of the document whose file id is the message location.
	 */
	public static void loadFileTypeThumbnail(ImageView imageView, MessageModel model,
			String ownerId, int defaultRes) {
		showDocumentImage(imageView, ownerId, model.getLocation(), defaultRes, false);
	}

	/**
	 * Same as loadFileTypeThumbnail (history list).
	 */
	public static void loadFileIcon(ImageView imageView, MessageModel model, String ownerId,
			int defaultRes) {
		showDocumentImage(imageView, ownerId, model.getLocation(), defaultRes, false);
	}

	private static void showDocumentImage(ImageView imageView, String ownerId, String fileId,
			int defaultRes, boolean showError) {
		DocumentHtml5 local = DocumentHtml5.getLocal(ownerId, fileId);
		if (local != null) {
			showThumbnail(imageView, local, defaultRes);
		} else {
			imageView.setImageResource(defaultRes);
			DocumentHtml5.getDocumentHtml5(ownerId, fileId,
					new ShowImageCallback(showError, ownerId, imageView, defaultRes, fileId));
		}
	}

	/**
	 * Opens the converted document in the web viewer; name is its title.
	 */
	public static void openOfficeFile(Activity activity, String name, String ownerId,
			String fileId) {
		DocumentHtml5 local = DocumentHtml5.getLocal(ownerId, fileId);
		if (local != null) {
			DocumentHtml5.openDocument(activity, local, name);
		} else {
			DocumentHtml5.getDocumentHtml5(ownerId, fileId,
					new OpenDocumentCallback(ownerId, activity, name, fileId));
		}
	}

	public static void openOfficeFile(Activity activity, Attachment attachment, String ownerId) {
		openOfficeFile(activity, attachment.getName(), ownerId, attachment.getFileId());
	}

	public static void openDocument(Activity activity, FileInfo fileInfo) {
		openOfficeFile(activity, fileInfo.getName(), fileInfo.getUserId(), fileInfo.getId());
	}
}
