/*
 * Runs a four-item device self-check for SelfTestActivity: network connection, location, driver
 * account and work status. start builds each check as a SelfTestTask, whose constructor marks its
 * item as started on screen, then startChecks queues the tasks on one single-thread executor, so
 * they run one after another in that order. A final runnable queued last posts the overall result
 * only after all four have returned. Each task runs its check off the handler's thread, posts its
 * result no sooner than two seconds after it began, and sends every screen update through the
 * shared handler.
 */
package com.dorrenor.module.personmodule.presenter;

import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.tcp.TcpUtil;
import com.dorrenor.module.personmodule.SelfTestActivity;
import com.bralevex.library.LocationRepository;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;
import com.bralevex.library.http.util.VenusTimeManager;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.location.common.util.LocationUtil;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.util.app.AppHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Describe：车机体检-内部类实现：网络、出车、账户、定位
 */
public class SelfTestPresenter {
    private LxApi lxApi;
    Handler handler;
    /**
     * Held weakly so queued checks do not keep a closed activity reachable; get() can return null
     * once it has been collected.
     */
    WeakReference<SelfTestActivity> activityRef;
    /**
     * A single thread, so the four checks and the result runnable run strictly in submission
     * order, each waiting for the previous one to return, including the account check's blocking
     * wait.
     */
    ExecutorService executor;
    /**
     * Set by the create methods called from start; each create method except the location one
     * assigns its task only if the activity is present and canContinue at that moment.
     */
    Runnable networkTask;
    Runnable locationTask;
    Runnable accountTask;
    Runnable workStatusTask;

    public SelfTestPresenter(LxApi lxApi, Handler handler, SelfTestActivity activity) {
        this.lxApi = lxApi;
        this.handler = handler;
        this.activityRef = new WeakReference<>(activity);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * One check item: taskType picks the row on the activity (0 network, 1 location, 2 account, 3
     * work status, as used below), and subclasses supply only performCheck, which runs on the
     * executor thread.
     */
    abstract class SelfTestTask implements Runnable {
        private int taskType;
        private Handler taskHandler;
        private WeakReference<SelfTestActivity> taskActivityRef;

        public SelfTestTask(int type, Handler handler, SelfTestActivity activity) {
            this.taskType = type;
            this.taskHandler = handler;
            this.taskActivityRef = new WeakReference<>(activity);

            // Runs on the caller's thread at construction, so the item shows its started state as
            // soon as start builds the task, before anything is executed.
            if (taskActivityRef.get() != null && taskActivityRef.get().canContinue()) {
                taskActivityRef.get().startItemTest(taskType);
            }
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();

            // Posts showItemError for this item before the check begins; the success or warning
            // post below follows only after performCheck and the minimum wait.
            taskHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (taskActivityRef.get() != null && taskActivityRef.get().canContinue()) {
                        taskActivityRef.get().showItemError(taskType);
                    }

                }
            });

            //执行耗时检测
            final boolean success = performCheck();

