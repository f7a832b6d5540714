/*
 * Binds a list of ChatMsg objects to chat rows, picking a system, sent, received or HTML row
 * holder from ChatItemFactory by message category, type and sender. getView sends each message
 * down one path. System rows get text and a time label. Sent rows get the own avatar. Received
 * rows get an avatar chosen by ImCommon.chatType, with group avatars fetched asynchronously.
 * Non-system rows then go through bindClickListeners, which wires long-press menus, gesture taps
 * and image clicks. Time labels depend on the gap to the previous message and on lastMsgId, which
 * shouldShowTime reads and resets as rows are bound, so binding order affects which labels appear.
 */
package com.baidu.navisdk.im.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.baidu.android.imsdk.chatmessage.messages.AlertMsg;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.ImageMsg;
import com.baidu.android.imsdk.chatmessage.messages.NotifyCustomerMsg;
import com.baidu.android.imsdk.chatmessage.messages.SignleGraphicTextMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.android.imsdk.utils.LogUtils;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.im.adapters.item.AudioMsgItem;
import com.baidu.navisdk.im.adapters.item.ChatItemFactory;
import com.baidu.navisdk.im.adapters.item.HtmlMsgItem;
import com.baidu.navisdk.im.adapters.item.ImageMsgItem;
import com.baidu.navisdk.im.adapters.item.ReceiveMsgItem;
import com.baidu.navisdk.im.adapters.item.SendMsgItem;
import com.baidu.navisdk.im.adapters.item.StateImageItem;
import com.baidu.navisdk.im.adapters.item.SystemMsgItem;
import com.baidu.navisdk.im.common.ImCommon;
import com.baidu.navisdk.im.plugin.ImPluginManager;
import com.baidu.navisdk.im.ui.ChatViewFragment;
import com.baidu.navisdk.im.ui.common.EventDispatchRelativeLayout;
import com.baidu.navisdk.im.ui.material.app.MenuDialog;
import com.baidu.navisdk.im.ui.material.widget.quickaction.QuickAction;
import com.baidu.navisdk.im.util.DisplayUtils;
import com.baidu.navisdk.im.util.audio.AudioPlayer;
import com.baidu.navisdk.im.util.image.ImageUtils;
import com.baidu.navisdk.imageloader.ImageLoader;
import com.baidu.navisdk.imageloader.config.CacheStrategy;
import com.baidu.navisdk.imageloader.target.BitmapViewTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 聊天消息adapter
 */
public class ChatAdapter extends BaseAdapter{
	/**
	 * Receives the list position when a popup menu item with id 2 is chosen.
	 */
	public interface MsgActionListener {
		public void onAction(int position);
	}
	/**
	 * Called with the message whose image view was clicked, looked up by the row's position at
	 * click time.
	 */
	public interface ImageClickListener {
		public void onImageClick(ChatMsg msg);
	}
	/**
	 * Invoked by TouchHandler on a confirmed single tap with the touched row view, its position
	 * and true.
	 */
	public interface SingleTapListener {
		public void onSingleTap(View view, int index, boolean isFromMotionEvent);
	}
	/**
	 * Set on EventDispatchRelativeLayout rows; its onLongClick opens the popup menu for that row.
	 */
	public interface SubviewLongClickListener {
		public void onLongClick();
	}

	private Activity activity;
	/**
	 * Held by reference, so changes by the caller show after the adapter is notified; a null list
	 * gives a count of zero.
	 */
	private ArrayList<ChatMsg> messages;
	private LayoutInflater inflater;

	private ImageClickListener imageClickListener;
	private SingleTapListener itemTapListener;
	private MsgActionListener msgActionListener;

	private ClipboardManager clipboard;
	/**
	 * The popup menu currently shown, set to null once an item is chosen and dismissed whenever
	 * listeners are rebound.
	 */
	private MenuDialog quickMenu;
	/**
	 * One gesture handler shared by every row; each touch overwrites the view and position it
	 * reports.
	 */
	private TouchHandler touchHandler;
	/**
	 * Thumbnail URLs whose load failed; onLoadStarted skips the loading indicators for them.
	 */
	private List<String> loadedUrls = new ArrayList<>();
	/**
	 * Maps each avatar ImageView to the message it was last bound to. The group callback compares
	 * against it to drop results for a view that was reused for another message, and weak keys let
	 * discarded views be collected.
	 */
	private WeakHashMap<ImageView, ChatMsg> avatarOwners = new WeakHashMap<>();

