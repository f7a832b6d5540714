/*
 * Lets the user pick images from device albums and returns RESULT_OK when they send. onCreate
 * clears the session, wires the views, starts an async LoadImagesTask and registers a receiver for
 * the sendimage broadcast. On success, albums are ordered after stamping each with its folder's
 * modification time, and each album's list is reversed. The image grid then shows a Camera or DCIM
 * album, or else the first album. Two containers, the album grid and the image grid, are swapped
 * in and out of view. Tapping an image stores the current list in ImageChooserSession and opens
 * ImageBrowseActivity, whose return refreshes the grid and the count. Sending keeps the session
 * selection, while cancel and back clear it.
 */
package com.baidu.navisdk.im.imagechooser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.embed.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageChooseActivity extends FragmentActivity {

	private LoadingLayout loadingLayout = null;
	private GridView albumGrid = null;
	private LinearLayout albumContainer = null;
	private GridView imageGrid = null;
	private RelativeLayout imageContainer = null;

	private AlbumAdapter albumAdapter = null;

	/**
	 * The list behind the image grid; it is replaced by reference when another album is chosen and
	 * handed to the session before browsing.
	 */
	private ArrayList<Album.ImageItem> currentImages = new ArrayList<Album.ImageItem>();
	/**
	 * Replaced by the loader's result; the album adapter is built from it on first use.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();
	private ImageAdapter imageAdapter = null;
	/**
	 * Kept so loadImages can skip a second start while one is running and onDestroy can stop it.
	 */
	private LoadImagesTask loadTask = null;

	private TextView imageBackView = null;
	private TextView albumBackView = null;
	private TextView imageOption = null;
	private TextView albumOption = null;
	private Button sendButton = null;
	private TextView albumTitle = null;
	private TextView imageTitle = null;
	private FrameLayout backgroundLayout;

	/**
	 * Registered in onCreate and unregistered in onDestroy. The browser sends this action; the
	 * chooser then drops pending loads and finishes with RESULT_OK without clearing the session,
	 * so the selection reaches the caller.
	 */
	private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", "接收自定义动态注册广播消息");
			if (intent.getAction().equals("com.baidu.sumeru.implugin.sendimage")) {
				ImageLoader.getInstance(ImageChooseActivity.this).clearPending();
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The browser may have changed the selection, so the grid is redrawn and the send count
		// reread from the session.
		imageAdapter.notifyDataSetChanged();
		updateSendButton(ImageChooserSession.getSelectedCount());
	}

	@Override
	public void onBackPressed() {
		// Clears the selection before leaving, so backing out yields no picks.
		ImageChooserSession.clear();
		ImageLoader.getInstance(this).clearPending();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bd_im_image_chooser_group);
		// Clearing here means a new chooser never starts with picks left from an earlier session.
		ImageChooserSession.clear();
		initViews();
		loadImages();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.baidu.sumeru.implugin.sendimage");
		registerReceiver(sendReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sendReceiver);
		ImageLoader.getInstance(this).release();
		if (loadTask != null) {
			loadTask.stop();
		}
	}

	private void setupAlbumAdapter(){
		albumAdapter = new AlbumAdapter(this, albums, albumGrid);
		albumGrid.setAdapter(albumAdapter);
	}

	private void setupImageAdapter(){
		imageAdapter = new ImageAdapter(this, currentImages);
		imageGrid.setAdapter(imageAdapter);
	}

	private void loadImages(){
		// The loading view is shown first; if external storage is not mounted it is swapped for a
		// message and no task is started.
		loadingLayout.showLoading(true);
		if(!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)){
			loadingLayout.showMessage( getString(R.string.donot_has_sdcard));
			return;
		}
		// Prevents a second load while one is still running.
		if((null != loadTask) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)){
			return;
		}

		loadTask = new LoadImagesTask(this, new LoadCallback(){
			@Override
			public void onLoaded(boolean success,String message, Object data){
				loadingLayout.showLoading(false);
				if(success && (null != data) && data instanceof ArrayList){
					albums = (ArrayList<Album>)data;
					// An empty result hides the loading view and returns without setting an image
					// adapter.
					if((null == albums) || albums.size() == 0){
						return;
					}
					// 按最后添加时间排序
					sortAlbums(albums);

					// Matching is case-insensitive. If both a Camera and a DCIM album exist, the
					// later one in sorted order wins, because each match rebuilds the adapter.
					boolean setFlag = false;
					for (Album album : albums) {
						// Reverses every album's list in place, not only the one shown, so later
						// album taps see the same order.
						Collections.reverse(album.getImages());
						if (album.getName().equalsIgnoreCase("Camera") || album.getName().equalsIgnoreCase("DCIM")) {
							setFlag = true;
							currentImages = album.getImages();
							setupImageAdapter();
						}
					}

					// 默认列表换成使用第一个
					if (setFlag == false) {
						// Falls back to the first album after sorting.
						currentImages = albums.get(0).getImages();
						setupImageAdapter();
					}
				} else {
					loadingLayout.showError( getString(R.string.loaded_fail));
				}
			}
		});
		loadTask.execute();
	}
	/**
	 * Gives both back labels the return drawable; any exception is printed and the labels stay
	 * without icons.
	 */
	private void setBackIcons(){
		try {
			if (this.imageBackView != null && this.imageBackView != null) {
				this.imageBackView.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(this, R.drawable.bd_im_return), null, null,
						null);
			}

			if (this.albumBackView != null && this.albumBackView != null) {
				this.albumBackView.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(this, R.drawable.bd_im_return), null, null,
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews(){
		loadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);

		// The album grid and the image grid each sit in their own container. Both containers hold
		// header views with the same ids, so the lookups below are scoped to a container to get
		// the right view.
		albumGrid = (GridView) this.findViewById(R.id.imageschooser_gv);
		albumContainer  = (LinearLayout)this.findViewById(R.id.imageschooser_gv_layout);
		imageGrid = (GridView) this.findViewById(R.id.imageschooser_lv);
		imageContainer = (RelativeLayout)this.findViewById(R.id.imageschooser_lv_layout);

		imageBackView = (TextView)imageContainer.findViewById(R.id.imagechooser_back);
		imageOption = (TextView)imageContainer.findViewById(R.id.imagechooser_option);
		sendButton = (Button)imageContainer.findViewById(R.id.imagechooser_send);

		albumBackView = (TextView)albumContainer.findViewById(R.id.imagechooser_back);
		// Only the image screen offers back, and that back switches to the album list.
		albumBackView.setVisibility(View.INVISIBLE);
		albumOption = (TextView)albumContainer.findViewById(R.id.imagechooser_option);
		albumTitle = (TextView)albumContainer.findViewById(R.id.imagechooser_title);
		imageTitle = (TextView)imageContainer.findViewById(R.id.imagechooser_title);

		// Switches from images to the album grid, creating the album adapter only the first time.
		imageBackView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ImageLoader.getInstance(ImageChooseActivity.this).clearPending();
				albumContainer.setVisibility(View.VISIBLE);
				String loading = getResources().getString(R.string.imagechooser_album);
				albumTitle.setText(loading);
				imageContainer.setVisibility(View.INVISIBLE);
				if(albumGrid.getAdapter() == null){
					setupAlbumAdapter();
				}

			}
		});

		albumOption.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Cancel clears the selection before finishing.
				ImageChooserSession.clear();
				ImageLoader.getInstance(ImageChooseActivity.this).clearPending();
				finish();
			}
		});

		imageOption.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ImageChooserSession.clear();
				ImageLoader.getInstance(ImageChooseActivity.this).clearPending();
				finish();
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send keeps the session selection and reports RESULT_OK.
				ImageLoader.getInstance(ImageChooseActivity.this).clearPending();
				setResult(RESULT_OK);
				finish();
			}
		});

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageChooseActivity.this, ImageBrowseActivity.class);
				// Puts this exact list in the session, so the browser's index refers to the same
				// item as the grid position.
				ImageChooserSession.setImages(currentImages);
				intent.putExtra("extra_index", position);
				// onActivityResult does not check the request code or result code.
				startActivityForResult(intent, 0);
			}
		});

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
										long id){
				albumContainer.setVisibility(View.INVISIBLE);
				imageContainer.setVisibility(View.VISIBLE);
				String imgStr = getResources().getString(R.string.imagechooser_title);
				imageTitle.setText(imgStr);
				// Each album tap builds a fresh adapter over that album's list.
				currentImages = albums.get(position).getImages();
				imageAdapter = new ImageAdapter(ImageChooseActivity.this, currentImages);
				imageGrid.setAdapter(imageAdapter);
			}
		});

		// Starts with the disabled, uncounted send button.
		updateSendButton(0);

		backgroundLayout = (FrameLayout)findViewById(R.id.bd_im_image_chooser_background_framelayout);
		setBackIcons();
	}

	/**
	 * 保证相册列表按最后添加时间进行排序
	 * @param albums
	 */
	private void sortAlbums(ArrayList<Album> albums){
		// Stamps each album with its folder's lastModified value, which File returns as 0 for a
		// missing path. Collections.sort then orders the albums by Album's natural ordering.
		for(Album album : albums){
			String filePath = album.getPath();
			File file = new File(filePath);
			long lastModity = file.lastModified();
			album.setLastModified(lastModity);
		}
		Collections.sort(albums);
	}


	/**
	 * Same button rules as in the browser: a positive count makes it blue, clickable and counted,
	 * otherwise it is gray and disabled.
	 */
	public void updateSendButton(int selected){
		if(selected > 0){
			sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_im_button_blue));
			sendButton.setTextColor(getResources().getColor(R.color.bd_im_white));
			sendButton.setClickable(true);
			sendButton.setText(getResources().getString(R.string.imagechooser_send) + "("+selected+")");
		}else{
			sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bd_im_button_gray));
			sendButton.setTextColor(getResources().getColor(R.color.bd_im_black));
			sendButton.setClickable(false);
			sendButton.setText(getResources().getString(R.string.imagechooser_send));
		}
	}
}
