/*
 * Adds a draggable safety-guard floating ball to an activity's decor view and remembers where the
 * user last left it. The singleton holds one layout listener and one persistence task that every
 * attached ball shares. The task's two-int array is loaded from SPUtil when the helper is built,
 * overwritten by getLocationInWindow on each layout change of the ball, and written back through a
 * cancel-then-post on HandlerHelper. attachGuardIcon reads that array, or the LocationProvider's
 * coordinates, turns them into offsets from the active region's top-left corner, and nests the
 * ball in a FloatDragLayout that fills the decor view between the status bar and the navigation
 * bar.
 */
package com.bralevex.library.safetyguard.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import com.bralevex.library.HandlerHelper;
import com.bralevex.library.takephoto.camera.video.camera.util.ScreenUtils;
import com.bralevex.library.SystemBarColorHelper;
import com.bralevex.library.baselibrary.base.BaseApplication;
import com.bralevex.library.safetyguard.R;
import com.bralevex.library.safetyguard.api.FloatDragLayout;
import com.bralevex.library.safetyguard.api.SafetyGuardMgr;
import com.bralevex.library.safetyguard.ui.driver.DriverSafetyGuardView;
import com.bralevex.library.util.app.AppHelper;
import com.bralevex.library.util.storage.SPUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class GuardIconAttachHelper {

    /**
     * 浮球的位置设置类
     */
    public static final class LocationProvider {

        //浮球模式，有2种，上次拖拽记录的位置、外部指定的位置
        @IntDef({MODE_LATEST, MODE_CURRENT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Mode {}
        //优先使用上次拖拽的位置
        public static final int MODE_LATEST = -1;
        //使用外部指定的位置
        public static final int MODE_CURRENT = -2;

        //对齐方式
        private int mGravity;

        //浮球的位置，需要减去x、y轴的偏移量，偏移量由内部计算
        private int mX;
        private int mY;

        // 模式
        private int mMode;

        //浮球可活动的区域
        private Rect mActiveRegion;

        /**
         * May be null; attachGuardIcon then falls back to a full-screen rectangle.
         */
        public Rect getActiveRegion() {
            return mActiveRegion;
        }

        public int getGravity() {
            return mGravity;
        }

        public int getMode() {
            return mMode;
        }

        public int getX() {
            return mX;
        }

        public int getY() {
            return mY;
        }

        @Override
        public String toString() {
            return "LocationProvider{" +
                    "mGravity=" + mGravity +
                    ", mX=" + mX +
                    ", mY=" + mY +
                    ", mMode=" + mMode +
                    ", mActiveRegion=" + mActiveRegion +
                    '}';
        }

        public static class Builder {
            private int mGravity;
            private int mX;
            private int mY;
            private int mMode;
            private Rect mActiveRegion;

            /**
             * Only the gravity gets a default here, so mMode stays 0 unless location is called; 0
             * is not MODE_LATEST, and attachGuardIcon then ignores the saved position just as it
             * does for MODE_CURRENT.
             */
            public Builder() {
                //默认右下角
                mGravity = Gravity.END | Gravity.BOTTOM;
            }

            public Builder location(int x, int y) {
                // The two-argument form prefers the last dragged position and keeps x and y only
                // as the fallback.
                return location(x, y, LocationProvider.MODE_LATEST);
            }
            public Builder location(int x, int y, @Mode int mode) {
                mX = x;
                mY = y;
                mMode = mode;
                return this;
            }

            public Builder activeRegion(Rect activeRegion) {
                mActiveRegion = activeRegion;
                return this;
            }

            /**
             * The region starts at the screen's top edge; attachGuardIcon later moves its top down
             * by the status bar height.
             */
            public Builder activeRegionFullScreen(Context context) {
                return activeRegion(new Rect(
                        0,
                        0,
                         ScreenUtils.getScreenWidth(context) - 0,
                         ScreenUtils.getScreenHeight(context)));
            }

            @Deprecated
            public Builder gravity(int gravity) {
                mGravity = gravity;
                return this;
            }

            /**
             * The Rect is stored as the same instance, not a copy, so changes that attachGuardIcon
             * makes to its top are seen through this provider too.
             */
            public LocationProvider build() {
                return new LocationProvider(mGravity, mX, mY, mMode, mActiveRegion);
            }
        }

        private LocationProvider(int gravity, int x, int y, @Mode int mode, Rect activeRegion) {
            mGravity = gravity;
            mX = x;
            mY = y;
            mMode = mode;
            mActiveRegion = activeRegion;
        }
    }

    public void attachGuardIcon(Activity activity) {
        // Defaults to the left edge, two thirds of the way down, e.g. y = 1280 on a
        // 1920-pixel-tall screen.
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        attachGuardIcon(activity, new LocationProvider
                .Builder().location(0, screenHeight * 2 / 3, LocationProvider.MODE_LATEST)
                .activeRegionFullScreen(activity)
                .build());
    }

    /***
     * 给activity添加安全浮球
     * @param locProvider 浮球显示位置相关
     */
    public void attachGuardIcon(Activity activity, LocationProvider locProvider) {

        // The decor view is cast to FrameLayout, and the id lookup keeps it to one ball per
        // window, so a second call on the same activity does nothing.
        FrameLayout topViewContainer = (FrameLayout) activity.getWindow().getDecorView();
        //避免重复添加
        if (topViewContainer.findViewById(R.id.float_drag_layout_id) != null) {
            return;
        }

        int dragPosX, dragPosY;
        int xOffset, yOffset;

        //活动区域，toolbar等区域不能移入
        Rect oldActiveRegion = locProvider.getActiveRegion();
        // With no region given, the whole screen is used.
        if (oldActiveRegion == null) {
            oldActiveRegion = new Rect(0, 0,
                    ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
        }
        int statusBarHeight = SystemBarColorHelper.getStatusBarHeight(activity);
        // The top moves down by the status bar height so the ball cannot be dragged under the
        // status bar; this writes into the provider's Rect.
        oldActiveRegion.top += statusBarHeight;
        Rect activeRegion = oldActiveRegion;

        //没有上次记录时为-1
        int x = -1;
        int y = -1;
        // In MODE_LATEST the saved coordinates win, but each axis falls back on its own: saved x =
        // 300 with saved y = -1 gives x = 300 and y = the provider's Y.
        if (locProvider.getMode() == LocationProvider.MODE_LATEST) {
            x = mUpdateLatestLocTask.mLoc[0];
            y = mUpdateLatestLocTask.mLoc[1];
        }
        //没有记录时以外部指定的位置为基准
        if (x < 0) {
            x = locProvider.getX();
        }
        if (y < 0) {
            y = locProvider.getY();
        }
        //相对活动区域左上角的偏移，不小于0
        xOffset = x - activeRegion.left < 0 ? 0 : x - activeRegion.left;
        yOffset = y - activeRegion.top < 0 ? 0 : y - activeRegion.top;
        dragPosX = xOffset;
        dragPosY = yOffset;

        //--------------------------------------------------------------------//
        // 在DecorView中添加浮球的拖动区域
        //--------------------------------------------------------------------//
        FrameLayout.LayoutParams topViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //预留顶部空间，不然活动就被标题栏覆盖了
        topViewLp.topMargin = activeRegion.top;
        //预留底部空间;
        topViewContainer.getMeasuredHeight();
        SystemBarColorHelper.Companion.getNavigationBarHeight(activity);
        // The bottom margin keeps the drag area above the navigation bar, and the top margin keeps
        // it below the region's top, so the FloatDragLayout covers only the allowed band.
        topViewLp.bottomMargin = SystemBarColorHelper.Companion.getNavigationBarHeight(activity);
        //限定浮球的范围
        FloatDragLayout topView = new FloatDragLayout(activity);
        topView.setId(R.id.float_drag_layout_id);
        topViewContainer.addView(topView, topViewLp);

        //--------------------------------------------------------------------//
        // 合成能移动的浮球(内容)
        //--------------------------------------------------------------------//
        DriverSafetyGuardView wheelView = new DriverSafetyGuardView(activity);
        //记录浮球位置
        wheelView.addOnLayoutChangeListener(mLayoutChangeListener);
        final FrameLayout.LayoutParams safetyCenterLp =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the vertical offset becomes a margin; the side is picked from dragPosX by gravity
        // in the pre-draw listener below.
        safetyCenterLp.topMargin = dragPosY;
        //按当前位置调整标题的弹出方向
        wheelView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public boolean onPreDraw() {
                // Left half of the screen puts the ball on the left with title direction 1,
                // otherwise on the right with direction 2; e.g. dragPosX 0 on a 1080-wide screen
                // gives the left side.
                if (dragPosX < ScreenUtils.getScreenWidth(activity) / 2.0f) {
                    safetyCenterLp.gravity = Gravity.LEFT;
                    wheelView.changeTitleDirection(1);
                } else {
                    safetyCenterLp.gravity = Gravity.RIGHT;
                    wheelView.changeTitleDirection(2);
                }
                // The listener removes itself so the choice is made once; returning false skips
                // that first frame, so the ball is not drawn before its gravity is set.
                wheelView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        // The ball already carries the shared layout listener, so each later move updates the
        // saved position.
        topView.attachDragView(wheelView, safetyCenterLp);
    }


    private static final float DOUBLE = 2.0f;

    /**
     * 全行车记录的状态的持久化，用以记录上次用户拖动历史
     */
    private class UpdateLatestLocTask implements Runnable {
        /**
         * The delay given to HandlerHelper.post, counted from the latest layout change before the
         * position is written.
         */
        static final long UPDATE_DELAY = 500;
        private final String mPrefName = "fullRecordModule";
        private final String mPrefKeyLocX = "latestLocX";
        private final String mPrefKeyLocY = "latestLocY";
        /**
         * Holds the position shared by the listener, attachGuardIcon and run; -1 in an entry means
         * no position was saved.
         */
        private final int[] mLoc;

        UpdateLatestLocTask() {
            mLoc = new int[2];
            // Both keys read -1 when nothing has been stored, which makes attachGuardIcon use the
            // provider's coordinates.
            mLoc[0] = SPUtil.INSTANCE.getInt(mPrefKeyLocX, -1);
            mLoc[1] = SPUtil.INSTANCE.getInt(mPrefKeyLocY, -1);
        }
        @Override
        public void run() {
            // Writes whatever the array holds when the task runs, so only the last layout position
            // of a burst is stored.
            int[] loc = mLoc;
            SPUtil.INSTANCE.putInt(mPrefKeyLocX, loc[0]);
            SPUtil.INSTANCE.putInt(mPrefKeyLocY, loc[1]);
        }
    }

    private UpdateLatestLocTask mUpdateLatestLocTask;

    /**
     * Cancelling before posting means a burst of layout changes during a drag leads to a single
     * write, one delay after the last change.
     */
    private void updateLoc() {
        HandlerHelper.cancel(mUpdateLatestLocTask);
        HandlerHelper.post(mUpdateLatestLocTask, UpdateLatestLocTask.UPDATE_DELAY);
    }

    private class GuardIconLayoutChangeListener  implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            // Fills the shared array in place, so a ball attached later in MODE_LATEST gets the
            // new position even before it is written to storage.
            v.getLocationInWindow(mUpdateLatestLocTask.mLoc);
            updateLoc();
        }
    }

    private GuardIconLayoutChangeListener mLayoutChangeListener;

    /**
     * The holder class sets up the instance, and so SafetyGuardMgr, only on the first get(), with
     * the JVM's class initialization making that happen once.
     */
    private static final class Singleton {
        static final GuardIconAttachHelper INSTANCE = new GuardIconAttachHelper();
    }
    public static GuardIconAttachHelper get() {
        return Singleton.INSTANCE;
    }

    /**
     * The listener and task must exist before any attachGuardIcon call, because both are used
     * without null checks.
     */
    private GuardIconAttachHelper() {
        mLayoutChangeListener = new GuardIconLayoutChangeListener();
        mUpdateLatestLocTask = new UpdateLatestLocTask();
        SafetyGuardMgr.init(BaseApplication.appContext, 1, AppHelper.getVersionName(BaseApplication.appContext),null);
    }
}