	private AudioPlayer audioPlayer;
	
	/**
	 * Message id that anchors a time label after earlier history is loaded; zero means no anchor.
	 * Binding row 0 sets it and binding that message again clears it.
	 */
	private long lastMsgId = 0;
	
	public ChatAdapter(Activity activity, ArrayList<ChatMsg> messages, 
							   SingleTapListener itemTapListener, 
							   ImageClickListener imageClickListener, 
							   MsgActionListener msgActionListener, 
							   ChatViewFragment.ChatCallback chatFragmentCallback) {
		this.activity = activity;
		this.messages = messages;
        this.itemTapListener = itemTapListener;
        this.imageClickListener = imageClickListener;
        this.msgActionListener = msgActionListener;
        
        this.touchHandler = new TouchHandler(activity);
        this.inflater = (LayoutInflater) this.activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clipboard = (ClipboardManager) this.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        this.audioPlayer = new AudioPlayer(activity);
	}
	
	@Override
	public int getCount() {
		return this.messages == null ? 0 : this.messages.size();
	}

	@Override
	public Object getItem(int index) {
		return this.messages == null ? null :this.messages.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids shift when messages are inserted before a row.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View currentView = convertView;
		// Assumes messages is non-null, unlike getCount.
		final ChatMsg msg = this.messages.get(index);
        long fromUser = msg.getFromUser();

		// 判断系统消息
		boolean isSystem = isSystemMessage(msg);
		// System rows return early and get no click listeners; if the factory returns null, the
		// passed convertView is returned unchanged.
		if (isSystem) {
			SystemMsgItem holder = ChatItemFactory.getInstance(activity.getApplicationContext())
					.createSystemItem(activity, inflater, convertView, msg.getMsgType());
			
			if (holder != null) {
				// 显示时间
				bindTime(index, holder.timeView);
				// 初始化控件属性
				currentView = holder.getContentView();
				holder.init(activity,msg);
				bindSystemMessage(msg, holder, index == this.getCount() - 1);
			}

			return currentView;
		}

        final int msgType = msg.getMsgType();
		int subType = -1;
		// subType stays -1 unless a type 8 message is a SignleGraphicTextMsg.
		if (msgType == 8 && msg instanceof SignleGraphicTextMsg) {
            subType = ((SignleGraphicTextMsg) msg).getSubType();
        }
		View contentView = null;
		ImageView imageView = null;
		// Types 9, 12 and 24, and type 8 with subtype 0, become HTML rows; everything else becomes
		// a send or receive row. For example, type 8 with subtype 2 takes the send/receive path.
		if (9 != msgType && 12 != msgType && 24 != msgType && (8 != msgType || 0 != subType)) {

			if (fromUser == ImCommon.myUid) {
                SendMsgItem selfHolder = ChatItemFactory.getInstance(activity.getApplicationContext())
                        .createSendItem(activity, inflater, msg, convertView);
				if (selfHolder != null) {
					contentView = selfHolder.getContentView();
					// 显示时间
					bindTime(index, selfHolder.timeView);

                    ImageView headView = selfHolder.headView;
                    if (selfHolder.statusView != null) {
						// INVISIBLE rather than GONE keeps the status slot's space when
						// ImCommon.showStatus is not 1.
						selfHolder.statusView.setVisibility(ImCommon.showStatus == 1 ? View.VISIBLE : View.INVISIBLE);
					}
					currentView = selfHolder.getConvertView();
					// Only this send path captures imageView, so image click listeners are
					// attached only to sent rows.
					imageView = selfHolder.imageView;
					if (headView != null) {
						loadAvatar(ImCommon.myAvatar, headView);
					}
				}
			} else {
				ReceiveMsgItem othersHolder = ChatItemFactory.getInstance(activity.getApplicationContext())
						.createReceiveItem(activity, inflater, msg, convertView);
				if (othersHolder != null) {
					// 显示时间
					bindTime(index, othersHolder.timeView);
					// 初始化控件属性
					contentView = othersHolder.getContentView();
					currentView = othersHolder.getConvertView();
					// 加载头像
                    ImageView headView = othersHolder.headView;
					if (headView != null) {
						// The avatar source depends on chat type: the ImCommon.duzhanInfo avatar,
						// the peer avatar, the message portrait, or a group member lookup by
						// sender id.
						switch (ImCommon.chatType) {
						case DUZHAN:
								// This branch loads with SOURCE caching and the left-head
								// placeholder, and does not round the bitmap as loadAvatar does.
								ImageLoader.with(activity
                                        .getApplicationContext()).load(ImCommon.duzhanInfo.getAvatar())
										.cacheStrategy(CacheStrategy.SOURCE)
										.placeholder(R.drawable.bd_im_head_left).into(headView);
							break;
						case C2C:
							loadAvatar(ImCommon.peerAvatar, headView);
							break;
						case STUDIO:
							loadAvatar(msg.getPortrait(), headView);
							othersHolder.nameView.setVisibility(View.VISIBLE);
							othersHolder.nameView.setText(msg.getNickName());
							break;
						case GROUP:
							if (othersHolder.nameView != null && !TextUtils.isEmpty(msg.getSenderUid())) {
                                // The lookup asks for one member, the sender.
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(msg.getSenderUid());
                                othersHolder.nameView.setVisibility(View.VISIBLE);
                                othersHolder.nameView.setText(msg.getNickName());
                                // The owner is recorded before the asynchronous call so the
                                // callback can detect that the view was rebound in the meantime.
                                avatarOwners.put(headView, msg);
                                ImPluginManager.getInstance().getGroupMembers(activity
                                        .getApplicationContext(), String.valueOf(ImCommon.groupId), list,
                                        new BIMValueCallBack<ArrayList<GroupMember>>() {

									@Override
									public void onResult(int responseCode, String strMsg, ArrayList<GroupMember> value) {
										// Drops the result when nothing came back or when the head
										// view now belongs to a different message, compared by
										// identity.
										if (value == null || value.isEmpty() || avatarOwners.get(headView) != msg) {
											return;
										}
										String portrait = value.get(0).getPortrait();
										loadAvatar(portrait, headView);
									}
								});
							}
							break;
						default:
							break;
						}
					}
					// Received type 1 rows are cast to ImageMsgItem, so the factory must return
					// that class for them.
					if (msgType == 1) {
						loadImageMessage(msg ,(ImageMsgItem) othersHolder);
					}
				}
			}
    } else {
			// The HTML holder is used without a null check.
			HtmlMsgItem linkHolder = ChatItemFactory.getInstance(activity.getApplicationContext())
					.createHtmlItem(activity, inflater, index, msg, convertView);
			// 显示时间
			if(12 != msgType)
				bindTime(index, linkHolder.timeView);
			contentView = linkHolder.getContentView();
			currentView = linkHolder.getConvertView();
			// 绑定onclick
			bindClickListeners(index, contentView, null, msgType);
		}
		// 绑定onclick
		bindClickListeners(index, contentView, imageView, msgType);
		return currentView;
	}

