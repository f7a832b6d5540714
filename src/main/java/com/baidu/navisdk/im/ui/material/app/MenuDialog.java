/*
 * Shows a popup menu of QuickAction rows in its own window, placed above an anchor view with an
 * arrow pointing at it. show stores the context and calls populateItems, which inflates the
 * horizontal or vertical layout through inflatePopup, adds one row per item and measures the
 * result. show then works out the window position, adds a FrameLayout holding the content through
 * WindowManager, animates it in and registers itself with ChatObservers. Any of three events
 * dismisses the menu: an outside touch, a dismiss request from the observer, or a click on an item
 * marked dismiss-on-click. dismiss animates the menu out, removes the window 100 ms later and
 * clears the observer. The showing and dismissing flags keep the window from being removed twice.
 */
package com.baidu.navisdk.im.ui.material.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.im.ui.fragment.observer.ChatObservers;
import com.baidu.navisdk.im.ui.fragment.observer.MenuObserver;
import com.baidu.navisdk.im.ui.material.widget.quickaction.QuickAction;
import com.baidu.navisdk.im.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog implements View.OnTouchListener,
		MenuObserver {

	/**
	 * Marked as pressed while the menu is shown; dismiss releases it.
	 */
	private View anchorView;

	private Context context;

	private LayoutInflater inflater;

	private WindowManager windowManager;

	private View contentView;

	/**
	 * The view actually added to WindowManager; contentView sits inside it and gets the
	 * animations.
	 */
	private ViewGroup windowContainer;

	private WindowManager.LayoutParams layoutParams;

	/**
	 * Parent of the item rows, which are inserted at indexes 0 to itemCount - 1.
	 */
	private ViewGroup trackContainer;

	private ImageView arrowUp, arrowDown;

	/**
	 * Number of rows added so far; each row's click listener captures this as its position.
	 */
	private int itemCount = 0;

	/**
	 * True from show until removeMenuView runs.
	 */
	private boolean showing;
	
	/**
	 * True during the 100 ms between the start of dismiss and the window's removal, so repeated
	 * dismiss calls do not start a second animation or removal.
	 */
	private boolean dismissing;

	private OnItemClickListener listener;

	private List<QuickAction> items = new ArrayList<QuickAction>();

	private void removeMenuView() {
		// Removes the window only while it is showing. An exception is logged and the flags are
		// still reset, so the dialog always ends up not showing.
		try {
            if (showing && windowManager != null && windowContainer != null) {
                windowManager.removeView(windowContainer);
            }
        } catch (Exception e) {
            Log.e("MenuDialog", e.getMessage());
        }
        showing = false;
        dismissing = false;
	}

	@Override
	public void onDismissRequested() {
		// Called through ChatObservers when other code asks the open menu to close.
		if (isShowing()) {
			dismiss();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH; returning false leaves the
		// event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			dismiss();
		}
		return false;
	}

	/**
	 * Replaces the item list before checking it for emptiness, so getItem always indexes the
	 * latest list. A null or empty list, or an orientation other than 0 or 1, returns without
	 * inflating anything.
	 */
	@SuppressLint("InflateParams")
	private void populateItems(List<QuickAction> menuItems, int orientation) {
	    if (context == null) {
            Log.i("MenuDialog", "context is null");
            return;
        }
		itemCount = 0;
		this.items = menuItems;
		if (menuItems == null || menuItems.isEmpty()) {
            return;
        }

		// orientation 1 uses the horizontal layouts, 0 the vertical ones
		if (orientation == 1) {
			inflatePopup(R.layout.popup_horizontal);
		} else if (orientation == 0) {
			inflatePopup(R.layout.popup_vertical);
		} else {
			return;
		}

		for (int i = 0; i < menuItems.size(); i++) {
			QuickAction item = menuItems.get(i);
			String title = item.getTitle();
			Drawable icon = item.getIcon();
			View container = null;

			if (orientation == 1) {
				container = inflater.inflate(R.layout.popup_item_horizontal,
						null);
			}

			if (orientation == 0) {
				container = inflater.inflate(R.layout.popup_item_vertical, null);
			}

			if (container != null) {
				ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
				TextView text = (TextView) container.findViewById(R.id.tv_title);

				if (icon != null) {
					img.setImageDrawable(icon);
				} else {
					img.setVisibility(View.GONE);
				}

				if (title != null) {
					text.setText(title);
				} else {
					text.setVisibility(View.GONE);
				}

                try {
                    // A color resource of -1 means the default white. A failed color lookup is
                    // caught, so the row is still added with its default text color.
                    if (item.getTitleColorRes() == -1) {
                        text.setTextColor(ContextCompat.getColor(context, R.color.bd_im_white));
                    } else {
                        text.setTextColor(ContextCompat.getColor(context, item.getTitleColorRes()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

				final int itemId = item.getActionId();
				// The row's index among the added rows, which getItem uses later to look up that
				// item's isDismissOnClick.
				final int position = itemCount;

				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(MenuDialog.this, position,
									itemId);
						}
						
						if (getItem(position).isDismissOnClick()) {
							dismiss();
						}
					}
				});
				container.setFocusable(true);
				container.setClickable(true);

				// Hides the first row's separator so separators appear only between rows.
				if (itemCount == 0) {
					View separater = container.findViewById(R.id.iv_separator);
					separater.setVisibility(View.GONE);
				}

				trackContainer.addView(container, itemCount);
				itemCount++;
			}
		}
        // Measured now so show can read the width and height before the window exists.
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
	}
	

	@SuppressLint("RtlHardcoded")
	private void inflatePopup(int layoutId) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		contentView = (ViewGroup) inflater.inflate(layoutId, null);
		windowContainer = new FrameLayout(context);
		trackContainer = (ViewGroup) contentView.findViewById(R.id.tracks);
		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Outside touches are reported as ACTION_OUTSIDE, the window never takes focus, and
		// touches outside it go through to the windows behind.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Left and top gravity makes the x and y set in show offsets from the screen's top-left.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		contentView.setLayoutParams(layoutParams);
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Returns whether the menu was showing when called. While a dismissal is already pending it
	 * returns the current showing flag, which stays true until removal.
	 */
	public boolean dismiss() {
		if (anchorView != null) {
			anchorView.setPressed(false);
		}
		if (dismissing) {
			return showing;
		}
		dismissing = true;
		boolean result = showing;
		// A Handler built without arguments uses the calling thread's looper, so dismiss must be
		// called on a thread that has one, such as the UI thread.
		Handler handler = new Handler();
		Animation dimissAnim = AnimationUtils.loadAnimation(context, R.anim.dimiss_from_top);
        contentView.startAnimation(dimissAnim);
        // The delay lets the dismiss animation play before the window is removed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                removeMenuView();
            }
            
        }, 100);
		ChatObservers.getInstance().setMenuObserver(null);
        return result;
	}

	public void show(Context ctx, View anchor, List<QuickAction> menuItems, int orientation) {
        this.context = ctx;
        if (ctx == null) {
            Log.i("MenuDialog", "context is null");
            return;
        }
		populateItems(menuItems, orientation);
		if (contentView == null || windowManager == null) {
			return;
		}
		showing = true;
		Rect anchorRect = new Rect();
		anchorView = anchor;
		// Gives the anchor's visible bounds in screen coordinates, matching the window's top-left
		// origin.
		anchorView.getGlobalVisibleRect(anchorRect);
		anchorView.setPressed(true);
		int height = contentView.getMeasuredHeight();
		int width = contentView.getMeasuredWidth();

		// Centers the popup on the anchor, clamped 10 dp from either screen edge. For example,
		// with 10 dp = 30 px, a width of 200, a screen of 1080 and an anchor centerX of 1000: 1080
		// - 1000 - 30 = 50, which is less than 100, so x = 1080 - 200 - 30 = 850.
		int x = anchorRect.centerX() - width / 2;
		if (x < DisplayUtils.dpToPx(context, 10)) {
		    x =  DisplayUtils.dpToPx(context, 10);
		}
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.widthPixels - anchorRect.centerX() - DisplayUtils.dpToPx(context, 10) < width / 2) {
            x =  metrics.widthPixels - width - DisplayUtils.dpToPx(context, 10);
        }
		
		// The anchor's center relative to the popup's left edge; in the example above, 1000 - 850
		// = 150.
		int offset = anchorRect.centerX() - x;
		//算出弹出框的top位置
		int y = anchorRect.top - height - DisplayUtils.getTopMargin(context);
		// When the popup would rise past the top margin it is pinned at that margin; otherwise it
		// is moved down by the up arrow's measured height.
		if (y < DisplayUtils.getTopMargin(context)) {
		    y = DisplayUtils.getTopMargin(context);
            setArrowOffset(R.id.arrow_down, offset);
		} else {
		    y = y + arrowUp.getMeasuredHeight();
		    setArrowOffset(R.id.arrow_down, offset);
		}
		
		if (orientation == 0) {
			arrowDown.setVisibility(View.GONE);
		}

		// Reuses the params built in inflatePopup, now carrying the position just computed.
		WindowManager.LayoutParams contentLayoutParams = (WindowManager.LayoutParams) contentView.getLayoutParams();
		contentLayoutParams.x = x;
		contentLayoutParams.y = y;

		// The container window is added first and then the content is placed inside it; the touch
		// listener on the container receives the outside touches.
		windowManager.addView(windowContainer, contentLayoutParams);
		windowContainer.addView(contentView);
		windowContainer.setOnTouchListener(this);
		
		Animation dimissAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_bottom);
		contentView.startAnimation(dimissAnim);
		// Registers so that onDismissRequested can reach this menu.
		ChatObservers.getInstance().setMenuObserver(this);
	}
	
	/**
	 * 设置三角形偏移量
	 * 
	 * @param where
	 *            for which view
	 * @param offset
	 *            horizontal position of the arrow's center
	 */
	private void setArrowOffset(int where, int offset) {
		ImageView arrow;
		int arrowWidth = 0;
		if (where == R.id.arrow_down) {
			arrow = arrowDown;
			arrowWidth = arrow.getMeasuredWidth();
			arrowDown.setVisibility(View.VISIBLE);
			arrowUp.setVisibility(View.GONE);
		} else {
			arrow = arrowUp;
			arrowWidth = arrow.getMeasuredWidth();
			arrowDown.setVisibility(View.GONE);
			arrowUp.setVisibility(View.VISIBLE);
		}
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
		// Puts the arrow's center at offset. For example, an offset of 150 and an arrow width of
		// 40 give arrowDown's left margin as 130.
		param.leftMargin = offset - arrowWidth / 2;
	}

	public QuickAction getItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside the last list given to show.
		return items.get(index);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the dialog, the row's position and the item's action id.
	 */
	public interface OnItemClickListener {
		public void onItemClick(MenuDialog dialog, int position, int actionId);
	}
}
