/*
 * Pages through a list of local image paths, building each page as a full-size ImageView that
 * ImageLoadManager fills with a placeholder first. Pages are created on demand in instantiateItem
 * and removed in destroyItem. Each page view is itself the key object the pager tracks.
 */
package com.baidu.navisdk.im.imagechooser;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.imageloader.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<String> items = new ArrayList<String>();
	private String currentPath = null;

	/**
	 * Keeps the caller's list reference instead of copying it.
	 */
	public ImagePagerAdapter(ArrayList<String> paths){
		items = paths;
	}

	/**
	 * Returns null for positions past the end.
	 */
	public Object getItem(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView( (View) object);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {

		ImageView image = new ImageView(container.getContext());
		image.setLayoutParams(new ViewGroup.LayoutParams( -1, -1));
		// Overwritten for every page built, including the off-screen neighbours the pager creates
		// ahead, so it holds the last page built rather than the visible one.
		currentPath = (String)getItem(position);
		ImageLoadManager.with(container.getContext())
		.load(toFileUri(currentPath))
		.placeholder(R.drawable.pic_thumb)
		.into(image);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	private static String toFileUri(String path){
		if (TextUtils.isEmpty(path)) {
			return "";
		} else if (path.startsWith("file://")) {
			return path;
		}
		return "file://" + path;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
