package com.rd.widget.remotestoreage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Dispatches on the entry's source: "remote" categories, "qun" groups, "file" items. It reads
 * activity.stroeages by position, so that list must hold exactly what the current adapter shows.
 */
class RemoteStoreageActivity$onProjectItemClick implements AdapterView.OnItemClickListener {

	final RemoteStoreageActivity activity;

	RemoteStoreageActivity$onProjectItemClick(RemoteStoreageActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onItemClick(AdapterView parent,
				View view, final int position, long id) {
			if("remote".equals(((RemoteStoreage)activity.stroeages.get(position)).getSource())){
				if("qunchat".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					// getQuns refills the same list object, and a new adapter with the login uid
					// is set on it.
					activity.stroeages = activity.getQuns();
					activity.storeageAdapter = new RemoteStoreageAdapter(activity.appContext, activity.stroeages,LoginUtil.getLoginUid2());
					activity.lv_storeage.setAdapter(activity.storeageAdapter);
				}else if("todo".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					
				}else if("yunbook".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					
				}else if("mycontract".equals(((RemoteStoreage)activity.stroeages.get(position)).getId())){
					
				}
			}else if("qun".equals(((RemoteStoreage)activity.stroeages.get(position)).getSource())){
				// The group id and name must be stored before fetching. Later file clicks, image
				// URLs and searches all use them.
				activity.qunid = ((RemoteStoreage)activity.stroeages.get(position)).getId();
				activity.qunname = ((RemoteStoreage)activity.stroeages.get(position)).getName();
				activity.getQunFile("");
			}else if("file".equals(((RemoteStoreage)activity.stroeages.get(position)).getSource())){
				final RemoteStoreage rs = (RemoteStoreage)activity.stroeages.get(position);	
				if (rs == null) {
					return;
				}
				LogUtil.logError("rs.getType() : " + rs.getType());

				// Images open in a dialog built fresh on every click, with the download button
				// hidden. Tapping the image closes it.
				if (ImageUtil.isImage(rs.getType())) {
					activity.imageDialog = new Dialog(activity,
							R.style.myDialog);
					activity.imageDialogView = activity.getLayoutInflater().inflate(
							R.layout.dialog_image, null);
					activity.imageDialogImageView = (PhotoView) activity.imageDialogView
							.findViewById(R.id.imageDialogImageView);
					activity.imageDialogDownloadButton = (TextView) activity.imageDialogView
							.findViewById(R.id.imageDialogDownloadButton);

					activity.imageDialogDownloadButton.setVisibility(View.GONE);

					activity.imageDialog.setContentView(activity.imageDialogView);
					activity.imageDialogImageView
							.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
								@Override
								public void onViewTap(View view, float x, float y) {
									activity.imageDialog.cancel();
								}
							});
					

					// The URL combines the current group id with the file id, so qunid must still
					// name the group whose files are listed.
					ImageLoaderManager.getInstance().displayWithLoading(
							FileOpener.buildFileUrl(activity.qunid, rs.getId()),
							activity.imageDialogImageView, 0);
					
					activity.imageDialog.show();
				}else {
					// Non-image files open in RemoteFileViewActivity, passing the group and file
					// details as extras.
					Intent intent = new Intent(activity.appContext,RemoteFileViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chattype", "qun");
					bundle.putString("qunid", activity.qunid);
					bundle.putString("qunname", activity.qunname);
					bundle.putString("fid", ((RemoteStoreage)activity.stroeages.get(position)).getId());
					bundle.putString("fname", ((RemoteStoreage)activity.stroeages.get(position)).getName());
					bundle.putString("fsize_special", ((RemoteStoreage)activity.stroeages.get(position)).getSize());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		}
	}
