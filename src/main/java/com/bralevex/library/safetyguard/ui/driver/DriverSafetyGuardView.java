/*
 * Driver-side safety guard control: a SafetyGuardView whose scene click opens SafetyActivity using
 * the context it was built with, while the other scene events are left empty.
 */
package com.bralevex.library.safetyguard.ui.driver;

import android.content.Context;
import android.util.AttributeSet;

import com.bralevex.library.safetyguard.R;
import com.bralevex.library.safetyguard.api.SafetyGuardView;
import com.bralevex.library.safetyguard.api.SceneEventListener;
import com.bralevex.library.safetyguard.ui.SafetyActivity;

/**
 * 司机端安全卫士控件
 */
public class DriverSafetyGuardView extends SafetyGuardView {

    /**
     * Kept from construction so the click listener can start the activity.
     */
    private Context context;

    public DriverSafetyGuardView(Context context) {
        this(context, null);
    }

    public DriverSafetyGuardView(Context context, AttributeSet attrs) {
        // Both shorter constructors lead to the three-argument one, so the listener is installed
        // however the view is created.
        this(context, attrs, R.attr.timePickerStyle);
    }

    public DriverSafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setSceneEventListener(new SceneEventListener() {
            @Override
            public void onSceneClick() {
                // Runs the base listener's click handling before the page is opened.
                super.onSceneClick();
                SafetyActivity.start(DriverSafetyGuardView.this.context);
            }

            @Override
            public void onSceneEvent(String sceneCode) {

            }

            @Override
            public void onSceneEvent(String businessOrderNo, String imei, int arriveType) {

            }
        });
    }
}
