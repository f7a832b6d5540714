package com.bralevex.library;

import android.content.Context;
import android.location.LocationManager;

import androidx.lifecycle.LifecycleOwner;

import com.bralevex.library.baselibrary.base.BaseApplication;
import com.bralevex.library.baselibrary.cache.UserCacheModel;
import com.bralevex.library.baselibrary.config.ParamConfig;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.covid.entity.HealthReportRuleBean;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.util.storage.SPUtil;
import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.response.driver.TTsConfigResponse;
import com.torsavio.module.basecommon.response.order.OrderEntity;
import com.torsavio.module.basecommon.response.wallet.BillConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 司机端运行数据仓库：账户、出车状态、当前订单、定位和各类缓存配置
 * 账户信息保存在{@link UserCacheModel}，订单和配置保存在SP，定位只保存在内存
 */
public class LocationRepository {

    private static final String SP_KEY_CURRENT_ORDER = "repository_current_order";
    private static final String SP_KEY_TTS_CONFIG = "repository_tts_config";
    private static final String SP_KEY_HEALTH_REPORT_RULE = "repository_health_report_rule";
    private static final String SP_KEY_BILL_CONFIG = "repository_bill_config";
    private static final String SP_KEY_SYSTEM_TTS = "repository_system_tts";
    private static final String SP_KEY_ONCE_PROMPT = "repository_once_prompt";

    public static final LocationRepository instance = new LocationRepository();

    public static LocationRepository getInstance() {
        return instance;
    }

    public static LocationRepository instance() {
        return instance;
    }

    public static LocationRepository get() {
        return instance;
    }

    public static LocationRepository cache() {
        return instance;
    }

    public static LocationRepository getNetInstance() {
        return instance;
    }

    public static final class Companion {
        public static LocationRepository getInstance() {
            return instance;
        }
    }

    private OrderEntity currentOrder;
    private VenusLocation lastLocation;
    private TTsConfigResponse ttsConfig;
    private BillConfig billConfig;
    private final MessageState messageState = new MessageState();

    /** 定位状态、模式和来源，随定位上传 */
    private int locationStatus;
    private int locationMode;
    private int locationSource;

    /** 是否允许上传（出车、收车请求进行中时暂停） */
    private boolean resumeUpload = true;
    /** 出车后的定时上传是否开启 */
    private boolean timerRunning;
    /** 每日培训视频地址 */
    private String videoUri = "";

    private LocationRepository() {
    }

    //region 自身的各个视图

    public LocationRepository getManager() {
        return this;
    }

    public LocationRepository getOrderInfo() {
        return this;
    }

    public LocationRepository getCache() {
        return this;
    }

    //endregion

    //region 账户

    public UserEntity getUser() {
        return UserCacheModel.getInstance().getUser();
    }

    public UserEntity getUserEntity() {
        return getUser();
    }

    public UserEntity getUserInfo() {
        return getUser();
    }

    public UserEntity getCurrentUser() {
        return getUser();
    }

    public UserEntity getCurrentDriver() {
        return getUser();
    }

    public UserEntity getDriverInfo() {
        return getUser();
    }

    public UserEntity getCarInfo() {
        return getUser();
    }

    public boolean isLogin() {
        return UserCacheModel.getInstance().isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * 保存账户信息
     * @param coverToken 是否覆盖本地的token和uid
     */
    public void saveUserInfo(UserEntity user, boolean coverToken) {
        UserCacheModel.getInstance().saveUser(user, coverToken);
    }

    public void updateUserEntity(UserEntity user, boolean coverToken) {
        saveUserInfo(user, coverToken);
    }

    /**
     * 清除账户信息（登录过期、退出登录）
     */
    public void clearUserInfo() {
        UserCacheModel.getInstance().clearUser();
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.OFFLINE);
    }

    /**
     * 清除账户、订单和定位
     */
    public void clearAll() {
        clearUserInfo();
        clearCurrentOrder();
        lastLocation = null;
        timerRunning = false;
        messageState.clear();
    }

    public String getBrandCode() {
        return ParamConfig.INSTANCE.getBrandNo();
    }

    //endregion

    //region 出车状态

    public UserEntity.WorkStatus getWorkStatus() {
        return UserCacheModel.getInstance().getWorkStatus();
    }

