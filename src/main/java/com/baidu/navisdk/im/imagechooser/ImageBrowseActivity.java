/*
 * Shows the images stored in ImageChooserSession as full-size pages in a swipeable pager, starting
 * at the index passed in the launching intent. The user can select or unselect the visible image
 * in the shared session. The page-change listener keeps currentIndex and the checkbox in step with
 * the visible page. The checkbox handler looks up the session item at that index, enforces the
 * session maximum and refreshes the send count. Back returns RESULT_OK to the caller, while send
 * broadcasts the sendimage action and finishes. The pager is built only when the intent carries
 * "extra_index".
 */
package com.baidu.navisdk.im.imagechooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.navisdk.embed.R;

import java.util.ArrayList;

public class ImageBrowseActivity extends FragmentActivity {

	/**
	 * Paths copied from ImageChooserSession.getImages() in onCreate, so positions here match
	 * positions in the session list that the checkbox handler indexes.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Index of the page on screen, set first from the intent and then by onPageSelected.
	 */
	private int currentIndex = 0;

	private ImagePagerAdapter adapter = null;
	private ViewPager viewPager = null;

	private TextView backView = null;
	private Button sendButton = null;
	private CheckBox selectCheckBox = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bd_im_image_chooser_browse);
		viewPager = (ViewPager) this.findViewById(R.id.imagechooser_vp);
		sendButton = (Button) this.findViewById(R.id.imagechooser_send);
		selectCheckBox = (CheckBox) this
				.findViewById(R.id.imagechooser_selected);
		backView = (TextView) this.findViewById(R.id.imagechooser_back);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				currentIndex = position;
				// A position past the end of the list falls back to an empty path instead of
				// throwing.
				String path = (position < imagePaths.size()) ? imagePaths.get(position):"";
				boolean isSelected = ImageChooserSession.isSelected(path);
				if (isSelected) {
					setCheckedState(true);
				} else {
					setCheckedState(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returning RESULT_OK lets the chooser's onActivityResult redraw its grid and send
				// count with any selection changes made here.
				intent.putExtra("result", "browse is finish.");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		selectCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the session list rather than imagePaths at the visible index; the two line
				// up because imagePaths was built from that same list.
				Album.ImageItem item = ImageChooserSession.getImages().get(currentIndex);
				if (selectCheckBox.isChecked()) {
					// The click has already toggled the box to checked, so when the limit is
					// reached it is unchecked again after the tip. For example, with maxCount 9
					// and 9 already selected, a tenth tap reverts.
					if (ImageChooserSession.getSelectedCount() >= ImageChooserSession.maxCount) {
						ImageChooserSession.showLimitTip(ImageBrowseActivity.this);
						selectCheckBox.setChecked(false);
					} else {
						String path = item.thumbnailPath;
						// The thumbnail comes from the item itself, then from the disk cache, and
						// finally falls back to an empty string, so select never receives null.
						if (null == path || path.isEmpty()) {
							path = DiskCacheManager.getInstance().getThumbnailPath(item.path);
							if (null == path) {
								path = "";
							}
						}
						ImageChooserSession.select(item.path, path);
						updateSendButton(ImageChooserSession.getSelectedCount());
					}
				} else {
					ImageChooserSession.unselect(item.path);
					updateSendButton(ImageChooserSession.getSelectedCount());
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The chooser activity listens for this action and finishes with RESULT_OK, so one
				// tap closes both screens and keeps the selection.
				intent.setAction("com.baidu.sumeru.implugin.sendimage");
				sendBroadcast(intent);
				finish();
			}
		});

		Intent intent = this.getIntent();
		if (intent.hasExtra("extra_index")) {
			for (Album.ImageItem item : ImageChooserSession.getImages()) {
				imagePaths.add(item.path);
			}
			currentIndex = intent.getIntExtra("extra_index", 0);

			// Same bounds guard as in onPageSelected, for the starting page.
			String path = (currentIndex < imagePaths.size()) ?
					imagePaths.get(currentIndex):"";
			boolean isSelected = ImageChooserSession.isSelected(path);
			if (isSelected) {
				setCheckedState(true);
			} else {
				setCheckedState(false);
			}
			updateSendButton(ImageChooserSession.getSelectedCount());

			adapter = new ImagePagerAdapter(imagePaths);
			viewPager.setAdapter(adapter);
			// The adapter is set before moving to the start index, and the checkbox for that page
			// is set by hand above.
			viewPager.setCurrentItem(currentIndex);
		}

		setBackIcon();
	}

	/**
	 * Puts the return drawable to the left of the back label; any exception is printed and the
	 * label stays without an icon.
	 */
	private void setBackIcon() {
		try {
			if (this.backView != null) {
				this.backView.setCompoundDrawablesWithIntrinsicBounds(
						ContextCompat.getDrawable(this, R.drawable.bd_im_return), null, null,
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A count above zero gives a blue, clickable button with white text labelled with the count (3
	 * gives "send(3)" style text). Zero or less gives a gray, unclickable button with black text
	 * and the plain label.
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

	public void setCheckedState(boolean isChecked){
		selectCheckBox.setChecked(isChecked);
	}
}
