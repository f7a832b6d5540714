/*
 * Shows a list of image files or URLs as a full-screen, swipeable preview. onCreate inflates the
 * layout and then fills a ViewPager. The index and the list of paths come from the launching
 * intent. The pager builds one zoomable PhotoView per page and loads it through ImageLoader. When
 * a load fails on the page being viewed, a failure layout is shown, and tapping it closes the
 * screen; a failure on any other page just gets a placeholder drawable. Tapping an image also
 * closes the activity, with no exit transition.
 */
package com.baidu.navisdk.im.ui.material.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.android.imsdk.utils.LogUtils;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.im.ui.material.app.MaterialToast;
import com.baidu.navisdk.im.ui.material.util.ActivityAnimations;
import com.baidu.navisdk.im.ui.material.widget.photoview.PhotoView;
import com.baidu.navisdk.im.ui.material.widget.photoview.PhotoViewAttacher;
import com.baidu.navisdk.imageloader.ImageLoader;
import com.baidu.navisdk.imageloader.interfaces.ImageLoadCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ActivityImage extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Holds the paths taken from the intent; closeActivity sets it to null, and the failure
     * callback checks for null before indexing it.
     */
    private ArrayList<String> imagePaths = null;
    
    private AnimationSet enterAnimation;

    private View rootView;

    /**
     * Index of the page being viewed, first read from the intent and then kept up to date by
     * onPageSelected; the load-failure callback compares against it.
     */
    private int currentIndex = 0;

    private ViewPager viewPager;

    /**
     * One flag shared by every page: each loadImage call resets it to false, and any success with
     * a non-null bitmap sets it to true.
     */
    private boolean imageLoaded = false;

    public ActivityImage() {
        new SaveResultHandler(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because initViewPager uses the viewPager field it assigns.
        initViews();
        initViewPager();
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps currentIndex matched to the visible page so that a late load failure can tell whether
     * it concerns that page.
     */
    public void onPageSelected(int position) {
        currentIndex = position;
        LogUtils.i("ActivityImage", "current path is " + imagePaths.get(currentIndex) + " index is " + currentIndex);
    }

    public void onPageScrollStateChanged(int arg0) {

    }

    private void initViewPager() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to page 0 when the intent has no index extra.
            currentIndex = intent.getIntExtra("com.baidu.implugin.index", 0);
            imagePaths = intent.getStringArrayListExtra("com.baidu.implugin.img_file_path");
        }

        viewPager.setAdapter(new ImagePagerAdapter(imagePaths));
        // Set after the adapter is attached so the requested page exists.
        viewPager.setCurrentItem(currentIndex);
        LogUtils.i("ActivityImage", "current size is " + imagePaths.size() + " current index is " + currentIndex);
        // The listener is added after the initial setCurrentItem, so that jump is not logged
        // through onPageSelected; currentIndex already holds the intent's value.
        viewPager.addOnPageChangeListener(this);
    }

    private void initViews() {
        inflateLayout(R.layout.bd_im_image_preview);
        viewPager = (ViewPager)findViewById(R.id.bd_im_preview_image);
        downloadingLayout = findViewById(R.id.downloadingLayout);
        nightModeText = (TextView)findViewById(R.id.bd_im_preview_nightmode);
        downloadFailedLayout = findViewById(R.id.downloadFailedLayout);
        progressText = (TextView)findViewById(R.id.progressTV);
        downloadFailedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeActivity();
            }
        });
        nightModeText.setVisibility(View.GONE);
    }

    private View downloadingLayout;

    private View downloadFailedLayout;

    private TextView nightModeText;

    private TextView progressText;

    /**
     * Inflates without a parent and makes the result the content view. It then plays the
     * grow-from-center animation, and overridePendingTransition(0, 0) turns off the system window
     * transition so that only this animation is seen.
     */
    public void inflateLayout(final int resId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(resId, null);
        setContentView(rootView);

        enterAnimation = (AnimationSet) ActivityAnimations.createAnimation(this, R.anim.grow_from_center);
        rootView.startAnimation(enterAnimation);
        overridePendingTransition(0, 0);
    }
    
    private void closeActivity() {
        // Steps run after finish so that the exit transition is also turned off. Nulling
        // imagePaths makes any load failure arriving later take the placeholder branch instead of
        // showing the failure layout.
        finish();
        overridePendingTransition(0, 0);
        imagePaths = null;
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * 单机退出Activity
     */
    private void bindTapListener(PhotoViewAttacher attacher) {
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            public void onViewTap(View view, float x, float y) {
                closeActivity();
            }
        });
    }
    
    /**
     * Builds each page on demand as a new PhotoView with its own attacher and tap-to-close
     * listener; destroyItem removes the view when the pager lets the page go.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> paths = null;

        public ImagePagerAdapter(ArrayList<String> paths) {
            this.paths = paths;
        }

        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        public int getCount() {
            return paths.size();
        }

        public View instantiateItem(ViewGroup container, int position) {
            PhotoView image = new PhotoView(container.getContext());
            PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(image);
            bindTapListener(photoViewAttacher);
            // Guards against a position beyond the list; such a page stays an empty view.
            if (position < paths.size()) {
                String path = paths.get(position);
                loadImage(image, path);
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        /**
         * Works by identity because instantiateItem returns the page view itself as the key
         * object.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 加载图片
     */
    private void loadImage(final PhotoView image, String path) {
        // An empty or null path closes the whole preview after a toast, not just this page.
        if (TextUtils.isEmpty(path)) {
            MaterialToast.getInstance().show(getApplicationContext(), getString(R.string.bd_im_image_failed));
            closeActivity();
            return;
        }
        // Hides any earlier failure layout before a new load starts.
        downloadFailedLayout.setVisibility(View.GONE);
        imageLoaded = false;
        ImageLoader.with(getApplicationContext()).load(path).build()
            .listener(new ImageLoadCallback<Bitmap>() {
                public void onLoadFailed(Throwable throwable, Object entrance) {
                    downloadingLayout.setVisibility(View.GONE);
                    // Only a failure for the visible page shows the full-screen failure layout.
                    // For example, with currentIndex 2, a failure for a neighbouring page the
                    // pager preloaded only sets the placeholder drawable on that page.
                    if (imagePaths != null && currentIndex < imagePaths.size() && path.equals(imagePaths.get(currentIndex))) {
                        downloadFailedLayout.setVisibility(View.VISIBLE);
                    } else {
                        image.setImageResource(R.drawable.bd_im_loading_failed);
                    }
                }

                public void onLoadSuccess(Bitmap bitmap, Object entrance) {
                    downloadingLayout.setVisibility(View.GONE);
                    downloadFailedLayout.setVisibility(View.GONE);
                    // A null bitmap counts as a failure only while imageLoaded is still false;
                    // otherwise the flag is set to true.
                    if (bitmap == null && !imageLoaded) {
                        image.setImageResource(R.drawable.bd_im_loading_failed);
                    } else {
                        imageLoaded = true;
                    }
                }
            })
            .into(image);
    }
    
    /**
     * Keeps only a soft reference to the activity, so queued messages do not keep it reachable.
     * Message what 1 reports a save: a null or empty obj shows the failure toast, and anything
     * else shows the success toast.
     */
    private static class SaveResultHandler extends Handler {
        private final SoftReference<ActivityImage> imageRef;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity has already been reclaimed, so there is no context for a toast.
            if (imageRef.get() == null) {
                return;
            }
            switch (msg.what) {
            case 1: {
                Object obj = msg.obj;
                if (obj == null || TextUtils.isEmpty(obj.toString())) {
                    MaterialToast.getInstance().show(imageRef.get().getApplicationContext(), imageRef.get().getString(R.string.bd_im_image_save_failed));
                } else {
                    MaterialToast.getInstance().show(imageRef.get().getApplicationContext(), imageRef.get().getString(R.string.bd_im_image_save_suceess));
                }
            }
                break;
            default:
                break;
            }
        }
        private SaveResultHandler(ActivityImage imageActivity) {
            imageRef = new SoftReference<ActivityImage>(imageActivity);
        }
    }
}