    public void setOnline() {
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.ONLINE);
    }

    public void setOffline() {
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.OFFLINE);
    }

    /**
     * 状态查询失败时重置为未知，下次回到首页重新查询
     */
    public void resetWorkStatus() {
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.UNKNOWN_PASSIVE);
    }

    /**
     * 初始化：恢复本地保存的当前订单
     */
    public void init() {
        if (currentOrder == null) {
            currentOrder = SPUtil.INSTANCE.getObject(SP_KEY_CURRENT_ORDER, OrderEntity.class);
        }
    }

    public void initialize() {
        init();
    }

    public void setResumeUpload(boolean resumeUpload) {
        this.resumeUpload = resumeUpload;
    }

    public boolean isResumeUpload() {
        return resumeUpload;
    }

    /**
     * 出车：开启定时上传
     */
    public void startTimer() {
        timerRunning = true;
    }

    /**
     * 收车：关闭定时上传
     */
    public void stopTimer() {
        timerRunning = false;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void stopTracking() {
        stopTimer();
    }

    public void stop() {
        stopTimer();
    }

    /**
     * 出车成功后拉取最新的播报文案，成功后执行onSuccess，失败执行onFail
     */
    public void startUploadCYCLEUrgent(LxApi api, LifecycleOwner owner, Function0<Unit> onSuccess, Function0<Unit> onFail) {
        LxHttpUtil.exec(api.ttsConfig(), owner, response -> {
            if (response != null) {
                saveTtsConfig(response);
            }
            onSuccess.invoke();
            return Unit.INSTANCE;
        }, error -> {
            onFail.invoke();
            return Unit.INSTANCE;
        }, e -> {
            onFail.invoke();
            return Unit.INSTANCE;
        });
    }

    //endregion

    //region 订单

    public OrderEntity getCurrentOrder() {
        return currentOrder;
    }

    public OrderEntity currentOrder() {
        return currentOrder;
    }

    public OrderEntity getCurrent() {
        return currentOrder;
    }

    public OrderEntity getOrder() {
        return currentOrder;
    }

    public OrderEntity getDriverOrderInfo() {
        return currentOrder;
    }

    /**
     * 保存当前订单，司机进入服务中
     */
    public void setCurrentOrder(OrderEntity order) {
        currentOrder = order;
        if (order == null) {
            SPUtil.INSTANCE.remove(SP_KEY_CURRENT_ORDER);
        } else {
            SPUtil.INSTANCE.saveObject(SP_KEY_CURRENT_ORDER, order);
            UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.ON_SERVICE);
        }
    }

    public void updateCurrentOrder(OrderEntity order) {
        setCurrentOrder(order);
    }

    public void saveOrder(OrderEntity order) {
        setCurrentOrder(order);
    }

    /**
     * 清除当前订单，服务中的司机回到在线
     */
    public void clearCurrentOrder() {
        currentOrder = null;
        SPUtil.INSTANCE.remove(SP_KEY_CURRENT_ORDER);
    }

    public void clearOrder() {
        clearCurrentOrder();
        resetOrderState();
    }

    /**
     * 订单完成
     */
    public void completeOrder() {
        clearOrder();
    }

    /**
     * 订单结束（完成、取消）后重置出车状态
     */
    public void resetOrderState() {
        if (getWorkStatus() == UserEntity.WorkStatus.ON_SERVICE) {
            setOnline();
        }
    }

    //endregion

    //region 定位

    public void saveLocation(VenusLocation location) {
        lastLocation = location;
    }

    public VenusLocation getLastLocation() {
        return lastLocation;
    }

    public VenusLocation lastLocation() {
        return lastLocation;
    }

    public VenusLocation getCurrentLocation() {
        return lastLocation;
    }

    public VenusLocation getLocation() {
        return lastLocation;
    }

    public VenusLocation getLocationInfo() {
        return lastLocation;
    }

    /**
     * 还没有定位时使用的默认位置：司机所在城市
     */
    public VenusLocation getDefaultLocation() {
        VenusLocation location = new VenusLocation();
        location.setCityCode(getUser().getCityCode());
        location.setCity(getUser().getCityName());
        return location;
    }

    /**
     * 系统定位开关是否打开
     */
    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) BaseApplication.Companion.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public int getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public int getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(int locationSource) {
        this.locationSource = locationSource;
    }

    //endregion

    //region 缓存配置

    public void saveTtsConfig(TTsConfigResponse config) {
        ttsConfig = config;
        SPUtil.INSTANCE.saveObject(SP_KEY_TTS_CONFIG, config);
    }

    /**
     * 播报文案配置
     */
    public TTsConfigResponse ttsConfig() {
        if (ttsConfig == null) {
            ttsConfig = SPUtil.INSTANCE.getObject(SP_KEY_TTS_CONFIG, TTsConfigResponse.class);
        }
        return ttsConfig;
    }

    public TTsConfigResponse orderCache() {
        return ttsConfig();
    }

    /**
     * 保存是否开启健康上报（防疫模式）
     */
    public void saveHealthReportRule(boolean enable) {
        SPUtil.INSTANCE.putBoolean(SP_KEY_HEALTH_REPORT_RULE, enable);
    }

    public boolean isPoeEnabled() {
        return SPUtil.INSTANCE.getBoolean(SP_KEY_HEALTH_REPORT_RULE, false);
    }

    public boolean environmentCacheInfo() {
        return isPoeEnabled();
    }

    /**
     * 查询健康上报规则，开启时执行onEnabled，否则执行onDisabled
     */
    public void checkHealthReport(LxApi api, Context ctx, Function0<Unit> onEnabled, Function0<Unit> onDisabled) {
        LifecycleOwner owner = ctx instanceof LifecycleOwner ? (LifecycleOwner) ctx : null;
        LxHttpUtil.exec(api.queryHealthReportRule(), owner, (HealthReportRuleBean bean) -> {
            boolean enable = bean != null && Boolean.TRUE.equals(bean.getEnable());
            saveHealthReportRule(enable);
            if (enable) {
                onEnabled.invoke();
            } else {
                onDisabled.invoke();
            }
            return Unit.INSTANCE;
        }, error -> {
            onDisabled.invoke();
            return Unit.INSTANCE;
        }, e -> {
            onDisabled.invoke();
            return Unit.INSTANCE;
        });
    }

    public void saveBillConfig(BillConfig config) {
        billConfig = config;
        SPUtil.INSTANCE.saveObject(SP_KEY_BILL_CONFIG, config);
    }

    public BillConfig getBillConfig() {
        if (billConfig == null) {
            billConfig = SPUtil.INSTANCE.getObject(SP_KEY_BILL_CONFIG, BillConfig.class);
        }
        return billConfig;
    }

    public boolean isSystemTts() {
        return SPUtil.INSTANCE.getBoolean(SP_KEY_SYSTEM_TTS, false);
    }

    public void setOpenSystemTts(boolean open) {
        SPUtil.INSTANCE.putBoolean(SP_KEY_SYSTEM_TTS, open);
    }

    /**
     * 每日出车前是否提示培训视频（每天一次）
     */
    public boolean isOncePrompt() {
        return SPUtil.INSTANCE.getBoolean(SP_KEY_ONCE_PROMPT, true);
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    //endregion

    //region 消息

    public MessageState getNewMessageState() {
        return messageState;
    }

    public void setSystemMessageCount(int count) {
        messageState.setSystemMessageCount(count);
    }

    /**
     * 新消息状态：首页红点
     */
    public static class MessageState {
        private boolean newMessageType;
        private int pushMessageCount;
        private int systemMessageCount;

        public boolean getNewMessageType() {
            return newMessageType;
        }

        public void setNewMessageType(boolean newMessageType) {
            this.newMessageType = newMessageType;
        }

        public int getPushMessageCount() {
            return pushMessageCount;
        }

        public void setPushMessageCount(int pushMessageCount) {
            this.pushMessageCount = pushMessageCount;
        }

        public int getSystemMessageCount() {
            return systemMessageCount;
        }

        public void setSystemMessageCount(int systemMessageCount) {
            this.systemMessageCount = systemMessageCount;
        }

        /**
         * 是否有新消息
         */
        public boolean hasNew() {
            return newMessageType || pushMessageCount > 0 || systemMessageCount > 0;
        }

        void clear() {
            newMessageType = false;
            pushMessageCount = 0;
            systemMessageCount = 0;
        }
    }

    //endregion
}
