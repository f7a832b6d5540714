/*
 * Drives the bottom ETA bar during route guidance. It finds or inflates the ETA views for the
 * current orientation, then fills a destination row and a nearest via-point row from the observers
 * attached to EtaViewModel's live data. While via data is valid, the two rows swap with paired
 * slide animations, and handler message 1 repeats the swap every 5 seconds. A traffic-light count
 * is shown only if the measured text fits beside the remaining time and distance; that check is
 * posted 100 ms later, and TrafficLightState caches its inputs so it runs again only when
 * something grew. rebind and release cancel pending posts and messages and reset those caches.
 */
package com.baidu.navisdk.module.newguide.subviews;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.u12cc;
import androidx.lifecycle.u48c;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.module.newguide.viewmodels.EtaViewModel;
import com.baidu.navisdk.module.newguide.widgets.GuideWidgetBase;
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils;
import com.baidu.navisdk.ui.util.TextMeasureUtil;
import com.baidu.navisdk.ui.util.ViewUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NavLog;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.worker.loop.LoopHandler;

/**
 * 底部ETA栏
 */
public class RGBottomEtaBarView extends GuideWidgetBase {

	private static final String TAG = "RGBottomEtaBarView";

	/**
	 * Fetched lazily in addObservers; while it is null no observers are attached and a tap on the
	 * bar always falls through to clickListener.
	 */
	private EtaViewModel etaViewModel;

	/** 横屏设置标题区域 */
	private View landSettingTitleView;
	/**
	 * Kept so a landscape title view inflated later gets the same listener, and so an ETA tap that
	 * does not swap rows can forward to it.
	 */
	private View.OnClickListener clickListener;

	/** 是否已添加 Observer */
	private boolean observersAdded = false;

	/**
	 * Root ETA container. In portrait it comes from bottomBarParent, in landscape from the stub
	 * under rootView; every child lookup below starts from it.
	 */
	private View etaLayout;

	/** 底部ETA区域子view */
	private TextView convoyText;

	/**
	 * Destination row; its measured width bounds the destination fit check, and it is one of the
	 * two views the swap animation alternates.
	 */
	private View destTimeDistLayout;
	private TextView destRemainTimeDist; // 剩余时间和距离
	private TextView destArriveTime; // 预计到达时间
	private TextView destTrafficLightCount;

	private TextView viaTrafficLightCount;
	private TextView viaRemainTimeDist;
	private TextView viaArriveTitle;
	/**
	 * Via row, inflated lazily from a ViewStub; null means not yet looked up, so startViaEtaAnim
	 * and updateViaEtaInfo call initViaPointView first.
	 */
	private View viaLayout;
	
	/**
	 * Created at most once by initHandler; message what=1 runs startViaEtaAnim. release clears and
	 * nulls it.
	 */
	private Handler hideHandler = null;

	/**
	 * animSet and the two animations are created together and shared by both rows; hideViaEtaView
	 * nulls all three so the next swap reloads them.
	 */
	private AnimationSet animSet;
	private Animation switchInAnim;
	private Animation switchOutAnim;

	/**
	 * When true in landscape, the ETA child views are not bound and isEtaVisible reports false.
	 */
	private boolean hideFlag = false;

	/** 红绿灯布局宽度相关 */
	private TrafficLightState destWidthState;
	/**
	 * Non-null only while a width check is posted; each new count cancels the previous one so only
	 * the latest count decides visibility.
	 */
	private Runnable destHideRunnable;
	private TrafficLightState viaWidthState;
	private Runnable viaHideRunnable;


	/**
	 * Views are looked up before addObservers so the update methods already find their TextViews
	 * when data arrives.
	 */
	public RGBottomEtaBarView(Context context, ViewGroup parentView, com.baidu.navisdk.ui.routeguide.subview.SubViewListener presenter
			, u12cc llo, u48c vmsto, ViewGroup bottomBarParent) {
		super(context, parentView, presenter, llo, vmsto);
		initBottomBarViews(bottomBarParent);
		addObservers();
	}

