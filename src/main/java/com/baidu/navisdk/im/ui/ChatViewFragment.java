/*
 * Runs a chat-room screen that logs into the IM service, enters the room given by the "uid"
 * argument and then builds its child fragments. setupArguments resets the shared ImCommon fields,
 * binds the views and calls enterRoom. enterRoom either logs in first through loginIm or enters
 * directly; both routes end in enterListener. On success, enterListener posts RoomParseTask to the
 * main looper. That task reads the user key, creates the chat and input fragments, fills ImCommon
 * and sets the title. Login or entry failure shows the retry layout, and the retry button reruns
 * setupArguments through UiHandler. Teardown exits the room once loading has succeeded and
 * releases the shared upload and image-chooser state.
 */
package com.baidu.navisdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.android.imsdk.account.ILoginListener;
import com.baidu.android.imsdk.chatmessage.IChatRoomEnterListener;
import com.baidu.android.imsdk.chatmessage.IChatRoomExitListener;
import com.baidu.android.imsdk.utils.LogUtils;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.framework.NavFrameworkBridge;
import com.baidu.navisdk.framework.interfaces.account.AccountLoginListener;
import com.baidu.navisdk.framework.interfaces.account.AccountStateListener;
import com.baidu.navisdk.im.ChatRoomProxy;
import com.baidu.navisdk.im.common.ImCommon;
import com.baidu.navisdk.im.imagechooser.ImageChooserSession;
import com.baidu.navisdk.im.net.upload.UploadManager;
import com.baidu.navisdk.im.ui.fragment.ChatFragment;
import com.baidu.navisdk.im.ui.fragment.ChatInputFragment;
import com.baidu.navisdk.im.ui.fragment.observer.ChatObservers;
import com.baidu.navisdk.module.cloudconfig.CloudConfigManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NavLog;

import java.lang.ref.SoftReference;
import java.util.Random;

/**
 * IM聊天页面Fragment 负责初始化以及调度各个ChatSubFragment
 */
