/*
 * Runs a payment dialog for one OrderInfo. The user can pick a coupon and pay from the wallet
 * balance, by WeChat or Alipay through an external app or an in-app H5 page, or by a scan-to-pay
 * QR code. onView binds the views, shows the amounts and starts two async fetches: the balance and
 * the coupon list. Choosing a coupon rewrites payAmount and coupon_id, and both go out with each
 * order request. Flows that leave the app use request code 8001, and on return orderCheck queries
 * the server. Every outcome is reported once through the PayCallback held by QmSDK.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.activity.MyPayActivity;
import com.welvitor.sdk.entity.CPInfo;
import com.welvitor.sdk.entity.Coupon;
import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.entity.PayResult;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.inter.DialogForResult;
import com.welvitor.sdk.inter.PayCallback;
import com.welvitor.sdk.net.ConstantApi;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NetBase;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.net.NormalThread;
import com.welvitor.sdk.security.Rsa;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.BaiduUtils;
import com.welvitor.sdk.utils.GDTUtils;
import com.welvitor.sdk.utils.KuaiShouUtils;
import com.welvitor.sdk.utils.LogUtil;
import com.welvitor.sdk.utils.TouTiaoUtils;
import com.welvitor.sdk.view.CouponListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits act, Tag, findView, findXmlId, showToats and dismissDialog from MyBaseDialog; every
 * method here relies on them.
 */
public class PayDialog extends MyBaseDialog {
    /**
     * Currently selected coupon. It stays null until initCouponList finds an entry with is_use "1"
     * or the user taps one in the list, and its price is then subtracted from the order amount.
     */
    public Coupon coupon;

    ImageView iv_open, iv_back;
    RelativeLayout rlt_coupon;
    LinearLayout llt_wxpay, llt_alipay, llt_pay1, llt_pay2, llt_fpay, llt_pay3, llt_wxpay0, llt_alipay0;
    LinearLayout llt_wxpay_scan, llt_alipay_scan;
    TextView tv_order_money, tv_balance, tv_coupon, tv_true_money;
    PopupWindow mPulldownPW;
    CouponListView couponLV;

