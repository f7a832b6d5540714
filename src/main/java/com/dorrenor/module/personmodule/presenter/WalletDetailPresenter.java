/*
 * Loads one bill by its transaction number and hands it to WalletDetailActivity for display, or
 * shows a toast when the request fails with either an HTTP error or an API error.
 */
package com.dorrenor.module.personmodule.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.response.wallet.Bill;
import com.dorrenor.module.personmodule.WalletDetailActivity;
import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Describe：查询账单详情
 */
public class WalletDetailPresenter {
    private LxApi lxApi;

    public WalletDetailPresenter(LxApi lxApi) {
        this.lxApi = lxApi;
    }

    public void loadBillDetail(String transNo, WalletDetailActivity activity) {
        // The activity serves as the request's owner and receives the returned Bill through
        // showBill; both failure callbacks route their message through showError.
        LxHttpUtil.exec(lxApi.transNoDetail(transNo),
                activity,
                true,
                new Function1<Bill, Unit>() {
                    @Override
                    public Unit invoke(Bill bill) {
                        activity.showBill(bill);
                        return null;
                    }
                },
                new Function1<VenusHttpError, Unit>() {
                    @Override
                    public Unit invoke(VenusHttpError venusHttpError) {
                        showError(activity, venusHttpError.getMsg());
                        return null;
                    }
                }, new Function1<VenusApiException, Unit>() {
                    @Override
                    public Unit invoke(VenusApiException venusApiException) {
                        showError(activity, venusApiException.getMsg());
                        return null;
                    }
                });
    }

    private void showError(Context context, String msg) {
        // Falls back to a fixed network-failure message when msg is null or empty, so the toast
        // never shows blank text.
        ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? "连接失败，请检查网络连接" : msg);
    }
}
