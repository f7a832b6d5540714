/*
 * Runs a navigation widget that swaps between a small placeholder indicator and a sliding panel
 * listing route detail items. openRouteDetail loads the data on a worker thread, inflates and
 * attaches the panel, and then either plays the enter animation or shows the panel at once.
 * handleOpen fills the list if loading has finished; if not, the main-thread task does it when
 * loading ends. closeRouteDetail cancels loading and auto close, then animates out or closes at
 * once, and handleClose drops the data and brings back the indicator. The flags isOpen,
 * userScrolling and isLoadingData and the two animation fields coordinate these paths, and an
 * orientation change rebuilds the views without reloading.
 */
package com.baidu.navisdk.module.newguide.routedetail;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.NaviSdkState;
import com.baidu.navisdk.framework.FrameworkContext;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.ui.routeguide.RouteGuideManager;
import com.baidu.navisdk.ui.routeguide.asr.instruction.InstructionManager;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideControl;
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController;
import com.baidu.navisdk.ui.routeguide.subview.SubViewHost;
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils;
import com.baidu.navisdk.ui.routeguide.widget.RouteGuideWidget;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.util.ClickUtils;
import com.baidu.navisdk.ui.util.ViewInflater;
import com.baidu.navisdk.ui.widget.recyclerview.RecycleViewDivider;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.NavLog;
import com.baidu.navisdk.util.common.CommonUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.statistic.userop.UserOpStatistics;
import com.baidu.navisdk.util.worker.WorkerManager;
import com.baidu.navisdk.util.worker.WorkerOptions;
import com.baidu.navisdk.util.worker.WorkerTask;

import java.util.ArrayList;

/**
 * 算路详情面板
 * 通过 {@link #openRouteDetail(boolean)} 打开，{@link #closeRouteDetail(boolean)} 关闭
 * <p>
 * Debug点：RGRouteDetailView
 */

public class RouteDetailPanel extends RouteGuideWidget {
    private static final String TAG = "RGRouteDetailView";
    /**
     * Pixel height of the indicator strip left exposed below the list. It is used in the
     * slideOffset denominator and is read once in the constructor.
     */
    private final int exposedIndicatorHeight;//暴露头部高度
    private ViewGroup container;
    private View placeholderView;
    private View panelView;
    private RecyclerView recyclerView;
    private ImageView indicatorView;
    private View noDataView;

    private RouteDetailAdapter adapter;
    /**
     * Background task that runs the load and then posts mainThreadTask. It is created lazily and
     * set to null on cancel, so the next load builds a fresh one.
     */
    private WorkerTask<String, String> routeDetailLoadTask;
    private WorkerTask<String, String> mainThreadTask;
    private RouteDetailDataLoader dataLoader;

    /**
     * Each animation field is non-null from its start until its end callback, or until a cancel
     * method clears it. isAnimRunning2 checks these fields to avoid starting an animation twice.
     */
    private Animation enterAnim;
    private Animation.AnimationListener enterAnimListener;
    private Animation exitAnim;
    private Animation.AnimationListener exitAnimListener;

    private RouteDetailOperationListener operationListener;
    private RouteDetailHeightCallback heightCallback;
    private boolean isOpen = false;//是否算路详情开启
    private boolean userScrolling = false;//是否正在滚动列表
    /**
     * Portrait list height in pixels, taken from a dimension. Zero means it has not been read yet.
     */
    private int fullHeight = 0;//竖屏额载实际高度
    /**
     * Landscape list height in pixels, derived from the map height. Zero means it has not been
     * computed yet.
     */
    private int partialHeight = 0;//横屏额载实际高度
    /**
     * Fraction of the panel's own height used as the hidden start and end position of the slide.
     * It is negative, and zero means it has not been computed yet.
     */
    private float slideOffset = 0;//额载offset

	/**
	 * Written by the worker thread in loadData and read on the main thread in handleOpen, which is
	 * why it is volatile.
	 */
	private volatile boolean isLoadingData = false;//是否正在加载数据