	/**
	 * Returns true when the category is 2 or the type is -1. Otherwise it returns true only for
	 * types 1001 to 1012, 2001, 2010 and 22. For example, type 1005 with category 0 gives true,
	 * and type 1013 gives false.
	 */
	private boolean isSystemMessage(ChatMsg msg) {
		if (2 != msg.getCategory() && -1 != msg.getMsgType()) {
			if (msg.getMsgType() > 1000 && msg.getMsgType() < 1013) {
				return true;
			}
			if (msg.getMsgType() == 2001) {
				return true;
			}
			if (msg.getMsgType() == 2010) {
				return true;
			}
			return msg.getMsgType() == 22;
		}
		return true;
	}

	/**
	 * 显示系统消息
	 */
	private void bindSystemMessage(ChatMsg msg, SystemMsgItem holder, boolean show) {
		LogUtils.d(" ", "SYSTEM MESSAGE " + msg.toString());
        // Type 22 counts as a system message, but its text is left as the holder set it.
        if (msg.getMsgType() == 22) {
			return;
		}
        DisplayUtils.getScreenWidth(activity.getApplicationContext());

		TextView text = holder.getTextView();
		ArrayList<String> indexList = new ArrayList<String>();
		// Type 2001 is cast to AlertMsg.
		if (msg.getMsgType() == 2001) {
			text.setText(((AlertMsg)msg).getText());
            return;
		}
        // Only messages with category 2 or type -1 go past this point, and they are cast to
        // NotifyCustomerMsg.
        if (2 != msg.getCategory() && -1 != msg.getMsgType()) {
            return;
        }

        NotifyCustomerMsg notifyMsg = (NotifyCustomerMsg) msg;
        text.setText(notifyMsg.getText());
	}


