/*
 * Displays a single image, given by path, in a zoomable TouchImageView. The page number and path
 * travel through the arguments Bundle set by create. onCreate reads them back before onCreateView
 * hands the path to the image loader.
 */
package com.norletor.ui.sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norletor.core.cloudnote.simplegallery.views.TouchImageView;
import com.norletor.util.image.ImageLoaderManager;

public class GalleryPagerFragment extends Fragment {

	public static final String ARG_PAGE = "page";
	public static final String ARG_PATH = "path";
	private int mPageNumber;
	private String mImagePath;

	/**
	 * Public no-argument constructor so the framework can re-create the fragment; its state then
	 * comes from the arguments Bundle.
	 */
	public GalleryPagerFragment() {
	}

	/**
	 * Stores the page number and path as arguments rather than fields, so onCreate can read them
	 * again after the fragment is re-created.
	 */
	public static GalleryPagerFragment create(int pageNumber, String imagePath) {
		GalleryPagerFragment fragment = new GalleryPagerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		args.putString(ARG_PATH, imagePath);
		fragment.setArguments(args);
		return fragment;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
		mImagePath = getArguments().getString(ARG_PATH);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view is built on each call, and the loader fills it from mImagePath, given the
		// default download drawable resource.
		TouchImageView mImageView = new TouchImageView(getActivity());
		ImageLoaderManager.getInstance().displayWithLoading(mImagePath,
				mImageView, R.drawable.download_file_download_default);
		return mImageView;
	}

}