    public RouteDetailPanel(Context context, ViewGroup container, SubViewHost host) {
        super(context, container, host);
        // The placeholder is looked up in rootView, which the superclass constructor has already
        // built.
        bindIndicatorTouch();
        exposedIndicatorHeight = JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_route_detail_exposed_indicate_height);
    }

    /**
     * Slides the panel on Y from slideOffset times its own height back to its laid-out position
     * over 400 ms. With h = 600 and an exposed height of 60, slideOffset is -600/660 ≈ -0.909, so
     * the panel starts shifted up by about 91% of its height.
     */
    private Animation createEnterAnimation() {
        updateSlideOffset();
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, slideOffset,
                Animation.RELATIVE_TO_SELF, 0.0F);
        trans.setDuration(400);
        trans.setInterpolator(new DecelerateInterpolator());
        return trans;
    }

    /**
     * Mirror of the enter animation: it moves the panel from its laid-out position to slideOffset,
     * hiding it upward. handleClose then runs from the end callback.
     */
    private Animation createExitAnimation() {
        updateSlideOffset();
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, slideOffset);
        trans.setDuration(400);
        trans.setInterpolator(new DecelerateInterpolator());
        return trans;
    }

    private void startEnterAnimation() {
        // Starts only when the container is not yet visible and no enter animation is running, so
        // repeated open calls do not restart the slide.
        if (mContext != null && container != null && panelView != null
                && !isAnimRunning2(enterAnim) && container.getVisibility() != View.VISIBLE) {
            enterAnim = createEnterAnimation();
            enterAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (placeholderView != null) {
                        // Hides the placeholder as the slide starts, so the indicator and the
                        // sliding panel are not shown together.
                        placeholderView.setVisibility(View.INVISIBLE);
                        if (NavLog.PRO_NAV.isDebugEnabled()) {
                            NavLog.PRO_NAV.debug(TAG, "enterAnimation onAnimationStart: INVISIBLE");
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "enterAnimation onAnimationEnd: ");
                    }
                    // The list is only filled after the slide ends; mainThreadTask skips its
                    // update while this animation runs for that reason.
                    handleOpen();
                    enterAnim = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            enterAnim.setAnimationListener(enterAnimListener);
            // The container must be visible before startAnimation, because a view animation only
            // advances while its view is drawn.
            container.setVisibility(View.VISIBLE);
            panelView.clearAnimation();
            panelView.startAnimation(enterAnim);
            if (NavLog.PRO_NAV.isDebugEnabled()) {
                NavLog.PRO_NAV.debug(TAG, " startEnterAnim()");
            }
        } else if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "startEnterAnim(),，isAnimRunning(mEnterAnim) = " +
                    isAnimRunning2(enterAnim) + ", getContext = " + RouteGuideManager.getInstance().getContext() +
                    ", getVisibility = " + (container == null ? "null" : container.getVisibility()));
        }
    }

    /**
     * Returns true when an exit slide was started or is already running. Returns false when the
     * context or panel is missing, in which case nothing closes.
     */
    private boolean startExitAnimation() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, " mExitAnim(), isVisibility - " +
                    isVisible() + ", isAnimRunning(mExitAnim) = " +
                    isAnimRunning2(exitAnim) + ", getContext = " + RouteGuideManager.getInstance().getContext());
        }
        if (mContext != null && panelView != null) {
            // An exit slide already in progress is left alone rather than restarted, so
            // handleClose runs once, from its end callback.
            if (isAnimRunning2(exitAnim)) {
                if (NavLog.PRO_NAV.isDebugEnabled()) {
                    NavLog.PRO_NAV.debug(TAG, "exitAnimation running! ,不重复执行动画");
                }
                return true;
            }
            exitAnim = createExitAnimation();
            exitAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "mExitAnim - onAnimationStart");
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "mExitAnim - onAnimationEnd");
                    }
                    handleClose();
                    exitAnim = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            exitAnim.setAnimationListener(exitAnimListener);
            panelView.clearAnimation();
            panelView.startAnimation(exitAnim);
            return true;
        }

        return false;
    }

    /**
     * 检查和获取算路详情额载高度
     */
    private int getRouteDetailHeight() {
        // Portrait uses a fixed dimension. Landscape takes the map height and subtracts the status
        // bar, the top guide panel, the indicator, the bottom bar and a 40dp gap. Example: a map
        // of 1080 minus 60, 200, 60, 120 and 80 gives 560. A result is cached while it is
        // non-zero.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullHeight == 0) {
                fullHeight = JarUtils.getResources().getDimensionPixelSize(R.dimen.navi_dimens_300dp);
            }
            return fullHeight;
        }

        if (partialHeight == 0) {
            partialHeight = MapModeController.getInstance().getMapHeight()
                    - ScreenUtil.getInstance().getStatusBarHeightFullScreen(mContext)
                    - JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_default_top_guide_panel_height)// 顶部头
                    - JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_route_detail_exposed_indicate_height)// 指示器
                    - JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_new_bottom_bar_include_shadow_height_land)// 底部bar
                    - JarUtils.getResources().getDimensionPixelSize(R.dimen.navi_dimens_40dp);// 预留间隔
        }
        return partialHeight;
    }

    /**
     * Final step of every close: clears the open and scrolling flags, notifies onHide, drops the
     * loader and the adapter items, and hides the container and the no-data view. It then restores
     * the indicator through the height callback, or by showing the widget when no callback is set.
     */
    private void handleClose() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "handlerClose: ");
        }
        isOpen = false;
        userScrolling = false;
        if (operationListener != null) {
            operationListener.onHide();
        }
        clearData();
        if (adapter != null) {
            adapter.setData((ArrayList<RouteDetailItem>) null);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }

//        显示指示器
        if (heightCallback != null) {
            // The callback's getHeight value is passed straight to setIndicatorVisibility, which
            // uses it as a visibility constant.
            setIndicatorVisibility(heightCallback.getHeight());
            heightCallback.onHeightChangeStart();
        } else {
            super.show();
        }
    }

    /**
     * Fills the list only if loading is already done. While isLoadingData is true, mainThreadTask
     * performs updateViewState when the worker finishes.
     */
    private void handleOpen() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "handlerOpen isLoadingData: " + isLoadingData);
        }
        if (!isLoadingData) {
            updateViewState();
        }
        super.show();
    }

    /**
     * 懒加载线程
     */
    private void initLoadTask() {
        if (routeDetailLoadTask == null) {
            // One task instance is reused for every load until cancelLoadTasks clears it. Its work
            // runs off the main thread and hands the view update to switchToMainThread.
            routeDetailLoadTask = new WorkerTask<String, String>("RG-routeDetail", null) {
                @Override
                protected String execute() {
                    loadData();
                    switchToMainThread();
                    return null;
                }
            };
        }
    }

    /**
     * Also called after each orientation change, because the placeholder view is looked up again
     * from rootView.
     */
    private void bindIndicatorTouch() {
        // 底部指示器，拦截点击事件
        placeholderView = rootView.findViewById(R.id.bn_rg_route_detail_placeholder_indicator);
        // Consumes every touch so taps never reach the map below, but acts only on ACTION_UP.
        placeholderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ClickUtils.isFastDoubleClick()) {
                        if (NavLog.PRO_NAV.isDebugEnabled()) {
                            NavLog.PRO_NAV.debug(TAG, "onClick: isFastDoubleClick ");
                        }
                        return true;
                    }
                    // In SD drive mode, taps are ignored unless the PRO_NAV log is enabled.
                    if (CommonUtils.isSDDriveMode()
                            && !NavLog.PRO_NAV.isEnabled()) {
                        return true;
                    }

                    // A tap on a hidden placeholder is swallowed without notifying the listener.
                    if ((v.getVisibility() != View.VISIBLE)) {
                        return true;
                    }
                    if (operationListener != null) {
                        operationListener.onIndicatorClick();
                    }
                }
                return true;//拦截点击事件
            }
        });
    }

    /**
     * 检查是否禁用算路详情
     */
    private boolean isRouteDetailDisabled() {
        return !RouteGuideUtils.isRouteDetailEnabled();
    }

    private boolean isInRouteCalc() {
        return RouteGuideControl.getInstance().isRouteCalculating()
                || RouteGuideControl.getInstance().isReCalcing();
    }

    /**
     * Runs on the worker thread. isLoadingData is cleared after startLoad returns and before the
     * main-thread task is posted, so the update that follows sees the load as finished.
     */
    private void loadData() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "loadData: ");
        }
        if (dataLoader == null) {
            dataLoader = new RouteDetailDataLoader();
        }
        dataLoader.startLoad();
        isLoadingData = false;
    }

    /**
     * The container is looked up lazily, because an orientation change resets it to null. The
     * panel, list, adapter and listeners are created only once.
     */
    private void initPanelView() {
        if (container == null) {
            container = rootView.findViewById(R.id.bn_rg_guide_route_detail_container);
        }
        if (panelView == null) {
            panelView = ViewInflater.inflate(mContext, R.layout.nsdk_layout_rg_route_detail_panel, container, false);
            recyclerView = panelView.findViewById(R.id.bn_rg_route_detail_recycler);
            indicatorView = panelView.findViewById(R.id.bn_rg_route_detail_indicator);
            noDataView = panelView.findViewById(R.id.bn_rg_route_detail_no_data);
            // Consumes clicks on the panel background so they do not fall through to views
            // underneath.
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "onClick: mNoDataView");
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 1, 1, JarUtils.getResources().getColor(R.color.nsdk_cl_text_b)));

            adapter = new RouteDetailAdapter(null, mContext);
            // Handles an item tap in this order: fast double click, an open recalculation toast,
            // existing via points, then the network. Any of these stops the tap. Otherwise the
            // panel closes without animation, the map view resets, and the item's avoidData goes
            // to processAvoid with 31.
            adapter.setOnItemClickListener(new RouteDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RouteDetailItem itemMode, int position) {
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "onClickAvoid: " + itemMode + ", position:" + position);
                    }
                    if (ClickUtils.isFastDoubleClick()) {
                        if (NavLog.PRO_NAV.isDebugEnabled()) {
                            NavLog.PRO_NAV.debug(TAG, "onClickAvoid");
                        }
                        return;
                    }
                    if (RouteGuideControl.getInstance().isReCalcRouteToastShowing()) {
                        if (NavLog.PRO_NAV.isDebugEnabled()) {
                            NavLog.PRO_NAV.debug(TAG, "onClickAvoid: interceptReCalcRouteShowToast");
                        }
                        return;
                    }
                    Context context = FrameworkContext.getInstance().getContext();
                    // Any via point, that is a count of one or more, blocks the avoid action with
                    // a toast.
                    if (JNIGuidanceControl.getInstance().getViaCnt() >= 1) {
                        TipTool.onCreateToastDialog(context, "添加途经点后不支持该功能");
                        return;
                    }

                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        TipTool.onCreateToastDialog(context, "发现网络不够畅通，过会再试试吧");
                        return;
                    }

                    if (itemMode != null) {
                        closeRouteDetail(false);
                        MapModeController.getInstance().resetMapView();
                        InstructionManager.INSTANCE.processAvoid(itemMode.avoidData, 31);
                    } else {
                        if (NavLog.PRO_NAV.isWarnEnabled()) {
                            NavLog.PRO_NAV.warn(TAG, "onClickAvoid: itemMode == null");
                        }
                    }
                    // This event is recorded even when itemMode is null, but not when an earlier
                    // check returned.
                    UserOpStatistics.getInstance().onEvent("3.7.3");
                }
            });
            recyclerView.setAdapter(adapter);

            // The indicator inside the open panel closes it with the exit animation on ACTION_UP
            // and consumes the other touch events.
            indicatorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        closeRouteDetail(true);
                    }
                    return true;
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "onScrollStateChanged: " + newState);
                    }
                    // When dragging starts, cancelAutoClose is called once per drag, guarded by
                    // userScrolling. When scrolling goes idle, scheduleAutoClose is passed 10000
                    // again, but only while the panel is open.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            if (!userScrolling) {
                                userScrolling = true;
                                cancelAutoClose();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            userScrolling = false;
                            if (isOpen) {
                                scheduleAutoClose(10000);
                            }
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }

        // The panel is attached only when it has no parent. The list height is set first, so after
        // an orientation change detaches it, the height for the current orientation is applied.
        if (!(panelView.getParent() instanceof ViewGroup)) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = getRouteDetailHeight();
                recyclerView.requestLayout();
            }
            container.addView(panelView);
        }

    }

    private void removePanelView() {
        if (panelView != null && panelView.getParent() instanceof ViewGroup) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
    }

    /**
     * Setting both tasks to null forces fresh tasks on the next load. isLoadingData is cleared
     * only when a load task existed, so a later startLoadDataTask is not blocked.
     */
    private void cancelLoadTasks() {
        if (routeDetailLoadTask != null) {
            WorkerManager.getInstance().cancelTask(routeDetailLoadTask, true);
            routeDetailLoadTask = null;
            isLoadingData = false;
        }
        if (mainThreadTask != null) {
            WorkerManager.getInstance().cancelTask(mainThreadTask, true);
            mainThreadTask = null;
        }

    }

    private void updateViewState() {
        // Does nothing unless a loader exists and the container is visible, so results that arrive
        // after a close are not shown.
        if (dataLoader == null || container == null || container.getVisibility() != View.VISIBLE) {
            return;
        }

        if (dataLoader.hasData()) {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.setData(dataLoader.getData());
            }
        } else {
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                // The list is made INVISIBLE rather than GONE, so it keeps its set height while
                // the no-data view is shown.
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startLoadDataTask() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "startLoadDataTask: ");
        }
        // isLoadingData blocks a second post while a load is pending. It is set before posting, so
        // open calls in quick succession queue only one load.
        if (isLoadingData) {
            if (NavLog.PRO_NAV.isDebugEnabled()) {
                NavLog.PRO_NAV.debug(TAG, "startLoadDataTask: is loading ");
            }
            return;
        }
        isLoadingData = true;
        initLoadTask();
        WorkerOptions options = new WorkerOptions(2, 0);
        WorkerManager.getInstance().postTask(routeDetailLoadTask, options);
    }

    private void switchToMainThread() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "switchMainThread: ");
        }
        // The main-thread task is created once and reposted after every load.
        if (mainThreadTask == null) {
            mainThreadTask = new WorkerTask<String, String>("RG-routeDetailView", null) {
                @Override
                protected String execute() {
                    if (NavLog.PRO_NAV.isDebugEnabled()) {
                        NavLog.PRO_NAV.debug(TAG, "switchMainThread");
                    }
                    // While the enter slide is still running, the update is skipped, because
                    // handleOpen at the end of the slide calls updateViewState itself.
                    if (isAnimRunning2(enterAnim)) {
                        if (NavLog.PRO_NAV.isDebugEnabled()) {
                            NavLog.PRO_NAV.debug(TAG, "switchMainThread isAnimRunning");
                        }
                        return null;
                    }
                    updateViewState();
                    return null;
                }
            };
        }
        WorkerOptions options = new WorkerOptions(2, 0);
        WorkerManager.getInstance().postMainThreadTask(mainThreadTask, options);
    }

    /**
     * 检查和获取算路详情额载offset
     */
    private void updateSlideOffset() {
        // Computed from the current list height and cached. onOrientationChanged resets it to zero
        // so the next animation recomputes it.
        if (slideOffset == 0) {
            int h = getRouteDetailHeight();
            slideOffset = -(1.0f * h / (h + exposedIndicatorHeight));
        }
    }

    /**
     * An animation that is null, not yet started or already ended counts as not running.
     */
    private boolean isAnimRunning2(Animation anim) {
        return anim != null && anim.hasStarted() && !anim.hasEnded();
    }

    private void cancelEnterAnim() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "cancelEnterAnim: ");
        }
        if (enterAnim != null) {
            // An animation that was never started would never call its listener, so both callbacks
            // are invoked by hand. This hides the placeholder and runs handleOpen as if the slide
            // had finished. A started animation is cancelled instead, which lets the framework
            // report its end.
            if (!enterAnim.hasStarted() && enterAnimListener != null) {
                if (NavLog.PRO_NAV.isDebugEnabled()) {
                    NavLog.PRO_NAV.debug(TAG, "cancelEnterAnim: onAnimationStart");
                }
                enterAnimListener.onAnimationStart(enterAnim);
                enterAnimListener.onAnimationEnd(enterAnim);
            } else {
                enterAnim.cancel();
            }
        }

        enterAnim = null;
    }

    private void cancelExitAnim() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "cancelExitAnim: ");
        }
        if (exitAnim != null) {
            // Same approach as the enter case: an exit slide that never started has its callbacks
            // run directly, so handleClose still takes place.
            if (!exitAnim.hasStarted() && exitAnimListener != null) {
                if (NavLog.PRO_NAV.isDebugEnabled()) {
                    NavLog.PRO_NAV.debug(TAG, "cancelExitAnim: mExitAnimListen");
                }
                exitAnimListener.onAnimationStart(exitAnim);
                exitAnimListener.onAnimationEnd(exitAnim);
            } else {
                exitAnim.cancel();
            }
        }
        exitAnim = null;
    }

    /**
     * Cancels any load in progress and drops the loader, so the next load creates a new one. It
     * also tells the height callback that the panel height no longer applies.
     */
    private void clearData() {
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        dataLoader = null;
        if (heightCallback != null) {
            heightCallback.onHeightChange(false);
        }
    }

    /**
     * The flag is only logged; the call always goes through show(), which puts the widget in its
     * collapsed indicator state.
     */
    public void showAnimation(boolean isNeedStartAnim) {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "showAnimation: " + isNeedStartAnim);
        }
        show();
    }

    /**
     * 父容器请求关闭
     */
    @Override
    protected void onCloseRequest() {
        super.onCloseRequest();
        closeRouteDetail(true);
    }

    /**
     * 列表是否被滑动
     */
    public boolean isScrollingAndVisible() {
        // True only while the panel is open, visible and being dragged. isShowing below is the
        // same test without the drag condition.
        return isOpen
                && userScrolling
                && container != null
                && container.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return isOpen
                && container != null
                && container.getVisibility() == View.VISIBLE;
    }

    /**
     * The widget stays shown while either the placeholder or the panel container is visible. When
     * neither is visible it is hidden with a null bundle.
     */
    public void setIndicatorVisibility(int visible) {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "setBottomIndicatorViewVisibility : " + visible);
        }
        boolean isShownIdicatorPlaceHolderView = false;
        if (placeholderView != null) {
            placeholderView.setVisibility(visible);
            isShownIdicatorPlaceHolderView = (visible == View.VISIBLE);
        }
        boolean isShowRouteDetail = (container != null && container.getVisibility() == View.VISIBLE);
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "isShownIdicatorPlaceHolderView = "
                    + isShownIdicatorPlaceHolderView + "isShowRouteDetail = " + isShowRouteDetail);
        }
        if (isShownIdicatorPlaceHolderView || isShowRouteDetail) {
            super.show();
        } else {
            super.hide(null);
        }
    }

    /**
     * userScrolling is reset even when the panel is already closed. Animation is skipped when
     * route guidance is busy or the SDK runs in embed mode.
     */
    public void closeRouteDetail(boolean isNeedAnim) {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "close isNeedAnim: " + isNeedAnim + "isOpen:" + isOpen);
        }
        userScrolling = false;
        if (!isOpen) {
            return;
        }
        if (heightCallback != null) {
            heightCallback.onHeightChange(false);
        }
        cancelAutoClose();
        // Pending loads are stopped before closing, so a late result cannot refill a panel that is
        // closing.
        cancelLoadTasks();

        if (isNeedAnim && !RouteGuideManager.getInstance().isRouteGuideBusy()
                && !NaviSdkState.isEmbedMode()) {
            startExitAnimation();
        } else {
            // A running enter slide is cancelled first, so its end callback cannot call handleOpen
            // after handleClose.
            if (isAnimRunning2(enterAnim)) {
                cancelEnterAnim();
            }
            handleClose();
        }
    }

    public void openRouteDetail(boolean isNeedAnim) {
        openInternal(isNeedAnim, false);
    }

    /**
     * Stops tasks, the auto close, loader data and both animations. Animations that never started
     * still run their end callbacks through the cancel methods.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadTasks();
        cancelAutoClose();
        clearData();
        cancelEnterAnim();
        cancelExitAnim();
    }

    /**
     * 打开算路详情面板内部实现
     *
     * @param isNeedAnim               是否需要动画
     * @param isFromOrientationChanged 是否来源于屏幕切换
     */
    private void openInternal(boolean isNeedAnim, boolean isFromOrientationChanged) {
        // An orientation change reopens a panel that is already showing, without reloading data or
        // restarting the 10000 auto close.
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "isNeedAnim: " + isNeedAnim + ", isOpen:" + isOpen + ",isVisibility: " + isShowing());
        }
        if (isShowing() && !isFromOrientationChanged) {
            return;
        }

        if (!isFromOrientationChanged) {
            startLoadDataTask();
        }
        // isOpen is set before the panel is built, so the scroll listener and isShowing already
        // treat the panel as open.
        isOpen = true;
        initPanelView();
        if(operationListener != null){
            operationListener.onShow();
        }

        if (isNeedAnim && !RouteGuideManager.getInstance().isRouteGuideBusy()
                && !NaviSdkState.isEmbedMode()) {
            startEnterAnimation();
        } else {
            // Without animation, a running exit slide is cancelled first, so its handleClose
            // cannot undo the open. The enter field is also cleared so mainThreadTask does not
            // wait for it.
            if (isAnimRunning2(exitAnim)) {
                cancelExitAnim();
            }
            enterAnim = null;
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }

            if (placeholderView != null) {
                placeholderView.setVisibility(View.INVISIBLE);
            }

            if (NavLog.PRO_NAV.isDebugEnabled()) {
                NavLog.PRO_NAV.debug(TAG, "open: INVISIBLE");
            }

            handleOpen();
        }
        if (!isFromOrientationChanged) {
            scheduleAutoClose(10000);
        }
    }

    /**
     * Closes without animation, hides the widget and the container, and sets the placeholder from
     * the bundle key holderViewVisible, defaulting to INVISIBLE. For example, a bundle with
     * holderViewVisible set to View.VISIBLE keeps the indicator showing while the panel is hidden.
     */
    @Override
    public void hide(Bundle param) {
        closeRouteDetail(false);
        super.hide(param);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        int holderViewVisible = View.INVISIBLE;
        if (null != param && param.containsKey("holderViewVisible")) {
            holderViewVisible = param.getInt("holderViewVisible", holderViewVisible);
        }
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "hide: " + param);
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(holderViewVisible);
        }
        if (heightCallback != null) {
            heightCallback.onHeightChange(false);
            heightCallback.onHeightChangeStart();
        }
        cancelLoadTasks();
    }

    /**
     * Shows the widget in its collapsed state: any animation is cancelled, the indicator is
     * visible, the panel container is gone, and the open and scrolling flags are cleared.
     */
    @Override
    public boolean show() {
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "show: " + placeholderView);
        }
        if (isAnimRunning2(exitAnim)) {
            cancelExitAnim();
        }

        if (isAnimRunning2(enterAnim)) {
            cancelEnterAnim();
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }

        if (container != null) {
            container.setVisibility(View.GONE);
        }
        isOpen = false;
        userScrolling = false;

        return super.show();
    }

    public void setOperationListener(RouteDetailOperationListener controlListener) {
        this.operationListener = controlListener;
    }

    public void setHeightCallback(RouteDetailHeightCallback heightCallback) {
        this.heightCallback = heightCallback;
    }

    /**
     * Drops the views tied to the old layout (animations, placeholder binding, attached panel,
     * cached offset and container) so that the next open rebuilds them.
     */
    @Override
    public void onOrientationChanged(ViewGroup container, int orientation) {
        super.onOrientationChanged(container, orientation);
        if (NavLog.PRO_NAV.isDebugEnabled()) {
            NavLog.PRO_NAV.debug(TAG, "orientationChanged: " + orientation);
        }
        cancelEnterAnim();
        cancelExitAnim();
        bindIndicatorTouch();

        removePanelView();
        slideOffset = 0;
//        下次初始化时重新获取容器
        this.container = null;

        // If route detail is now disabled, the panel is marked closed. A visible widget falls back
        // to the collapsed indicator during route calculation, and is hidden otherwise.
        if (isRouteDetailDisabled()) {
            isOpen = false;
            if (isVisible()) {
                if (isInRouteCalc()) {
                    showAnimation(false);
                } else {
                    hide(null);
                }
            }
            return;
        }
        // An open panel is reopened with the enter animation, reusing the data already loaded. A
        // widget that was visible but closed is shown collapsed.
        if (isOpen) {
            //切换屏幕，不用更新 Loading 状态
            openInternal(true, true);
        } else if (isVisible()) {
            showAnimation(false);
        }
    }

    /**
     * 算路详情面板操作回调
     */
    public interface RouteDetailOperationListener {
        /**
         * onShow is called from openInternal after the panel is built, onIndicatorClick from the
         * placeholder tap, and onHide from handleClose.
         */
        void onShow();

        void onIndicatorClick();

        void onHide();
    }

    /**
     * 详情面板实例关联的指示器 高度回调
     */
    public interface RouteDetailHeightCallback {

        /**
         * onHeightChangeStart is called at the end of handleClose and of hide.
         * onHeightChange(false) is called on close, in clearData and in hide. getHeight is read by
         * handleClose.
         */
        void onHeightChangeStart();

        void onHeightChange(boolean isInvalidate);

        int getHeight();
    }
}