            //检测过快时，额外等待2秒再给出结果
            if (System.currentTimeMillis() - startTime < 2000) {
                // The wait is a full 2000 ms rather than the remainder: a check taking 500 ms
                // posts its result about 2500 ms after it began, while one taking 2500 ms posts at
                // once. An interrupt is only logged and the result is still posted.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    LogUtil.e(e);
                }
            }

            // The activity is checked again here because it may have closed while the check and
            // the wait ran.
            taskHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (taskActivityRef.get() != null && taskActivityRef.get().canContinue()) {
                        if (success) {
                            taskActivityRef.get().showItemSuccess(taskType);
                        } else {
                            taskActivityRef.get().showItemWarning(taskType);
                        }
                    }
                }
            });
        }

        /**
         * Runs on the executor thread and may block; true is shown with showItemSuccess, false
         * with showItemWarning.
         */
        abstract boolean performCheck();
    }


    private void createNetworkTask() {
        if (activityRef.get() != null && activityRef.get().canContinue()) {
            // Passes when TcpUtil reports a connection; the state is read once for the log and
            // again for the result, so the two reads can differ.
            networkTask = new SelfTestTask(0, handler, activityRef.get()) {
                @Override
                boolean performCheck() {
                    LogUtil.i("SelfTestPresenter", "检测网络:", TcpUtil.Companion.getInstance().isConnected());
                    return TcpUtil.Companion.getInstance().isConnected();
                }
            };
        }
    }

    private void createLocationTask() {
        // Built without first checking the activity, passing whatever activityRef.get() returns at
        // this point.
        locationTask = new SelfTestTask(1, handler, activityRef.get()) {
            // A field initializer, so the permission list is fetched when the task is built, after
            // the SelfTestTask constructor has already called startItemTest.
            String[] permissions = LocationUtil.INSTANCE.setupPermissions(false);

            @Override
            boolean performCheck() {
                if (activityRef.get() == null || !activityRef.get().canContinue())
                    return false;
                //位置权限
                for (String permission : permissions) {
                    // Every listed permission must be granted; the first one denied ends the check
                    // with false.
                    int checkSelfPermission = ContextCompat.checkSelfPermission(activityRef.get(), permission);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.i("SelfTestPresenter", "检测定位-权限未开");
                        return false;
                    }
                }
                //定位开关
                boolean gpsState = AppHelper.getGpsState(activityRef.get());
                boolean netLocationState = AppHelper.getNetLocationState(activityRef.get());
                // Both the GPS switch and the network-location switch must be on; either one off
                // fails the item.
                if (!gpsState || !netLocationState) {
                    LogUtil.i("SelfTestPresenter", "检测定位-定位开关，" + "gps:" + gpsState + ",net:" + netLocationState);
                    return false;
                }
                //获取位置时间和当前时间偏差，误差时间允许范围内
                VenusLocation venusLocation = LocationRepository.getInstance().getLastLocation();
                //偏差1分钟内，视为正常
                int interval = 1000 * 60;
                // First test compares the last fix's device time with the local clock: a fix
                // 45,000 ms away passes, one 90,000 ms away falls through, and a null fix also
                // falls through.
                if (venusLocation != null && Math.abs(venusLocation.getDeviceTime() - System.currentTimeMillis()) < interval) {
                    LogUtil.i("SelfTestPresenter", "检测定位-ok");
                    return true;
                }
                LogUtil.i("SelfTestPresenter", "检测定位-waiting");
                //再次获取位置，与服务器时间对比
                VenusLocation venusLocation1 = LocationRepository.getInstance().getLastLocation();
                // Second test re-reads the last fix and compares it with server time instead, so a
                // fix 90,000 ms off the local clock still passes if it is within 60,000 ms of the
                // server clock.
                if (venusLocation1 != null && Math.abs(venusLocation1.getDeviceTime() - VenusTimeManager.Companion.getINSTANCE().getServerTime()) < interval) {
                    LogUtil.i("SelfTestPresenter", "检测定位-ok");
                    return true;
                }
                LogUtil.i("SelfTestPresenter", "检测定位-error");
                return false;
            }
        };

    }

    private void createWorkStatusTask() {
        if (activityRef.get() != null && activityRef.get().canContinue()) {
            workStatusTask = new SelfTestTask(3, handler, activityRef.get()) {
                @Override
                boolean performCheck() {
                    LogUtil.i("SelfTestPresenter", "检测出车状态:", LocationRepository.getInstance().getWorkStatus());
                    // Any work status other than OFFLINE counts as a pass.
                    return LocationRepository.getInstance().getWorkStatus() != UserEntity.WorkStatus.OFFLINE;
                }
            };
        }
    }

    private void createAccountTask() {
        if (activityRef.get() != null && activityRef.get().canContinue()) {
            accountTask = new SelfTestTask(2, handler, activityRef.get()) {
                // Starts true and only the success callback can clear it, so an HTTP or API error
                // leaves the account item reported as passed.
                boolean ok = true;
                // One-shot latch created with the task; the first callback releases it, and the
                // latch's ordering guarantees make the callback's write to ok visible to the
                // executor thread once await returns.
                final CountDownLatch latch = new CountDownLatch(1);

                @Override
                boolean performCheck() {
                    LogUtil.i("SelfTestPresenter", "检测账户");
                    //请求司机信息，检查账户状态
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The request is started on the handler's thread with the activity as
                            // its LifecycleOwner, while performCheck stays on the executor thread
                            // waiting on the latch.
                            LxHttpUtil.exec(lxApi.getDriverInfo(), (LifecycleOwner) activityRef.get(),
                                    new Function1<UserEntity, Unit>() {
                                        @Override
                                        public Unit invoke(UserEntity userEntity) {
                                            //保存用户信息
                                            LocationRepository.getInstance().saveUserInfo(userEntity, false);
                                            // Any driver status other than NORMAL fails the item;
                                            // the user info is saved before this test in every
                                            // case.
                                            if (userEntity.getDriverStatus() != UserEntity.DriverStatus.NORMAL.getState()) {
                                                ok = false;
                                            }
                                            LogUtil.i("SelfTestPresenter", "检测账户-userStatus:" + userEntity.getDriverStatus()
                                                    + "(" + userEntity.getDriverStatusShow() + ")");
                                            latch.countDown();
                                            return null;
                                        }
                                    }, new Function1<VenusHttpError, Unit>() {
                                        @Override
                                        public Unit invoke(VenusHttpError venusHttpError) {
                                            LogUtil.i("SelfTestPresenter", "检测账户-httpError");
                                            latch.countDown();
                                            return null;
                                        }
                                    }, new Function1<VenusApiException, Unit>() {
                                        @Override
                                        public Unit invoke(VenusApiException venusApiException) {
                                            LogUtil.i("SelfTestPresenter", "检测账户-ApiError");
                                            latch.countDown();
                                            return null;
                                        }
                                    });
                        }
                    });
                    //阻塞等待结果
                    try {
                        // Waits with no timeout until one of the three callbacks counts down; on
                        // interrupt it logs and returns ok as it stands.
                        latch.await();
                    } catch (InterruptedException e) {
                        LogUtil.e(e);
                    }
                    return ok;
                }
            };
        }
    }

    /**
     * Depends on the create methods having run first, as start does: it queues the task fields as
     * they stand and calls showTesting on the activity.
     */
    public void startChecks() {
        //所有检测项切换到加载状态
        activityRef.get().showTesting();
        //开始检测任务
        executor.execute(networkTask);
        executor.execute(locationTask);
        executor.execute(accountTask);
        executor.execute(workStatusTask);
        // Queued last, so it runs only after the four checks return; their result posts are
        // already on the handler by then, so showTestResult is posted after them.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //查询结果-显示体检结果
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() != null && activityRef.get().canContinue()) {
                            activityRef.get().showTestResult();
                        }
                    }
                });
            }
        });
    }

    public void start() {
        //创建任务及进行中状态
        createNetworkTask();
        createLocationTask();
        createAccountTask();
        createWorkStatusTask();

        //执行任务
        startChecks();
    }
}