	/**
	 * Mirrors updateDestinationTrafficLight for the via row. Example: the light is visible with
	 * cached count 3 and the text unchanged, so a count of 3 posts nothing; a count of 5 makes
	 * needsWidthUpdate true and posts a new check.
	 */
	private void updateViaTrafficLight(final int trafficLightCount) {
		if (NavLog.PRO_NAV.isDebugLoggable()) {
			NavLog.PRO_NAV.logDebug(TAG, "updateViaPointTrafficLight: " + trafficLightCount);
		}
		if (viaTrafficLightCount != null) {
			// 取消上次的宽度校验任务
			if (viaHideRunnable != null) {
				viaTrafficLightCount.removeCallbacks(viaHideRunnable);
				viaHideRunnable = null;
			}

			// A count of zero or less hides the light at once and leaves the cache untouched.
			if (trafficLightCount > 0) {
				viaTrafficLightCount.setText("" + trafficLightCount);
				// 懒加载初始化宽度状态对象
				if (viaWidthState == null) {
					viaWidthState = new TrafficLightState();
				}
				if (isNeedCalcTrafficLightWidthEnough(viaTrafficLightCount,
						viaRemainTimeDist, trafficLightCount, viaWidthState)) {
					if (NavLog.PRO_NAV.isDebugLoggable()) {
						NavLog.PRO_NAV.logDebug(TAG, "updateViaPointTrafficLight:" +
								"isNeedCalcTrafficLightWidthEnough ");
					}
					// 更新状态数据
					viaWidthState.trafficLightCount = trafficLightCount;
					// The text cached here is the text at scheduling time; later texts are
					// compared only by length.
					if (viaRemainTimeDist != null) {
						viaWidthState.trafficLightText = viaRemainTimeDist.getText().toString();
					}
					// 创建新的延迟任务
					viaHideRunnable = new Runnable() {
						@Override
						public void run() {
							if (NavLog.PRO_NAV.isDebugLoggable()) {
								NavLog.PRO_NAV.logDebug(TAG, "queueIdle: updateViaPointTrafficLight");
							}
							// Runs after the delay so getMeasuredWidth and the text reflect the
							// latest layout; it uses the count captured when it was posted.
							if (isViaTrafficLightWidthEnough(trafficLightCount + "")) {
								setViaTrafficLightVisibility(View.VISIBLE);
							} else {
								setViaTrafficLightVisibility(View.GONE);
							}
							viaHideRunnable = null;
						}
					};
					viaTrafficLightCount.postDelayed(viaHideRunnable, 100L);
				}
			} else {
				setViaTrafficLightVisibility(View.GONE);
			}
		}
	}

