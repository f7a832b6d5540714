/*
 * Loads an order's bill detail for a SendBillFragment and keeps asking the API until it gets a
 * non-null result. A null body, an HTTP error or an API exception each schedule another attempt
 * through retryFetchBillDetail, which calls fetchBillDetail again after one second. A static
 * counter shared by both methods limits the attempts. When the limit is reached, the user is told
 * the order state is wrong and can call support.
 */
package com.dorrenor.ordermodule.presenter.operate;

import android.app.Activity;
import android.text.TextUtils;

import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.response.order.BillDetail;
import com.dorrenor.ordermodule.R;
import com.dorrenor.ordermodule.fragments.SendBillFragment;
import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.FragmentUtil;
import com.bralevex.library.DialogManager;
import com.bralevex.library.HandlerUtil;
import com.bralevex.library.baselibrary.base.BaseApplication;
import com.bralevex.library.baselibrary.cache.CommonCacheModel;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.baselibrary.utils.JumpUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.util.app.AppHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class OrderSendBillPresenter {

    /**
     * Shared by every order and fragment, so there is only one attempt budget at a time.
     */
    static int retryCount = 0;

    public static void fetchBillDetail(String orderNo, SendBillFragment fragment, LxApi lxApi) {
        LogUtil.i("OrderSendBillPresenter","getBillDetail.count:",retryCount);
        if (TextUtils.isEmpty(orderNo) || fragment == null)
            return;
        // The check runs before the increment, so counts 0 to 5 send six requests. When the sixth
        // fails, the seventh call shows the error and resets the counter.
        if (retryCount >= 6) {
            retryCount = 0;
            Activity activity = fragment.getActivity();
            if (activity==null)
            {
                // Without an attached activity no dialog can be shown, so a toast appears and the
                // app returns to the main screen.
                ToastUtil.show(BaseApplication.appContext.getString(R.string.str_order_state_error));
                JumpUtil.INSTANCE.gotoMainActivity();
                return ;
            }
            DialogManager.INSTANCE.showSkioMessage(activity,fragment.getString(R.string.str_order_state_error),
                    fragment.getString(R.string.str_contact_customer_service), (Function0<Unit>) () -> {
                String phone = CommonCacheModel.Companion.getInstance().getCommonConfig().getSupportPhone();
                if (phone !=null)
                    AppHelper.callPage(activity,phone);
                else
                    ToastUtil.showMessage(BaseApplication.appContext.getString(R.string.support_busy));
                // The activity finishes whether or not a support phone is configured.
                activity.finish();
                    return null;
                });
            return;
        }
        // The increment comes before the request, so the retry triggered by a failure sees the
        // updated count.
        retryCount++;
        LxHttpUtil.exec(lxApi.getBillDetail(orderNo), null, false,
                (Function1<BillDetail, Unit>) (billDetail) -> {
                    if (billDetail != null) {
                        // Resetting here gives later loads a fresh set of six attempts.
                        retryCount = 0;
                        fragment.onBillDetailLoaded(billDetail);
                    } else {
                        retryFetchBillDetail(orderNo, fragment, lxApi);//重试
                    }
                    return null;
                }, (Function1<VenusHttpError, Unit>) venusHttpError -> {
                    retryFetchBillDetail(orderNo, fragment, lxApi);//重试
                    return null;
                }, (Function1<VenusApiException, Unit>) venusApiException -> {
                    retryFetchBillDetail(orderNo, fragment, lxApi);//重试
                    return null;
                }
        );
    }

    private static void retryFetchBillDetail(String orderNo, SendBillFragment fragment, LxApi lxApi) {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the fragment is gone, the counter resets so a later load does not inherit
                // the old count.
                if (FragmentUtil.isAlive(fragment))
                    fetchBillDetail(orderNo, fragment, lxApi);
                else
                    retryCount = 0;
            }
        }, 1000L);
    }
}