	// 显示消息时间，与上一条间隔超过120s才显示
	private void bindTime(int position, TextView time) {
		if(time == null){
			return;
		}
		// Positions outside the list hide the label instead of throwing.
		if(position >= 0 && position < messages.size()){
			if (shouldShowTime(position)) {
				long msgTime = messages.get(position).getMsgTime();
				// A zero timestamp is shown as the current time.
				if(msgTime == 0){
					msgTime = System.currentTimeMillis();
				}
				String timeStr = DisplayUtils.formatTime(activity, msgTime);
				time.setVisibility(View.VISIBLE);
				time.setText(timeStr);
			} else {
				time.setVisibility(View.GONE);
			}
		}else{
			time.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The anchor rules run first, so row 0 and the anchored message always show a time. Other rows
	 * show one only when at least 120 seconds passed since the row above.
	 */
	private boolean shouldShowTime(int position) {
		/** 加载更多后,显示时间 */
		if (lastMsgId != 0 && messages.get(position).getMsgId() == lastMsgId) {
			lastMsgId = 0;
			return true;
		}
		
		if (lastMsgId == 0 && position == 0) {
			lastMsgId = messages.get(position).getMsgId();
			return true;
		}
		
		if (position > 0) {
			long curMsgTime = messages.get(position).getMsgTime();
			long lastMsgTime = messages.get(position - 1).getMsgTime();
			
			// A 13-digit value is taken as milliseconds and scaled to seconds, so 1234567890123
			// becomes 1234567890. Other lengths are taken as seconds.
			if (Long.valueOf(curMsgTime).toString().length() == 13) { // 毫秒值
				curMsgTime = curMsgTime / 1000;
			}
			
			if (Long.valueOf(lastMsgTime).toString().length() == 13) { // 毫秒值
				lastMsgTime = lastMsgTime / 1000;
			}
			
			// For example, 1090 after 1000 gives 90 and hides the label, while 1130 after 1000
			// gives 130 and shows it. A negative gap also hides it.
			if ((curMsgTime - lastMsgTime) < 2 * 60) { // 间隔不足2分钟不显示
				return false;
			}
			
			/** 超过两分钟间隔 显示时间 */
			return true;
		}
		return true;
	}


	/**
	 * Rebinds one visible row in place without notifying the list; getView does not read the
	 * parent, so null is passed.
	 */
	public void refreshView(View view, int position) {
		getView(position, view, null);
	}


	/**
	 * 停止播放音频
	 */
	public void stopView(Object v) {
		// The shared player stops first, then the row's holder animation. The argument must be a
		// View, because it is cast without a check.
		audioPlayer.stop();
		Object tag = ((View) v).getTag();
		if (tag != null) {
			if (tag instanceof AudioMsgItem) {
				AudioMsgItem audioHolder = (AudioMsgItem) tag;
				audioHolder.stopPlay();
			} else if (tag instanceof StateImageItem) {
                StateImageItem stateIvHolder = (StateImageItem) tag;
				stateIvHolder.stop();
			}
		}

	}

	/**
	 * 播放音频
	 */
	public void startView(Object v) {
		// Mirrors stopView: the shared player starts, then the holder matching the row's tag
		// starts its animation.
		audioPlayer.start();
		Object tag = ((View) v).getTag();
		if (tag != null)
			if (tag instanceof AudioMsgItem) {
				AudioMsgItem audioHolder = (AudioMsgItem) tag;
				audioHolder.startPlay();
			} else if (tag instanceof StateImageItem) {
                StateImageItem stateIvHolder = (StateImageItem) tag;
				stateIvHolder.start();
			}
	}

	/**
	 * @param picUrl
	 *            头像url
	 * @param iv
	 *            头像显示ImageView
	 */
	public void loadAvatar(String picUrl, ImageView iv) {

		// A null URL or view returns early, so the view keeps its current image.
		if (picUrl == null || iv == null)
			return;
        ImageLoader.with(activity.getApplicationContext()).load(picUrl)
				.asBitmap()
				.placeholder(R.drawable.bd_im_head_user)
				.into(new BitmapViewTarget(iv) {
					@Override
					public void onResourceReady(Bitmap bitmap) {
						// The bitmap is rounded with the activity's resources before it is set on
						// the view.
						if (activity == null) {
							return;
						}

						RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
								.create(activity.getResources(), bitmap);
						roundedBitmapDrawable.㓢(true);

						iv.setImageDrawable(roundedBitmapDrawable);
					}
				});
	}

	private void bindClickListeners(final int position, View currentView,
			ImageView imageView, final int msgType) {
		if (currentView != null) {
			// Types 0, 18, 10000 and 32 on an EventDispatchRelativeLayout get only a subview
			// long-click menu. Types 9, 12 and 24 get nothing. Every other type gets a touch
			// listener that feeds the shared gesture detector.
			if ((msgType == 0 || msgType == 18
					|| msgType == 10000 || msgType == 32)
					&& currentView instanceof EventDispatchRelativeLayout) {
				((EventDispatchRelativeLayout) currentView).setSubviewLongClickListener(new SubviewLongClickListener() {

					@Override
					public void onLongClick() {
						showPopupMenu(position, currentView);
					}
				});

			} else if (msgType == 9) {
				LogUtils.d("Adapter", "do nothing");
			} else if (msgType == 12) {
				LogUtils.d("Adapter", "do nothing");
			} else if (msgType == 24) {
				LogUtils.d("Adapter", "do nothing");
			} else {
				// The listener returns false, so the view's own touch and click handling still
				// runs after the detector sees the event.
				currentView.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						touchHandler.touchedView = v;
						touchHandler.touchedPosition = position;
						// 处理点击效果
						if (msgType == 16) {
							if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
								// when press down
								touchHandler.touchedView.getBackground()
										.setAlpha(120);
							} else if (event.getAction() == (MotionEvent.ACTION_UP)
									|| event.getAction() == (MotionEvent.ACTION_OUTSIDE)
									|| event.getAction() == (MotionEvent.ACTION_HOVER_EXIT)
									|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
								// when released
								touchHandler.touchedView.getBackground()
										.setAlpha(255);
							}
						}
						
						touchHandler.handleTouch(event);
						return false;
					}
				});
			}

		}
		if (imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is rechecked at click time because the list may have shrunk
					// since the row was bound.
					if (messages == null || messages.size() <= position || messages.size() <= position) {
						return;
					}
					imageClickListener.onImageClick(messages.get(position));
				}
			});
		}
		// Any open menu closes whenever a row is bound.
		if (quickMenu != null) {
			quickMenu.dismiss();
		}
	}

	/**
	 * 处理IM消息的触摸、长按事件
	 */
	private class TouchHandler {
		/**
		 * Written by the row touch listener just before the event reaches the detector, so gesture
		 * callbacks act on the most recently touched row.
		 */
		private View touchedView;
		private int touchedPosition;
		private GestureDetector gestureDetector;
		private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				showPopupMenu(touchedPosition, touchedView);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The tap is reported only when a listener was supplied.
				if (itemTapListener != null) {
					itemTapListener.onSingleTap(touchedView, touchedPosition, true);
				}
				return super.onSingleTapConfirmed(e);
			}

		};

		public TouchHandler(Context context) {
			gestureDetector = new GestureDetector(context, gestureListener);
		}

		public boolean handleTouch(MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}
	
	/**
	 * The menu depends on message type. Type 0 offers copy. Type 13 shows nothing. Types 1 and 3,
	 * and type 8 in DUZHAN chats, build a list but show no menu. All other types show a menu with
	 * an empty action list.
	 */
	private void showPopupMenu(final int position, View currentView) {
		if (position >= this.messages.size()) {
			LogUtils.e("ChatAdapter", "position error");
			return;
		}
		final ChatMsg msg = this.messages.get(position);
		if (msg.getMsgType() == 0) {
			List<QuickAction> actions = new ArrayList<QuickAction>();
			QuickAction copy = new QuickAction(1, "复制");
			actions.add(copy);
			quickMenu = new MenuDialog();
			quickMenu.show(activity, currentView, actions, 1);
			quickMenu.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(MenuDialog dialog, int actionPos, int actionId) {
                    if (actionId == 1) {
						// Copy assumes type 0 messages are TextMsg.
						clipboard.setText(((TextMsg) msg).getText());
					} else if (actionId == 4) {
						// 不做处理
					} else if (actionId == 2) {
						msgActionListener.onAction(position);
					}
					// Clearing the field after a choice means the next bind has nothing to
					// dismiss.
					quickMenu = null;
				}
			});
		} else if (13 == msg.getMsgType()) {
			// 不做处理
			return;
		} else if (1 == msg.getMsgType() || (8 == msg.getMsgType() && ImCommon.chatType == ImCommon.ChatType.DUZHAN)
				|| 3 == msg.getMsgType()) {
			List<QuickAction> actions = new ArrayList<QuickAction>();
		} else if (10000 != msg.getMsgType() && 18 != msg.getMsgType()) {
			ArrayList<QuickAction> actions = new ArrayList<>();
			quickMenu = new MenuDialog();
			quickMenu.show(activity, currentView, actions, 1);
			quickMenu.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
				@Override
				public void onItemClick(MenuDialog dialog, int actionPos, int actionId) {
					if (actionId == 2) {
						msgActionListener.onAction(position);
					}
					quickMenu = null;
				}
			});
		} else {
			ArrayList<QuickAction> actions = new ArrayList<>();
			quickMenu = new MenuDialog();
			quickMenu.show(activity, currentView, actions, 1);
			quickMenu.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
				@Override
				public void onItemClick(MenuDialog dialog, int actionPos, int actionId) {
					if (actionId == 2) {
						msgActionListener.onAction(position);
					}
					quickMenu = null;
				}
			});
		}
	}


	/**
	 * 加载图片消息，优先加载缩略图
	 *
	 * @param msg
	 * @param holder
	 */
	private void loadImageMessage(final ChatMsg msg, final ImageMsgItem holder) {

		// The holder's image view receives the bitmap and is resized to fit it.
		ImageView imageView = holder.imageView;

			ImageMsg imgMsg = (ImageMsg) msg;

			String thumbUrl = imgMsg.getThumbUrl();
			String imgUrl = imgMsg.getRemoteUrl();
		// The thumbnail is preferred; an empty or null thumbUrl falls back to the remote URL.
		final String loadUrl = !TextUtils.isEmpty(thumbUrl) ? thumbUrl : imgUrl;
				ImageLoader.with(activity.getApplicationContext()).load(loadUrl)
						.asBitmap()
						.placeholder(R.drawable.bd_im_loading_default)
						.error(R.drawable.bd_im_loading_failed)
						.into(new BitmapViewTarget(imageView) {
							@Override
							public void onLoadStarted() {
								// For a URL that failed before, the retry shows no spinner or
								// mask.
								if (loadedUrls.contains(thumbUrl)) {
									return;
								}
								holder.showLoading();
								holder.showLoadingMask();
							}

							@Override
							public void onLoadFailed(Drawable errorDrawable) {
								holder.hideLoading();
								holder.hideLoadingMask();
								loadedUrls.add(thumbUrl);
							}

							@Override
							public void onResourceReady(Bitmap bitmap) {
								// Empty or zero-size bitmaps skip resizing, but the loading
								// indicators are still hidden.
								if (bitmap != null && bitmap.getWidth() != 0
										&& bitmap.getHeight() != 0) {
									// ImageUtils turns the bitmap's width and height into the
									// display width and height, stored at indexes 0 and 1.
									int[] bounds = ImageUtils
											.getImageSize(activity.getBaseContext(),
													bitmap.getWidth(),
													bitmap.getHeight());

									ViewGroup.LayoutParams lp = imageView
											.getLayoutParams();
									lp.width = bounds[0];
									lp.height = bounds[1];
									imageView.setLayoutParams(lp);

								}

								holder.hideLoading();
								holder.hideLoadingMask();
							}
						});
	}


}