	/**
	 * 校验终点信息面板宽度是否足够容纳表示 红绿灯 信息的控件
	 *
	 * @param trafficLightCount 红绿灯信息
	 * @return true, 控件宽度大于所需宽度, 反之false
	 */
	private boolean isDestTrafficLightWidthEnough(String trafficLightCount) {
		if (destTimeDistLayout != null && destTrafficLightCount != null) {
			int padding = JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_4dp);
			// Example: a 300 px row minus 8 px padding gives maxWidth 292; text 200 px plus light
			// 60 px needs 260, so the light shows. An unmeasured row has width 0, so the check
			// returns false.
			int maxWidth = destTimeDistLayout.getMeasuredWidth() - padding;
			int trafficLightViewWidth = calcTrafficLightWidth(destTrafficLightCount, trafficLightCount);
			// Without a remaining time and distance view, only the light's own width is required.
			int needWidth = destRemainTimeDist != null
					? TextMeasureUtil.getTextWidth(destRemainTimeDist, destRemainTimeDist.getText().toString())
					+ trafficLightViewWidth
					: trafficLightViewWidth;
			if (LogUtil.LOGGABLE) {
				LogUtil.e(TAG, "isTrafficLightWidthEnough-> " +
						"trafficLightCount= " + trafficLightCount +
						", maxWidth= " + maxWidth +
						", needWidth" + needWidth +
						", trafficLightViewWidth= " + trafficLightViewWidth);
			}

			// Strictly greater: an exact fit still hides the light.
			return maxWidth > needWidth;
		}
		return false;
	}

	/**
	 * 校验途经点信息面板宽度是否足够容纳表示 红绿灯 信息的控件
	 *
	 * @param trafficLightCount 红绿灯信息
	 * @return true, 控件宽度大于所需宽度, 反之false
	 */
	private boolean isViaTrafficLightWidthEnough(String trafficLightCount) {
		if (viaLayout != null && viaTrafficLightCount != null) {
			int padding = JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_4dp);
			// Same rule as the destination check, measured against the via row's width.
			int maxWidth = viaLayout.getMeasuredWidth() - padding;
			int viaTrafficLightViewWidth = calcTrafficLightWidth(viaTrafficLightCount, trafficLightCount);
			int needWidth = viaRemainTimeDist != null
					? TextMeasureUtil.getTextWidth(viaRemainTimeDist, viaRemainTimeDist.getText().toString()) + viaTrafficLightViewWidth
					: viaTrafficLightViewWidth;
			if (LogUtil.LOGGABLE) {
				LogUtil.e(TAG, "isViaTrafficLightWidthEnough-> " +
						"trafficLightCount= " + trafficLightCount +
						", maxWidth= " + maxWidth +
						", needWidth" + needWidth +
						", trafficLightViewWidth= " + viaTrafficLightViewWidth);
			}

			return maxWidth > needWidth;
		}
		return false;
	}

	/**
	 * Tap handler. When a via ETA is showing, it drops the pending automatic swap and swaps now;
	 * startViaEtaAnim then schedules the next swap 5 s later. It returns false so the tap goes to
	 * clickListener.
	 */
	private boolean fastSwitchEtaDetail() {
		if (NavLog.PRO_NAV.isDebugLoggable()) {
			NavLog.PRO_NAV.logDebug(TAG, "fastSwitchEtaDetail: ");
		}
		if (etaViewModel != null
				&& etaViewModel.isShowViaEta()) {
			if (hideHandler != null) {
				hideHandler.removeMessages(1);
			}
			startViaEtaAnim();
			return true;
		}
		return false;
	}

	private void initHandler() {
		if (hideHandler == null) {
			// Message 1 calls startViaEtaAnim, which sends message 1 again, so the rows keep
			// alternating until the message is removed.
			hideHandler = new LoopHandler("RGToolBoxView") {
				@Override
				public void onMessage(Message msg) {
					switch (msg.what) {
						case 1:
							startViaEtaAnim();
							break;
						default:
							break;
					}
				}
			};
		}
	}

	/**
	 * 清理红绿灯相关任务
	 */
	private void clearTrafficLightTasks() {
		// 清理终点红绿灯任务
		if (destTrafficLightCount != null && destHideRunnable != null) {
			// Cancelling pending checks stops a stale runnable from changing visibility on views
			// that are being rebound or released.
			destTrafficLightCount.removeCallbacks(destHideRunnable);
			destHideRunnable = null;
		}
		// 清理途经点红绿灯任务
		if (viaTrafficLightCount != null && viaHideRunnable != null) {
			viaTrafficLightCount.removeCallbacks(viaHideRunnable);
			viaHideRunnable = null;
		}
		// 重置状态对象
		if (destWidthState != null) {
			// After a reset the cached text is empty, so the next positive count always forces a
			// fresh width check.
			destWidthState.reset();
		}
		if (viaWidthState != null) {
			viaWidthState.reset();
		}
	}

	private void startViaEtaAnim() {
		if (LogUtil.LOGGABLE) {
			LogUtil.e(TAG + " VIA_ETA", "startViaEtaAnim");
		}
		// Lets a tap or timer swap work even if no via data has created the row yet.
		if (viaLayout == null) {
			initViaPointView(etaLayout);
		}
		if (destTimeDistLayout != null && viaLayout != null) {
			// Any null means hideViaEtaView cleared them. Both animations live in one set, so one
			// animSet.start() restarts them together.
			if (animSet == null || switchInAnim == null || switchOutAnim == null) {
				animSet = new AnimationSet(true);
				animSet.setFillAfter(true);
				switchInAnim = AnimationUtils.loadAnimation(com.baidu.navisdk.framework.NavFramework.getInstance().getContext(),
						R.anim.nsdk_anim_toolbox_eta_switch_in);
				switchOutAnim = AnimationUtils.loadAnimation(com.baidu.navisdk.framework.NavFramework.getInstance().getContext(),
						R.anim.nsdk_anim_toolbox_eta_switch_out);
				animSet.addAnimation(switchInAnim);
				animSet.addAnimation(switchOutAnim);
			}

			// Alternation: the first call finds no animation on the via row, so the destination
			// slides out and via slides in. The next call finds switchInAnim there, so via slides
			// out and the destination slides in, and so on.
			if (viaLayout.getAnimation() != null && viaLayout.getAnimation() != switchOutAnim) {
				destTimeDistLayout.clearAnimation();
				viaLayout.clearAnimation();
				viaLayout.setAnimation(switchOutAnim);
				destTimeDistLayout.setAnimation(switchInAnim);
			} else {
				destTimeDistLayout.clearAnimation();
				viaLayout.clearAnimation();
				destTimeDistLayout.setAnimation(switchOutAnim);
				viaLayout.setAnimation(switchInAnim);
			}
			// The via row starts GONE from initViaPointView and must be visible for its animation
			// to show.
			viaLayout.setVisibility(View.VISIBLE);
			animSet.start();
			initHandler();
			if (hideHandler != null) {
				if (hideHandler.hasMessages(1)) {
					hideHandler.removeMessages(1);
				}
				// Removing first keeps at most one pending swap message.
				hideHandler.sendEmptyMessageDelayed(1, 5000);
			}
		}
	}

	private void updateDestinationTrafficLight(final int trafficCount) {
		if (NavLog.PRO_NAV.isDebugLoggable()) {
			NavLog.PRO_NAV.logDebug(TAG, "updateDestinationTrafficLight: " + trafficCount);
		}
		// Posts and view changes happen only on the main looper. Calls from other threads are
		// dropped, not re-posted.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (LogUtil.LOGGABLE) {
				LogUtil.e(TAG, "updateTrafficCount not main thread, return!");
			}
			return;
		}
		if (destTrafficLightCount != null) {
			// 取消上次的宽度校验任务
			if (destHideRunnable != null) {
				destTrafficLightCount.removeCallbacks(destHideRunnable);
				destHideRunnable = null;
			}

			// A positive count sets the text before checking, so the delayed check measures the
			// new digits.
			if (trafficCount > 0) {
				destTrafficLightCount.setText("" + trafficCount);
				// 懒加载初始化宽度状态对象
				if (destWidthState == null) {
					destWidthState = new TrafficLightState();
				}
				// If the light is visible and neither the count nor the text grew, nothing is
				// posted and the current visibility stays.
				if (isNeedCalcTrafficLightWidthEnough(destTrafficLightCount,
						destRemainTimeDist, trafficCount, destWidthState)) {
					if (NavLog.PRO_NAV.isDebugLoggable()) {
						NavLog.PRO_NAV.logDebug(TAG, "updateDestinationTrafficLight: " +
								"isNeedCalcTrafficLightWidthEnough");
					}
					// 更新状态数据
					destWidthState.trafficLightCount = trafficCount;
					if (destRemainTimeDist != null) {
						destWidthState.trafficLightText = destRemainTimeDist.getText().toString();
					}
					// 创建新的延迟任务
					destHideRunnable = new Runnable() {
						@Override
						public void run() {
							// Measures after the delay, when the row's width and the new text have
							// been laid out.
							if (isDestTrafficLightWidthEnough(trafficCount + "")) {
								setDestTrafficLightVisibility(View.VISIBLE);
							} else {
								setDestTrafficLightVisibility(View.GONE);
							}
							destHideRunnable = null;
						}
					};
					destTrafficLightCount.postDelayed(destHideRunnable, 100L);
				}
			} else {
				// Zero or negative count hides the light without touching the cache.
				setDestTrafficLightVisibility(View.GONE);
			}

			if (NavLog.PRO_NAV.isDebugLoggable()) {
				NavLog.PRO_NAV.logDebug(TAG, "updateDestinationTrafficLight: "
						+ (destTrafficLightCount.getVisibility() == View.VISIBLE));
			}
		} else {
			if (NavLog.PRO_NAV.isDebugLoggable()) {
				NavLog.PRO_NAV.logDebug(TAG,
						"updateDestinationTrafficLight: mTrafficLightCount == null ");
			}
		}
	}

	@Override
	public void release() {
		super.release();
		// Clearing the flag lets a later addObservers call attach observers again.
		observersAdded = false;
		if (hideHandler != null) {
			// Stops the 5-second swap cycle so no swap runs on released views.
			hideHandler.removeCallbacksAndMessages(null);
			hideHandler = null;
		}
		
		// 清理红绿灯相关任务
		clearTrafficLightTasks();
	}

	public void addObservers() {
		// An early return while the view model is missing leaves observersAdded false, so a later
		// call can retry.
		if (etaViewModel == null) {
			etaViewModel = com.baidu.navisdk.ui.routeguide.RouteGuideManager.getInstance().getViewModels().getEtaViewModel();
		}
		if (etaViewModel == null) {
			if (NavLog.PRO_NAV.isInfoLoggable()) {
				NavLog.PRO_NAV.logInfo(TAG, "addObserver mEtaViewModel == null:");
			}
			return;
		}
		// Guards against attaching duplicate observers, which would run every update twice.
		if (observersAdded) {
			if (NavLog.PRO_NAV.isDebugLoggable()) {
				NavLog.PRO_NAV.logDebug(TAG, "addObserver isAddObserver: true");
			}
			return;
		}
		observersAdded = true;
		etaViewModel.getClosetViaLiveData().㓢(lifecycleOwner, new Observer<EtaViewModel.ViaEtaInfo>() {
			@Override
			public void onChanged(EtaViewModel.ViaEtaInfo viaEtaInfo) {
				if (NavLog.PRO_NAV.isDebugLoggable()) {
					NavLog.PRO_NAV.logDebug(TAG, "onChanged getClosetViaLiveData: " + viaEtaInfo);
				}
				// Via data feeds the via row and its swap timer.
				updateViaEtaInfo(viaEtaInfo);
			}
		});
		etaViewModel.getDestShowLiveData().㓢(lifecycleOwner, new Observer<EtaViewModel.DestEtaInfo>() {
			@Override
			public void onChanged(EtaViewModel.DestEtaInfo destEtaInfo) {
				if (NavLog.PRO_NAV.isDebugLoggable()) {
					NavLog.PRO_NAV.logDebug(TAG, "onChanged getDestShowLiveData: " + destEtaInfo);
				}
				// Destination data feeds the destination row and its traffic-light check.
				updateDestinationEtaInfo(destEtaInfo);
			}
		});
	}

	public ViewGroup getEtaContainer() {
		return (ViewGroup) etaLayout;
	}

	public void setConvoyVisibility(int visibility) {
		if (convoyText != null) {
			convoyText.setVisibility(visibility);
		}
	}

	public void setEtaContainerVisibility(int visibility) {
		if (etaLayout != null) {
			etaLayout.setVisibility(visibility);
		}
	}

	@Override
	public void onBottomBarVisibilityChanged(boolean visible) {
		super.onBottomBarVisibilityChanged(visible);
	}

	/**
	 * Nulling the animations forces startViaEtaAnim to reload them. Passing false keeps any
	 * pending swap message, as rebind does.
	 */
	public void hideViaEtaView(boolean removeMessage) {
		if (viaLayout != null) {
			viaLayout.clearAnimation();
			viaLayout.setVisibility(View.GONE);
		}
		if (destTimeDistLayout != null) {
			destTimeDistLayout.clearAnimation();
		}
		switchInAnim = null;
		switchOutAnim = null;
		animSet = null;

		if (removeMessage && hideHandler != null) {
			hideHandler.removeMessages(1);
		}
	}

	private void setDestTrafficLightVisibility(int visibility) {
		if (destTrafficLightCount != null) {
			destTrafficLightCount.setVisibility(visibility);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Also applied now if the landscape title already exists; a title inflated later receives it
	 * in initLandSettingTitle.
	 */
	public void setLandSettingClickListener(View.OnClickListener viewClickListener) {
		clickListener = viewClickListener;
		if (landSettingTitleView != null) {
			landSettingTitleView.setOnClickListener(clickListener);
		}
	}

	private void initEtaView(View etaRootView) {
		if (NavLog.PRO_NAV.isDebugLoggable()) {
			NavLog.PRO_NAV.logDebug(TAG, "initEtaView> isOrientationPortrait=" + isOrientationPortrait());
		}

		// Looked up before the convoy stub is inflated; these views do not depend on it.
		destTimeDistLayout = etaRootView.findViewById(R.id.bnav_rg_toolbox_time_and_dist_ly);
		destRemainTimeDist = etaRootView.findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist);
		try {
			// The convoy text lives inside a ViewStub, so it is inflated before lookup; a failure
			// is logged and convoyText may stay null, which setConvoyVisibility tolerates.
			ViewStub etaStub = etaRootView.findViewById(R.id.bnav_rg_bottombar_convoy_stub);
			if (etaStub != null) {
				ViewUtil.inflate(etaStub);
			}
		} catch (Exception e) {
			if (NavLog.PRO_NAV.isDebugLoggable()) {
				NavLog.PRO_NAV.logDebug(TAG, "initEtaView ViewStub mConvoyTV exception: " + e.toString());
			}
			if (NavLog.PRO_NAV.isExceptionLoggable()) {
				NavLog.PRO_NAV.logException("load mConvoyTV exception", e);
			}
		}
		convoyText = etaRootView.findViewById(R.id.bnav_rg_toolbox_convoy);
		destArriveTime = etaRootView.findViewById(R.id.bnav_rg_toolbox_arrive_time);
		destTrafficLightCount = etaRootView.findViewById(R.id.bnav_rg_toolbox_traffic_light_count);
	}

	private void initBottomBarViews(ViewGroup bottomBarParent) {
		// Removes the title from a previous landscape binding, so a switch to portrait leaves no
		// stale title or listener.
		if (landSettingTitleView != null) {
			landSettingTitleView.setVisibility(View.GONE);
			landSettingTitleView.setOnClickListener(null);
			landSettingTitleView = null;
		}
		if (isOrientationPortrait()) {
			etaLayout = bottomBarParent.findViewById(R.id.bn_rg_bottombar_eta_ly);
			etaLayout.setVisibility(View.VISIBLE);
		} else {
			// Landscape uses its own ETA layout under rootView, inflated from a stub; the
			// bottom-bar copy is set INVISIBLE in initLandSettingTitle.
			ViewStub ectaStub = rootView.findViewById(R.id.bn_rg_bottombar_eta_ly_stub);
			if (ectaStub != null) {
				try {
					ViewUtil.inflate(ectaStub);
				} catch (Exception e) {
					if (NavLog.PRO_NAV.isInfoLoggable()) {
						NavLog.PRO_NAV.logInfo(TAG, "loadLandViewContainer: " + e.toString());
					}
				}
			}
			etaLayout = rootView.findViewById(R.id.bn_rg_bottombar_eta_ly);
			ViewUtil.setBackground(etaLayout, R.drawable.bn_rg_bottom_bar_bg);
			initLandSettingTitle(bottomBarParent);
			// In landscape the bar stays hidden unless RouteGuideUtils allows the landscape ETA.
			if (!RouteGuideUtils.shouldShowLandscapeEta()) {
				etaLayout.setVisibility(View.GONE);
			}
		}
		etaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A via swap takes priority; the outer listener gets the tap only when no swap
				// happened.
				if (!fastSwitchEtaDetail()) {
					if (clickListener != null) {
						clickListener.onClick(view);
					}
				}
			}
		});
		// Child views are skipped only when hideFlag is set in landscape, matching isEtaVisible.
		if (!(hideFlag && !isOrientationPortrait())) {
			initEtaView(etaLayout);
		}
	}

	private void setViaTrafficLightVisibility(int visibility) {
		if (viaTrafficLightCount != null) {
			viaTrafficLightCount.setVisibility(visibility);
		}
	}

	private boolean isOrientationPortrait() {
		// orientation is the value held by the base widget and updated by onOrientationChanged in
		// rebind.
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}

    @Override
    public boolean isEtaVisible() {
	    // With hideFlag in landscape the ETA is reported hidden whatever the base widget says.
	    if (hideFlag && !isOrientationPortrait()) {
			return false;
        }
        return super.isEtaVisible();
    }

	private void updateDestinationEtaInfo(EtaViewModel.DestEtaInfo destEtaInfo) {
		// Null data is ignored, so the previous texts stay on screen.
		if (destEtaInfo == null) {
			if (NavLog.PRO_NAV.isInfoLoggable()) {
				NavLog.PRO_NAV.logInfo(TAG, "updateDestinationEtaInfo: destEtaInfo == null ");
			}
			return;
		}
		if (destRemainTimeDist != null) {
			destRemainTimeDist.setText(String.format("%s %s",
					destEtaInfo.remainTime, destEtaInfo.remainDist));
		}
		if (destArriveTime != null) {
			destArriveTime.setText(destEtaInfo.arriveTime);
		}

		// Runs after the text is set, so the width check compares against the new remaining time
		// and distance.
		updateDestinationTrafficLight(destEtaInfo.trafficLightCount);
	}

	private void updateViaEtaInfo(EtaViewModel.ViaEtaInfo viaEtaInfo) {
		// Only valid via data shows the row; anything else hides it and cancels the swap cycle.
		if (viaEtaInfo != null && viaEtaInfo.isValid()) {
			if (viaLayout == null) {
				initViaPointView(etaLayout);
			}
			viaArriveTitle.setText(viaEtaInfo.arriveTitle);
			viaRemainTimeDist.setText(String.format("%s %s",
					viaEtaInfo.remainTime, viaEtaInfo.remainDist));
			initHandler();
			// The timer starts only if none is pending, so frequent updates do not keep postponing
			// the first swap.
			if (!hideHandler.hasMessages(1)) {
				hideHandler.sendEmptyMessageDelayed(1, 5000);
			}
			updateViaTrafficLight(viaEtaInfo.trafficLightCount);
		} else {
			hideViaEtaView(true);
		}
	}

	private void initViaPointView(View etaRootView) {
		try {
			ViewStub viaStub = etaRootView.findViewById(
					R.id.bnav_rg_toolbox_via_time_dist_ly_stub);
			if (viaStub != null) {
				// Once inflated, the stub is replaced by its layout and no longer found, so later
				// calls skip inflation and go straight to the lookup.
				ViewUtil.inflate(viaStub);
			}
		} catch (Exception e) {
			if (NavLog.PRO_NAV.isDebugLoggable()) {
				NavLog.PRO_NAV.logDebug(TAG, "initViaPointView ViewStub exception: " + e.toString());
			}
			if (NavLog.PRO_NAV.isExceptionLoggable()) {
				NavLog.PRO_NAV.logException("load initViaPointView exception", e);
			}
		}
		View viaEtaView = etaRootView.findViewById(R.id.bnav_rg_toolbox_via_time_and_dist_ly);
		if (LogUtil.LOGGABLE) {
			LogUtil.e(TAG + " VIA_ETA", "initViaEtaView->parent=" + viaEtaView);
		}
		if (viaEtaView != null) {
			viaLayout = viaEtaView;
			viaRemainTimeDist = viaEtaView.findViewById(R.id.bnav_rg_toolbox_via_remain_time_and_dist);// 剩余时间和距离
			viaArriveTitle = viaEtaView.findViewById(R.id.bnav_rg_toolbox_via_arrive_title);// 预计到达时间
			viaTrafficLightCount = viaEtaView.findViewById(R.id.bnav_rg_toolbox_via_traffic_light_count);// 红绿灯
			// The row starts GONE; only startViaEtaAnim makes it visible.
			viaLayout.setVisibility(View.GONE);
		}
	}

	public void rebind(ViewGroup parentView, int flag, ViewGroup bottomBarParent) {
		// The base widget takes the new parent and orientation first, because
		// isOrientationPortrait and rootView are read during rebinding.
		super.onOrientationChanged(parentView, flag);
		// 重绑定时清理红绿灯任务
		clearTrafficLightTasks();
		hideViaEtaView(false);
		initBottomBarViews(bottomBarParent);
		// Forces the via row to be looked up again from the new layout on next use.
		viaLayout = null;
		if (etaViewModel != null){
			// Asks the view model to refresh so the newly bound views can be filled again.
			etaViewModel.refresh();
		}
	}

	/**
	 * 判断是否需要进行宽度计算
	 *
	 * @param trafficLightView 红绿灯view
	 * @param distanceTextView 距离view
	 * @param trafficLightCount 当前的红绿灯数量
	 * @param widthState 宽度状态对象
	 * @return true需要进行宽度计算，false使用缓存
	 */
	private boolean isNeedCalcTrafficLightWidthEnough(TextView trafficLightView,
			TextView distanceTextView, int trafficLightCount, TrafficLightState widthState) {
		// 如果view不可见，直接返回需要计算
		if (trafficLightView != null && trafficLightView.getVisibility() != View.VISIBLE) {
			// A hidden light is always rechecked, since only a new measurement can make it visible
			// again.
			return true;
		}

		// 如果未初始化状态，直接返回需要计算
		if (widthState == null) {
			// No cached state means nothing to compare, so the width is measured.
			return true;
		}

		// 获取当前距离文本
		String currentDistanceText = distanceTextView != null ?
			distanceTextView.getText().toString() : null;

		// 判断是否需要重新计算宽度
		return widthState.needsWidthUpdate(currentDistanceText, trafficLightCount);
	}

	/**
	 * 计算红绿灯的宽度
	 *
	 * @param trafficLightView 红绿灯的信息
	 * @param trafficLightCount 红绿灯的个数
	 * @return 此红绿灯占用的宽度
	 */
	private int calcTrafficLightWidth(TextView trafficLightView, String trafficLightCount) {
		// Width is text width plus the left margin dimension plus getCompoundPaddingLeft, which
		// counts the left padding and any left drawable with its padding.
		return TextMeasureUtil.getTextWidth(trafficLightView, trafficLightCount)
				+ JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_toolbox_traffic_light_margin_left)
				+ trafficLightView.getCompoundPaddingLeft();
	}

	private void initLandSettingTitle(ViewGroup bottomBarParent) {
		// The landscape title lives in a stub under bottomBarParent; inflation errors are logged
		// and the lookup below then may find nothing.
		ViewStub stub = bottomBarParent.findViewById(R.id.bn_rg_land_setting_title_stub);
		if (stub != null) {
			try {
				ViewUtil.inflate(stub);
			} catch (Exception e) {
				if (NavLog.PRO_NAV.isInfoLoggable()) {
					NavLog.PRO_NAV.logInfo(TAG, "loadLandViewContainer: " + e.toString());
				}
			}
		}

		landSettingTitleView = bottomBarParent.findViewById(R.id.bn_rg_land_setting_title);
		if (landSettingTitleView != null) {
			landSettingTitleView.setVisibility(View.VISIBLE);
			landSettingTitleView.setOnClickListener(clickListener);
			// The close button forwards to the same listener, read at click time, so a listener
			// set later still applies.
			landSettingTitleView.findViewById(R.id.bnav_rg_bottombar_close_btn).
					setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(v);
					}
				}
			});
		}
		// Hides the bottom-bar ETA layout while keeping its space, because landscape shows its ETA
		// in the rootView layout instead.
		bottomBarParent.findViewById(R.id.bn_rg_bottombar_eta_ly).setVisibility(View.INVISIBLE);
	}

	/**
	 * 红绿灯宽度状态类，用于缓存计算结果
	 */
	private static class TrafficLightState {
		/** 红绿灯数量 */
		public int trafficLightCount = 0;
		/** 距离文本内容，用于判断文本长度变化 */
		public String trafficLightText = null;

		/**
		 * 判断是否需要重新计算宽度
		 *
		 * @param currentDistanceText 当前距离文本
		 * @param currentTrafficLightCount 当前红绿灯数量
		 * @return true需要重新计算，false使用缓存
		 */
		public boolean needsWidthUpdate(String currentDistanceText, int currentTrafficLightCount) {
			// 如果距离文本为空，需要重新计算
			if (TextUtils.isEmpty(trafficLightText)) {
				// An empty cached text means no check has been recorded or the state was reset, so
				// the width must be measured.
				return true;
			}

			// 需要重新计算的条件：
			// 1. 红绿灯数量增加
			// 2. 距离文本长度变长
			return currentTrafficLightCount > trafficLightCount
				|| (!TextUtils.isEmpty(currentDistanceText) && currentDistanceText.length() > trafficLightText.length());
		}

		/**
		 * 重置状态
		 */
		public void reset() {
			// Clears both fields so needsWidthUpdate returns true on its next call.
			trafficLightCount = 0;
			trafficLightText = null;
		}
	}
}