public class ChatViewFragment extends Fragment implements ChatInputFragment.ChatInputCallback,
        ChatInputFragment.InputFragmentListener {

    /**
     * 记录登陆状态
     */
    private int loadState = 1;
    /**
     * 底部输入区域fragment
     */
    private ChatInputFragment inputFragment;
    private FragmentManager fragmentManager;

    /**
     * 中间主聊天区域fragment
     */
    protected ChatFragment chatFragment;
    /**
     * 顶部标题
     */
    private TextView titleView;
    /**
     * 责任声明
     */
    private TextView statementView;

    /**
     * Room id read from the "uid" argument. It stays 0 when no arguments are given, and enterRoom
     * rejects values of 0 or less.
     */
    private long castId;

    /**
     * 错误和重试布局
     */
    private FrameLayout errorContainer;
    private FrameLayout retryContainer;
    /**
     * 子fragment的事务
     */
    private FragmentTransaction transaction;

    private ViewGroup rootView;
    /**
     * String form of castId, handed to both child fragments when they are created.
     */
    private String castIdText = "";
    // 输入框Fragment是否托管给了外界
    private boolean inputHandled;
    /**
     * Null when the no-argument constructor is used. In that case the input fragment is always
     * placed in this fragment's layout and back presses are not intercepted.
     */
    private ChatInterceptor interceptor;

    public interface ChatInterceptor {

        /**
         * 拦截器,第一次初始化输入框fragment,请在外部添加并指定id为R.id.bd_im_chat_main_input
         * 
         * @param fragment
         * @return 是否已自己托管fragment
         */
        boolean onFragmentReady(Fragment fragment);

        /**
         * 拦截器，返回键事件，在输入框展开的时候，返回键收起输入框
         */
        boolean onBackIntercept();
    }

    public interface ChatFragmentCallback {

    }

    /**
     * Holds the fragment softly and returns early if it has been collected. It runs on the main
     * thread because it is posted through uiHandler.
     */
    private static class RoomParseTask implements Runnable {

        private final SoftReference<ChatViewFragment> viewRef;

        @Override
        public void run() {
            if (viewRef.get() == null) {
                return;
            }
            try {

                // -1 is treated as "no user": only a different value moves loadState to 0 and
                // builds the fragments and room data.
                ImCommon.myUk = ChatRoomProxy.getUk();
                if (NavLog.IMLog.isDebugEnabled()) {
                    NavLog.IMLog.debug("开始解析, MyUK:" + ImCommon.myUk);
                }
                LogUtils.i("ChatView", "mMyUK : " + ImCommon.myUk);
                if (ImCommon.myUk != -1) {
                    viewRef.get().loadState = 0;
                    viewRef.get().initFragments();
                    viewRef.get().parseRoomData();
                } else {
                    viewRef.get().showToast(R.string.bd_im_zhida_login_error);
                }
                // The title is set whether or not the user key was valid, provided room info
                // exists. Its count comes from randomDelay, not directly from userCount.
                if (null != ImCommon.chatRoom && null != ImCommon.chatRoom.roomInfo) {
                    String title = viewRef.get().getString(R.string.bd_im_ugc_chat_title,
                            viewRef.get().randomDelay(ImCommon.chatRoom.roomInfo.userCount));
                    viewRef.get().titleView.setText(title);
                }
            } catch (Exception e) {
                if (NavLog.IMLog.isErrorEnabled()) {
                    NavLog.IMLog.error(e.getMessage());
                }
                e.printStackTrace();
            }
        }

        private RoomParseTask(ChatViewFragment viewFragment) {
            this.viewRef = new SoftReference<>(viewFragment);
        }

    };

    /**
     * The retry goes through uiHandler so that setupArguments runs on the main looper.
     */
    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            uiHandler.sendEmptyMessage(UiHandler.MSG_RETRY_LOAD);
        }
    };

    /**
     * UiHandler is bound to the main looper, so RoomParseTask and retries always run on the UI
     * thread.
     */
    private final UiHandler uiHandler = new UiHandler(this);

    /**
     * Callbacks that arrive after the fragment is no longer added are ignored. Error code 0 means
     * the room was entered; any other code shows the retry layout.
     */
    private final IChatRoomEnterListener enterListener = new IChatRoomEnterListener() {
        public void onChatRoomEnter(int errCode, String returnMessage) {
            if (NavLog.IMLog.isDebugEnabled()) {
                NavLog.IMLog.debug("进入聊天室回调结果：errCode=" + errCode + "   returnMessage=" + returnMessage);
            }
            LogUtils.i("ChatView", "returnMessage : " + returnMessage);
            LogUtils.i("ChatView", "errCode : " + errCode);
            if (isAdded()) {
                switch (errCode) {
                    case 0: {
                        errorContainer.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.GONE);
                        // Posted with no delay rather than run inline, so parsing happens on the
                        // main looper even when this callback arrives on another thread.
                        uiHandler.postDelayed(new RoomParseTask(ChatViewFragment.this), 0);
                        break;
                    }
                    default: {
                        retryContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    };
    private final ChatFragmentCallback fragmentListener = new ChatFragmentCallback() {

    };

    /**
     * Holds the fragment through a SoftReference and drops messages once it has been cleared.
     * Exceptions during handling are logged and swallowed.
     */
    private static class UiHandler extends Handler {

        private static final int MSG_RETRY_LOAD = 0x3f1;

        private final SoftReference<ChatViewFragment> viewRef;

        private UiHandler(ChatViewFragment viewFragment) {
            super(Looper.getMainLooper());
            this.viewRef = new SoftReference<>(viewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((viewRef.get() == null)) {
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_RETRY_LOAD: {
                        // Retrying reruns the whole setup: views are rebound, ImCommon is reset
                        // and room entry starts again.
                        viewRef.get().retryContainer.setVisibility(View.GONE);
                        viewRef.get().setupArguments();
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("ChatViewImpl", "activity had destroyed");
            }
        }
    }

    public ChatViewFragment() {
    }

    /**
     * Lets the host take over the input fragment and back handling; see initFragments.
     */
    public ChatViewFragment(ChatInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inputFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Setup, and with it the login and room entry, starts before
        // the view is returned.
        rootView = (ViewGroup) inflater.inflate(R.layout.nsdk_im_chat_view_layout, null);
        setupArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadState is 0 only after RoomParseTask found a valid user key, so the room is exited
        // only when it was actually loaded. The input fragment is left alone when the host manages
        // it.
        if (loadState == 0) {
            if (transaction != null) {
                transaction.ఈ(chatFragment);
                if(!inputHandled){
                    transaction.ఈ(inputFragment);

                }
            }
            // 退出IM的房间
            ChatRoomProxy.exitChatRoom(ImCommon.chatRoom.roomId, new IChatRoomExitListener() {
            });
        }
        // Shared observers, uploads and the image-chooser session are released on every destroy.
        // Throwable is caught so a failure here does not stop destruction.
        try {
            ChatObservers.clearAll();
            UploadManager.release();
            ImageChooserSession.release();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 负责初始化各个子fragment 如聊天消息、输入框
     */
    private void initFragments() {
        if (NavLog.IMLog.isDebugEnabled()) {
            NavLog.IMLog.debug("初始化各Fragment");
        }
        // Skips the work when the fragment is not attached, since getChildFragmentManager needs a
        // host.
        if (!isAdded() || isDetached() || isRemoving()) {
            return;
        }
        fragmentManager = getChildFragmentManager();
        // The transaction is kept in a field so onDestroy can reuse it for the same child
        // fragments.
        transaction = fragmentManager.beginTransaction();
        // On a retry, fragments from the earlier load are passed to ఈ before new instances replace
        // them.
        if (chatFragment != null) {
            transaction.ఈ(chatFragment);
        }
        if(!inputHandled){
            if (inputFragment != null) {
                transaction.ఈ(inputFragment);
            }

        }


        // New child fragments are created on every call, bound to the current castIdText.
        chatFragment = ChatFragment.newInstance(castIdText, fragmentListener);
        inputFragment = ChatInputFragment.newInstance(castIdText);
        inputFragment.setChatInputCallback((ChatInputFragment.ChatInputCallback) this);
        inputFragment.setInputFragmentListener((ChatInputFragment.InputFragmentListener) this);
        // Back presses inside the input are offered to the interceptor; without one the input
        // fragment gets false.
        inputFragment.setBackPressListener(new ChatInputFragment.BackPressListener() {
            @Override
            public boolean onBackPressed() {
                if (interceptor != null) {
                    return interceptor.onBackIntercept();
                }
                return false;
            }
        });

        // If the interceptor returns true, inputHandled becomes true and the input fragment is not
        // passed to 㓢 or Ẓ; the host must place it itself.
        if (interceptor != null) {
            //ChatInputFragment回调，如果自行托管就会返回true
            if (!(inputHandled = interceptor.onFragmentReady(inputFragment))) {

                transaction.㓢(R.id.bd_im_chat_main_input, inputFragment);
                transaction.Ẓ(inputFragment);
            }

        } else {

            transaction.㓢(R.id.bd_im_chat_main_input, inputFragment);
            transaction.Ẓ(inputFragment);
        }

        transaction.㓢(R.id.bd_im_chat_main_content, chatFragment);
        transaction.Ẓ(chatFragment);
        LogUtils.i("ChatView", "initFragment : ");
        // The commit happens only while the activity exists and is not finishing; otherwise the
        // transaction is built but never committed. State loss is allowed because this can run
        // after state has been saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                transaction.commitAllowingStateLoss();
                LogUtils.i("ChatView", "mTransaction.commitAllowingStateLoss() : ");
                if (NavLog.IMLog.isDebugEnabled()) {
                    NavLog.IMLog.debug("初始化各Fragment--结束");
                }
            } catch (Exception e) {
                if (NavLog.IMLog.isDebugEnabled()) {
                    NavLog.IMLog.debug("初始化各Fragment异常 error:" + e);
                }
                LogUtils.e("ChatView", "e :" + e);
            }
        }

    }

    private void initUserInfo() {
        if (NavLog.IMLog.isDebugEnabled()) {
            NavLog.IMLog.debug("开始初始化用户头像和名称");
        }
        NavFrameworkBridge.requestAccountInfo(new AccountLoginListener() {
            @Override
            public void onLoginSuccess() {

            }

            @Override
            public void onLoginFail() {
            }
        });

    }

    /**
     * 解析房间数据
     */
    private void parseRoomData() {
        if (NavLog.IMLog.isDebugEnabled()) {
            NavLog.IMLog.debug("开始解析房间数据");
        }
        // roomId falls back to 0 if reading chatRoom throws, for example when it is null.
        ImCommon.roomId = 0L;
        try {
            ImCommon.roomId = ImCommon.chatRoom.roomId;
        } catch (Exception e) {
            LogUtils.d("ChatView", e.getMessage());
        }
        ImCommon.onlineCount = 0;
        // The listener methods are empty, so nothing here depends on the result.
        initUserInfo();
        ImCommon.chatMode = 3;
        LogUtils.i("ChatView", "uk:" + ImCommon.myUk);

        LogUtils.i("ChatView", ImCommon.chatRoom + "");

    }

    private void initViews() {
        // Runs on every setupArguments call, so a retry reattaches all listeners and hides both
        // containers again.
        titleView = (TextView) rootView.findViewById(R.id.bd_im_chat_title);
        statementView = (TextView) rootView.findViewById(R.id.bd_im_chat_statement);
        // 标题点击监听
        rootView.findViewById(R.id.bd_im_title_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Collapses the input on touch-down only. Returning false lets the touch continue
                // to the title bar's other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (null != inputFragment) {
                        inputFragment.collapseInput();
                    }
                }
                return false;
            }
        });
        // 责任声明点击打开说明页面
        statementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is collapsed first, then the statement page opens with its own title
                // bar turned off ("h5title" false).
                if (inputFragment != null) {
                    inputFragment.collapseInput();
                }
                final Bundle bund = new Bundle();
                bund.putString("url", "https://share.example/map/2021/sharing_spec?tpltype=1");
                bund.putBoolean("h5title", false);
                NavFrameworkBridge.openPage(15, bund);
            }
        });
        errorContainer = (FrameLayout) rootView.findViewById(R.id.bd_im_chat_main_error_content);
        errorContainer.setVisibility(View.GONE);
        retryContainer = (FrameLayout) rootView.findViewById(R.id.bd_im_chat_main_retry_content);
        retryContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.bd_im_chat_main_retry_button).setOnClickListener(retryListener);
    }

    // 登录IM云服务器
    private void loginIm() {
        // The login callbacks may arrive off the UI thread, so each outcome is moved there with
        // runOnUiThread. Both are dropped if the activity is already gone.
        ChatRoomProxy.login(new ILoginListener() {
            @Override
            public void onLoginSucess(int errCode, String returnMessage) {
                if (NavLog.IMLog.isDebugEnabled()) {
                    NavLog.IMLog.debug("IM cuid登录成功");
                }

                if (null != ChatViewFragment.this.getActivity()) {
                    ChatViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NavLog.IMLog.isDebugEnabled()) {
                                NavLog.IMLog.debug("准备进入聊天室 ID:" + castId);
                            }
                            ChatRoomProxy.enterChatRoom(castId, enterListener);
                        }
                    });
                }
            }

            @Override
            public void onLoginFailed(int errCode, String returnMessage) {

                if (NavLog.IMLog.isDebugEnabled()) {
                    NavLog.IMLog.debug("IM cuid登录失败 errCode:" + errCode);
                }
                if (null != ChatViewFragment.this.getActivity()) {
                    ChatViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks isAdded because the fragment may have been detached by the
                            // time the login fails.
                            if (isAdded() && retryContainer != null) {
                                retryContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    private void setupArguments() {
        // Called from onCreateView and on every retry; each call resets the shared state before
        // trying to enter the room again.
        Bundle arguments = getArguments();
        initViews();
        LogUtils.i("ChatView", "invoke : " + arguments);
        // 房间id
        ImCommon.roomId = -1;
        // 用户id
        ImCommon.myUk = -1;
        // The shared ImCommon fields are reset to their empty values (-1, "" or 0) so data from an
        // earlier room is not carried over.
        ImCommon.latitude = -1;
        ImCommon.longitude = -1;
        ImCommon.destLatitude = "";
        ImCommon.destLongitude = "";
        ImCommon.userState = -1;
        ImCommon.userCount = 0;
        // 房间类型
        ImCommon.roomType = ImCommon.RoomType.STUDIO;
        if (arguments != null) {
            // With null arguments, castId keeps its previous value, which is 0 on first creation
            // and therefore rejected by enterRoom.
            castId = arguments.getLong("uid");
        }
        if (NavLog.IMLog.isDebugEnabled()) {
            NavLog.IMLog.debug("castId: " + castId);
        }
        castIdText = String.valueOf(castId);
        enterRoom(castId);
    }

    /**
     * 请求登录
     */
    @Override
    public void onRequestLogin() {
        // 登录
        NavFrameworkBridge.login(new AccountStateListener() {
            @Override
            public void onLogoutSucess() {

            }

            @Override
            public void onLogoutFailed() {

            }

            @Override
            public void onLoginSucess() {

            }

            @Override
            public void onLoginFailed() {
            }
        });

    }

    /**
     * 尝试进入房间 先判断用户登录状态
     */
    private void enterRoom(long roomId) {
        // 初始化责任声明按钮为显示
        statementView.setVisibility(View.VISIBLE);
        // An id of 0 or less shows an error toast and stops without logging in.
        if (roomId <= 0) {
            showToast(R.string.bd_im_read_error);
            return;
        }
        if (NavLog.IMLog.isDebugEnabled()) {
            NavLog.IMLog.debug("准备进入聊天室 地图登录状态:" + NavFrameworkBridge.isLogin() + " IM CUID登录状态:" + ChatRoomProxy.isCuidLogin());
        }
        // Logs in first when the map account state and the IM login state agree, whether both true
        // or both false. When they differ, it enters the room directly. Example: logged into the
        // map but not IM leads straight to enterChatRoom.
        if (NavFrameworkBridge.isLogin() && ChatRoomProxy.isCuidLogin()) {
            loginIm();
        } else if (!NavFrameworkBridge.isLogin() && !ChatRoomProxy.isCuidLogin()) {
            loginIm();
        } else {
            if (NavLog.IMLog.isDebugEnabled()) {
                NavLog.IMLog.debug("准备进入聊天室 ID:" + roomId);
            }
            ChatRoomProxy.enterChatRoom(roomId, enterListener);
        }
    }

    /**
     * Returns userCount times the configured factor plus a random value in [0, factor). Example:
     * 10 users with a factor of 3 give 30, 31 or 32. A factor of 0 or less makes nextInt throw;
     * RoomParseTask catches that.
     */
    public int randomDelay(int userCount) {
        int divider = CloudConfigManager.getInstance().chatRoomConfig.getUserCountFactor(userCount);
        int defaultStep = userCount * divider;
        int rand = new Random().nextInt(divider);
        return defaultStep + rand;
    }

    private void showToast(int resId) {
        // getResources needs the fragment to be attached.
        TipTool.toast(getResources().getString(resId));
    }

}