    /**
     * Both user and mUserInfo are read from QmSDK.getUserInfo() when the dialog is built.
     * updateFMoney writes the balance into user, while the wallet-pay check reads mUserInfo and
     * orderCheck null-checks user.
     */
    UserInfo user = QmSDK.getUserInfo();
    private OrderInfo mOrderInfo = null;
    private UserInfo mUserInfo = QmSDK.getUserInfo();
    private CPInfo cpInfo = QmSDK.getCPInfo();
    /**
     * Captured once at construction, so a callback set on QmSDK later is not seen by this dialog;
     * the three callback helpers tolerate null.
     */
    PayCallback payCallback = QmSDK.getInstance().getPayCallback();
    /**
     * Amount still due after the coupon, kept as a decimal string. It is reset to the order amount
     * in onView and shown in tv_true_money; for example, order "30" with a coupon of "5" gives
     * "25.0".
     */
    String payAmount = "0";
    /**
     * Sent with every order, scan-order and wallet request; it stays "0" until a coupon is
     * selected.
     */
    String coupon_id = "0";
    List<Coupon> couponList = new ArrayList<Coupon>();
    /**
     * Taken from api/getCoupons. Values 1, 2 and 3 pick the empty-state text, and 1 also makes a
     * tap on tv_coupon claim a coupon instead of opening the list. It is set to 0 once a coupon is
     * preselected.
     */
    int show_type = 0;
    /**
     * The what value MyHandler matches to recognise the Alipay result posted from the pay thread.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * One listener serves every clickable view. It matches by object identity against the fields,
     * so onView must have bound them all before the first click.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The type must be set before createOrder, because both the request parameters and the
            // success branching read mOrderInfo.getType().
            if (v == llt_wxpay) {
                mOrderInfo.setType("wechat");
                createOrder();
            }
            if (v == llt_alipay) {
                mOrderInfo.setType("ali");
                createOrder();
            }
            if (v == llt_fpay) {
                // The server flag useFmoney "0" blocks wallet payment outright. Otherwise the
                // balance is compared numerically with payAmount after the coupon, so a balance of
                // "20" against "25.0" only shows a toast and sends no request.
                if (mOrderInfo.getUseFmoney().equals("0")) {
                    showToats("暂不可用");
                    return;
                }
                if (Double.parseDouble(mUserInfo.getFmoney()) < Double.parseDouble(payAmount)) {
                    showToats("账号余额不足");
                    return;
                }

                // "fb" marks the order as a wallet payment before payByFMoney posts it to the same
                // api/order endpoint used for the other channels.
                mOrderInfo.setType("fb");
                payByFMoney();
            }
            if (v == iv_back) {
                dismissDialog();
            }
            if (v == iv_open) {
                ShowPopuWindow();
            }
            // With show_type 1 there is nothing to pick, so the tap claims a coupon; otherwise it
            // opens the list, which ShowPopuWindow skips when the list is empty.
            if (v == tv_coupon) {
                if (show_type == 1) {
                    receiveCoupon();
                } else {
                    ShowPopuWindow();
                }

            }

            // Second pair of WeChat and Alipay buttons, taking the same path as llt_wxpay and
            // llt_alipay.
            if (v == llt_wxpay0) {
                mOrderInfo.setType("wechat");
                createOrder();
            }

            if (v == llt_alipay0) {
                mOrderInfo.setType("ali");
                createOrder();
            }

            // Scan buttons go through createScanOrder, which shows a QR code inside the app
            // instead of launching another app.
            if (v == llt_wxpay_scan) {
                mOrderInfo.setType("wechat");
                createScanOrder();
            }
            if (v == llt_alipay_scan) {
                mOrderInfo.setType("ali");
                createScanOrder();
            }
        }
    };


    /**
     * Does nothing while couponList is empty. Otherwise it switches the coupon row to its expanded
     * look and opens the list as a dropdown under rlt_coupon. The PopupWindow is created once, so
     * its width is fixed to rlt_coupon's width at the first opening.
     */
    private void ShowPopuWindow() {


        if (couponList.size() > 0) {
            rlt_coupon.setBackgroundResource(AFResourceUtil.getDrawableId(act, "coupon_up"));
            iv_open.setImageResource(AFResourceUtil.getDrawableId(act, "close_pay"));
            tv_coupon.setTextColor(act.getResources().getColor(AFResourceUtil.getColorId(act, "text_white")));
            // 创建弹出窗体
            if (mPulldownPW == null) {
                // The last argument, true, makes the popup focusable, so it takes touches and back
                // presses while open.
                mPulldownPW = new PopupWindow(couponLV, rlt_coupon.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // 设置点击外部取消
                mPulldownPW.setOutsideTouchable(true);
                mPulldownPW.setBackgroundDrawable(new BitmapDrawable());
            }
            mPulldownPW.showAsDropDown(rlt_coupon, 0, 0);
            // A new dismiss listener is set on every opening, replacing the previous one. It
            // restores the collapsed look, whether the popup closes from an outside touch or from
            // an item click.
            mPulldownPW.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    iv_open.setImageResource(AFResourceUtil.getDrawableId(act, "open_pay"));
                    rlt_coupon.setBackgroundResource(AFResourceUtil.getDrawableId(act, "coupon_bg"));
                    tv_coupon.setTextColor(act.getResources().getColor(AFResourceUtil.getColorId(act, "text_normal")));
                }
            });
        }
    }

    public PayDialog(@NonNull Activity act, OrderInfo mOrderInfo) {
        // Only stores the order; the views do not exist until onView runs.
        super(act);
        this.mOrderInfo = mOrderInfo;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by its resource name rather than by a generated id.
        return findXmlId("pay_activity");
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {

        // Each view is resolved by its resource name, and every clickable one gets the shared
        // onClickListener.
        tv_balance = (TextView) findView("tv_balance");
        tv_order_money = (TextView) findView("tv_order_money");
        iv_back = (ImageView) findView("iv_back");
        iv_back.setOnClickListener(onClickListener);
        llt_pay1 = (LinearLayout) findView("llt_pay1");
        llt_pay2 = (LinearLayout) findView("llt_pay2");
        llt_pay3 = (LinearLayout) findView("llt_pay3");
        llt_wxpay = (LinearLayout) findView("llt_wxpay");
        llt_wxpay.setOnClickListener(onClickListener);
        llt_wxpay_scan = (LinearLayout) findView("llt_wxpay_scan");
        llt_wxpay_scan.setOnClickListener(onClickListener);
        llt_alipay = (LinearLayout) findView("llt_alipay");
        llt_alipay.setOnClickListener(onClickListener);
        llt_alipay_scan = (LinearLayout) findView("llt_alipay_scan");
        llt_alipay_scan.setOnClickListener(onClickListener);
        llt_fpay = (LinearLayout) findView("llt_fpay");
        llt_fpay.setOnClickListener(onClickListener);
        tv_coupon = (TextView) findView("tv_coupon");
        tv_coupon.setOnClickListener(onClickListener);
        rlt_coupon = (RelativeLayout) findView("rlt_coupon");
        rlt_coupon.setOnClickListener(onClickListener);
        iv_open = (ImageView) findView("iv_open");
        iv_open.setOnClickListener(onClickListener);
        llt_wxpay0 = (LinearLayout) findView("llt_wxpay0");
        llt_wxpay0.setOnClickListener(onClickListener);
        llt_alipay0 = (LinearLayout) findView("llt_alipay0");
        llt_alipay0.setOnClickListener(onClickListener);
        tv_true_money = (TextView) findView("tv_true_money");


        couponLV = new CouponListView(act);
        // Starts from the full order amount; initCouponList may lower it later when a coupon is
        // preselected.
        payAmount = mOrderInfo.getPayAmount();
        initUI();
        // The balance and the coupon list arrive asynchronously and update the views after onView
        // returns, so initUI first shows the full amount and the cached balance.
        updateFMoney();
        getCoupons();

        // Requests started with code 8001 in createOrder come back here and trigger orderCheck,
        // which asks the server whether the order was paid; other request codes are ignored.
        QmSDK.getInstance().setDialogForResult(new DialogForResult() {

            @Override
            public void onDialogForResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 8001) {
                    orderCheck();
                }
            }
        });
        // QmSDK.getSupport() picks which payment block is visible: 1 shows llt_pay1, anything else
        // shows llt_pay2.
        if (QmSDK.getInstance().getSupport() == 1) {
            llt_pay1.setVisibility(View.VISIBLE);
            llt_pay2.setVisibility(View.GONE);
        } else {
            llt_pay1.setVisibility(View.GONE);
            llt_pay2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化优惠券
     */
    public void initCouponList() {
        // The empty-state text is written first, and a preselected coupon then overwrites it. Any
        // exception is swallowed, which can leave the list half set up.
        try {
            if (show_type == 1)
                tv_coupon.setText("暂无可用，点击领取");
            if (show_type == 2)
                tv_coupon.setText("暂无可用，点击查看");
            if (show_type == 3)
                tv_coupon.setText("暂无可用");
            if (couponList.size() > 0) {
                couponLV.setCouponData(couponList);
                couponLV.setPayAmount(payAmount);
                // Only the first coupon flagged is_use "1" is preselected; the break stops the
                // scan there.
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).getIs_use().equals("1")) {
                        couponLV.setCheckitem(i);
                        coupon = couponList.get(i);
                        coupon_id = coupon.getCoupon_id();
                        tv_coupon.setText(coupon.getPrice() + "元(满" + coupon.getFull_price() + "可用)");
                        // Once a coupon is preselected, a tap on tv_coupon opens the list instead
                        // of claiming a new coupon.
                        show_type = 0;
                        break;
                    }
                }
                couponLV.notifyData();

                if (coupon != null) {
                    // The price is always taken off the original order amount, not off the current
                    // payAmount, so discounts never stack. For example, 30 − 5 gives "25.0", while
                    // 30 − 50 = −20 is clamped to "0".
                    double _money = Double.parseDouble(mOrderInfo.getPayAmount()) - Double.parseDouble(coupon.getPrice());
                    if (_money <= 0) {
                        payAmount = "0";
                    } else {
                        payAmount = String.valueOf(_money);
                    }
                    initUI();
                }
                // A tapped coupon replaces the selection and the amount is recomputed the same
                // way. mPulldownPW is non-null here because couponLV is only ever displayed inside
                // that popup.
                couponLV.setOnItemClickListener(new CouponListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(Coupon coupon) {
                        PayDialog.this.coupon = coupon;
                        coupon_id = coupon.getCoupon_id();
                        tv_coupon.setText(coupon.getPrice() + "元(满" + coupon.getFull_price() + "可用)");
                        couponLV.notifyData();
                        double _money = Double.parseDouble(mOrderInfo.getPayAmount())
                                - Double.parseDouble(PayDialog.this.coupon.getPrice());
                        if (_money <= 0) {
                            payAmount = "0";
                        } else {
                            payAmount = String.valueOf(_money);
                        }
                        initUI();
                        mPulldownPW.dismiss();

                    }
                });
            }

        } catch (Exception e) {
        }

    }


    /**
     * Created as a field, so it is bound to the looper of the thread that builds the dialog. It
     * carries the Alipay result from the worker thread back to that thread, where callbacks and
     * view work run.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The raw Alipay result string, stored under "data" by the pay thread in createOrder.
            String data = msg.getData().getString("data");
            // 判断handler 类型
            switch (msg.what) {
                // 这是支付宝的回调
                case SDK_PAY_FLAG:
                    // Status "9000" reports success, then calls the TouTiaoUtils, KuaiShouUtils,
                    // GDTUtils and BaiduUtils onPay hooks. "8000" only shows a toast and fires no
                    // callback, and any other status reports failure with the order id.
                    PayResult payResult = new PayResult(data);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        onPayOKCallback();

                        TouTiaoUtils.onPay(mOrderInfo, "alipay");
                        KuaiShouUtils.onPay(mOrderInfo);
                        GDTUtils.onPay(mOrderInfo);
                        BaiduUtils.onPay(mOrderInfo);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        showToats("支付结果确认中");
                    } else {
                        // 支付失败
                        onPayFailureCallback(mOrderInfo.getOrderid());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private MyHandler handler = new MyHandler();


    /**
     * 支付失败回调结果
     */
    private void onPayFailureCallback(String order_id) {
        // Leaves the dialog open, so the user can try another channel.
        if (payCallback != null) {
            payCallback.onPayFailure(order_id);
        }
    }

    /**
     * 支付成功回调结果
     */
    private void onPayOKCallback() {
        // Success passes the order's ext value rather than its id, and the dialog is dismissed
        // even when no callback is set.
        if (payCallback != null) {
            payCallback.onPaySuccess(mOrderInfo.getExt());
        }
        dismissDialog();
    }

    /**
     * 取消支付
     */
    public void onPayCancelCallback() {
        // Only forwards the cancel event; it does not dismiss anything itself.
        if (payCallback != null) {
            payCallback.onPayCancel();
        }
    }

    /**
     * 订单结果检测
     */
    private void orderCheck() {
        // Needs both the user and the order. Without either it returns silently and nothing is
        // reported.
        if (user == null)
            return;

        if (mOrderInfo == null)
            return;

        // Any onSuccess from api/query counts as paid. If the body is not JSON, the JSONException
        // is thrown before onPayOKCallback, so neither the callback nor the hooks run. The first
        // hook always gets the label "wechat", whichever channel launched the 8001 request.
        new NewThread().excute4Post(act, DataInterface.getOrderApi("api/query"), new ForResult() {

            @Override
            public void onSuccess(String msg, String result) {
                try {
                    dismissDialog();
                    LogUtil.i(getTag(), "成功");
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("type");
                    onPayOKCallback();

                    TouTiaoUtils.onPay(mOrderInfo, "wechat");
                    KuaiShouUtils.onPay(mOrderInfo);
                    GDTUtils.onPay(mOrderInfo);
                    BaiduUtils.onPay(mOrderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String msg) {
                // A failed query is reported as a payment failure under the order id stored when
                // the order was created.
                onPayFailureCallback(mOrderInfo.getOrderid());
            }

            @Override
            public void beginOnNetWork(String url) {

            }
        }, DataInterface.queryOrder(mOrderInfo, mUserInfo));

    }


    /**
     * 创建订单
     */
    private void createOrder() {
        // The order is posted with the chosen coupon_id, and the server answer decides which
        // payment screen opens. On success the dialog is closed before branching, and the returned
        // order_id is stored so later queries and failure reports can use it.
        if (mOrderInfo == null)
            return;
        new NewThread().excute4Post(act, DataInterface.getOrderApi("api/order"), new ForResult() {

            @Override
            public void onSuccess(String msg, String result) {
                try {
                    dismissDialog();
                    dismiss();
                    LogUtil.i(getTag(), "创建订单成功");
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("type");
                    String order_id = jsonObject.optString("order_id");

                    mOrderInfo.setOrderid(order_id);

                    if (mOrderInfo.getType().equals("wechat")) {
                        String mwebUrl = jsonObject.optString("mweb_url");
                        if (TextUtils.isEmpty(mwebUrl)) {
                            // 当前可能是微信APP支付
                            String pay_url = jsonObject.optString("pay_url");
                            if (pay_url.startsWith("weixin://")) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(pay_url);
                                    intent.setData(content_url);
                                    // When no app can handle the scheme, startActivityForResult
                                    // throws; the exception is caught and a toast asks the user to
                                    // install WeChat.
                                    act.startActivityForResult(intent, 8001);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToats("请检查是否已安装微信客户端");
                                }
                            }

                        } else {
                            // 微信H5支付
                            String reference = jsonObject.optString("reference");
                            Intent intent = new Intent(act, MyPayActivity.class);
                            intent.putExtra("url", mwebUrl);
                            intent.putExtra("reference", reference);
                            intent.putExtra("type", type);
                            act.startActivityForResult(intent, 8001);
                        }
                    }

                    if (mOrderInfo.getType().equals("ali")) {
                        final String res = jsonObject.optString("result");
                        if (type.equals("ali_h5")) {
                            if (TextUtils.isEmpty(res)) {
                                String pay_url = jsonObject.optString("pay_url");
                                if (pay_url.startsWith("alipays://")) {
                                    LogUtil.d(Tag, "PAY1111111");
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(pay_url);
                                        intent.setData(content_url);
                                        act.startActivityForResult(intent, 8001);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToats("请检查是否已安装支付宝客户端");
                                    }

                                } else {
                                    Intent intent = new Intent(act, MyPayActivity.class);
                                    intent.putExtra("url", pay_url);
                                    intent.putExtra("type", "nowpay_h5");
                                    act.startActivityForResult(intent, 8001);
                                }


                            } else {
                                LogUtil.d(Tag, "PAY11112211122222");
                                Intent intent = new Intent(act, MyPayActivity.class);
                                intent.putExtra("url", res);
                                intent.putExtra("type", type);
                                act.startActivityForResult(intent, 8001);
                            }

                        }

                        // For "ali_app", PayTask.pay blocks until the Alipay flow returns, so it
                        // runs on a new Thread. Its result goes to MyHandler as an SDK_PAY_FLAG
                        // message; this path does not use 8001, so orderCheck does not run.
                        if (type.equals("ali_app")) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PayTask alipay = new PayTask(act);
                                        String data = alipay.pay(res, true);
                                        Message msg = handler.obtainMessage();
                                        msg.what = SDK_PAY_FLAG;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("data", data);
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failure to create the order closes the dialog and shows the server message, but does
            // not call onPayFailure.
            @Override
            public void onError(int code, String msg) {
                dismiss();
                dismissDialog();
                showToats(msg);
            }

            @Override
            public void beginOnNetWork(String url) {

            }
        }, DataInterface.createOrder(act, mOrderInfo, coupon_id));
    }


    /**
     * 创建扫码订单
     */
    private void createScanOrder() {
        // Sends the same parameters as createOrder to api/scanPay. It shows the raw response in a
        // CodePayView with the order's pre-coupon amount, using mode 1 for WeChat and 2 for every
        // other type.
        if (mOrderInfo == null)
            return;
        new NewThread().excute4Post(act, DataInterface.getOrderApi("api/scanPay"), new ForResult() {

            @Override
            public void onSuccess(String msg, String result) {
                try {
                    dismissDialog();
                    dismiss();
                    LogUtil.i(getTag(), "创建订单成功");
                    if (mOrderInfo.getType().equals("wechat")) {
                        new CodePayView(act, result, mOrderInfo.getPayAmount(), 1).show();
                    } else {
                        new CodePayView(act, result, mOrderInfo.getPayAmount(), 2).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String msg) {
                dismiss();
                dismissDialog();
                showToats(msg);
            }

            @Override
            public void beginOnNetWork(String url) {

            }
        }, DataInterface.createOrder(act, mOrderInfo, coupon_id));
    }


    public void payByApplet() {
        // Builds the order parameters, sorts the keys, URL-encodes each value in UTF-8 and joins
        // the pairs as key=value&..., then RSA-encodes the string with the app key. The hex result
        // is written to the log, and any exception is swallowed.
        try {
            // 获取所有参数
            Map<String, String> map = DataInterface.createOrder(act, mOrderInfo, coupon_id);
            // 获取所有参数键收集到list中
            List<String> list = new ArrayList<String>(map.keySet());

            // 进行排序
            Collections.sort(list);

            // 拼接成：key=value&的形式
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                String key = list.get(i);
                result.append(key + "=" + URLEncoder.encode(map.get(key), "utf-8") + "&");
            }

            // 删掉最后一个&
            result.deleteCharAt(result.length() - 1);

            // 进行RSA加密，每段最多117字节
            LogUtil.i(Tag, "加密前0：" + map.toString(), true);

            byte[] resultBuf = result.toString().getBytes("UTF-8");
            byte[] buffer = null;
            int size = 0;
            StringBuilder strBuilder = new StringBuilder();
            String encryptResultStr = "";
            // Splits the bytes into 117-byte chunks and encodes each one separately. For example,
            // 300 bytes give chunks of 117, 117 and 66, and their hex strings are concatenated in
            // order.
            for (int i = 0; i < resultBuf.length; i += 117) {
                if (i + 117 > resultBuf.length) {
                    size = resultBuf.length - i;
                } else {
                    size = 117;
                }
                buffer = new byte[size];
                System.arraycopy(resultBuf, i, buffer, 0, buffer.length);
                byte[] encode = Rsa.pubencode(buffer, QmSDK.getCPInfo().getAppKey());
                encryptResultStr = Rsa.encodeHex(encode);
                strBuilder.append(encryptResultStr);
            }
            LogUtil.i(Tag, "加密后：" + strBuilder.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 余额支付
     */
    public void payByFMoney() {
        // Asks for confirmation first. Only the positive button posts the order, with the "fb"
        // type set by the click handler; the negative button closes the prompt without calling
        // onPayCancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage("本次支付是否从您的钱包余额中扣除").setCancelable(true).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (mOrderInfo == null)
                    return;
                // A body that is not JSON throws before onPayOKCallback, so the success callback
                // and the hooks run only for a parsable response. On error, failure is reported
                // with the current order id and the message is shown.
                new NewThread().excute4Post(act, DataInterface.getOrderApi("api/order"), new ForResult() {

                    @Override
                    public void onSuccess(String msg, String result) {
                        try {
                            dismissDialog();
                            LogUtil.i(getTag(), "支付成功");

                            JSONObject jsonObject = new JSONObject(result);
                            onPayOKCallback();

                            TouTiaoUtils.onPay(mOrderInfo, "fmoney");
                            KuaiShouUtils.onPay(mOrderInfo);
                            GDTUtils.onPay(mOrderInfo);
                            BaiduUtils.onPay(mOrderInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        onPayFailureCallback(mOrderInfo.getOrderid());
                        showToats(msg);
                    }

                    @Override
                    public void beginOnNetWork(String url) {

                    }
                }, DataInterface.createOrder(act, mOrderInfo, coupon_id));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * 更新代币账户余额
     */
    public void updateFMoney() {
        // The request goes through NormalThread with a NetBase callback instead of NewThread and
        // ForResult. Only returnCode 1 is used: the data field is parsed as a second JSON object
        // and its balance is stored on user and shown. Failures are ignored, so the cached balance
        // stays on screen.
        NetBase base = new NetBase() {

            @Override
            public void succeedOnResult(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt(ConstantApi.RETURNCODE);
                    String data = jsonObject.getString(ConstantApi.DATA);
                    if (returnCode == 1) {
                        JSONObject newJson = new JSONObject(data);
                        String balance = newJson.getString("balance");
                        user.setFmoney(balance);
                        tv_balance.setText("钱包余额:" + user.getFmoney());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failedOnError(String url, int errId, String failbackMsg) {
            }

            @Override
            public void beginOnNetWork(String url) {

            }

        };
        new NormalThread().excute4Post(act, DataInterface.getNewApi5("user/getMyBalance"), base, DataInterface.getMyBalance());
    }

    /**
     * 领取新优惠券
     */
    public void receiveCoupon() {
        // Claims a coupon for the order amount. On success it refetches the list, which refreshes
        // show_type and may preselect the new coupon; on error it shows the server message.
        new NewThread().excute4Post(act, DataInterface.getOrderApi("api/receiveCoupon"), new ForResult() {

            @Override
            public void onSuccess(String msg, String result) {
                try {

                    getCoupons();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String msg) {
                showToats(msg);
            }

            @Override
            public void beginOnNetWork(String url) {

            }
        }, DataInterface.getCoupons(mOrderInfo.getPayAmount()));
    }

    /**
     * 获取优惠券
     */
    private void getCoupons() {
        // show_type falls back to 0 when the field is absent. The list is cleared before
        // refilling, so repeated fetches, such as after receiveCoupon, do not duplicate entries.
        // initCouponList then rebuilds the selection from the new data.
        new NewThread().excute4Post(act, DataInterface.getOrderApi("api/getCoupons"), new ForResult() {

            @Override
            public void onSuccess(String msg, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    show_type = jsonObject.optInt("show_type");
                    JSONArray result_list = jsonObject.optJSONArray("list");
                    couponList.clear();
                    for (int i = 0; i < result_list.length(); i++) {
                        JSONObject jo = result_list.optJSONObject(i);
                        Coupon coupon = new Coupon();
                        coupon.setCoupon_temp_id(jo.optString("coupon_temp_id"));
                        coupon.setCoupon_id(jo.optString("coupon_id"));
                        coupon.setUser_id(jo.optString("user_id"));
                        coupon.setPrice(jo.optString("price"));
                        coupon.setFull_price(jo.optString("full_price"));
                        coupon.setIs_use(jo.optString("is_use"));
                        couponList.add(coupon);
                    }
                    initCouponList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void beginOnNetWork(String url) {

            }
        }, DataInterface.getCoupons(mOrderInfo.getPayAmount()));
    }


    /**
     * The order amount goes through Double.parseDouble, so "30" shows as "30.0", while payAmount
     * is shown as stored. A bad number or missing user throws here, and the exception is
     * swallowed.
     */
    private void initUI() {
        try {
            tv_order_money.setText(Double.parseDouble(mOrderInfo.getPayAmount()) + "");
            tv_true_money.setText(payAmount);
            tv_balance.setText("钱包余额:" + user.getFmoney());
        } catch (Exception e) {

        }
    }
}
