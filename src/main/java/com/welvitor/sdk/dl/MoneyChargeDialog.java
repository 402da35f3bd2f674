/*
 * Shows a coin top-up dialog and starts a payment for the chosen amount. onView binds the views by
 * name, registers this class as the click listener and calls iniData, which fills in the account,
 * the balance and the amount grid. Tapping a grid cell stores its index in clickTemp, and tapping
 * a payment row sets paytype. Confirming fills mOrderInfo and calls toCreateOrder, which posts the
 * order. The type field of the server's reply then decides the next step: launch an app link, open
 * MyPayActivity with a page, or run the Alipay PayTask on a worker thread that reports back
 * through MyHandler.
 */
package com.welvitor.sdk.dl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.activity.MyPayActivity;
import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金币
 */
public class MoneyChargeDialog extends MyBaseDialog implements View.OnClickListener {
    /**
     * Amounts shown in the grid, indexed by clickTemp. Each entry must parse as a double because
     * confirming calls Double.parseDouble on it. Index 3 ("5000") forces Alipay and hides the
     * wechat row.
     */
    private String[] amounts = {"10", "1000", "3000", "5000"};


    ImageView iv_close, iv_wx_check, iv_ali_check;
    TextView tv_account, tv_fmoney, tv_wx, tv_ali;
    LinearLayout llt_code;
    GridView gridview_item;
    private View llt_wx, llt_ali;
    RelativeLayout rlt_ok;
    /**
     * Index into amounts of the selected cell. It starts at 0, so "10" is preselected, and getView
     * highlights the cell whose position equals it.
     */
    int clickTemp = 0;
    //支付
    private OrderInfo mOrderInfo = new OrderInfo();
    /**
     * One OrderInfo is reused for every confirm; its type and pay amount are overwritten each
     * time.
     */
    private double mUsedFMoney = 0;
    /**
     * Read when the dialog is constructed; iniData and the confirm branch both stop with a toast
     * when it is null.
     */
    private UserInfo user = QmSDK.getUserInfo();
    /**
     * A Handler built without a Looper argument binds to the constructing thread's looper, so pay
     * results sent from the PayTask worker thread are handled on that thread.
     */
    private MyHandler handler = new MyHandler();
    public MoneyChargeDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return findXmlId("qm_fragment_money_charge");
    }

    /**
     * A null user returns after a toast, leaving the account, balance and grid unfilled. The
     * balance string is parsed and formatted with two decimals, for example "12.5" becomes
     * "12.50"; a non-numeric value makes parseDouble throw NumberFormatException.
     */
    private void iniData(View v) {
        if (user == null) {
            Toast.makeText(act, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        tv_account.setText("账号:" + user.getAccount());
        //保留2位小数
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        String balance = df.format(Double.parseDouble(user.getFmoney()));//返回的是String类型
        tv_fmoney.setText(balance);
        GridAdapter adapter = new GridAdapter();
        gridview_item.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Closing this dialog reopens UserCenterDialog in its place.
        if (view == iv_close) {
            dismissDialog();
            new UserCenterDialog(act).show();
        }
        if (view == llt_wx) {
            chooseWeixin();
        }
        if (view == llt_ali) {
            chooseAlipay();
        }


        if (view == rlt_ok) {
            if (user == null) {
                showToats("请重新登录");
                return;
            }
            // clickTemp picks the amount; for example, index 1 gives "1000", which parses to
            // 1000.0.
            String s = amounts[clickTemp];
            double amount = Double.parseDouble(s);
            if (amount <= 0) {
                return;
            }
            // paytype 1 maps to "wechat"; any other value, normally 2, maps to "ali".
            if (paytype == 1) {
                this.mOrderInfo.setType("wechat");
            } else {
                this.mOrderInfo.setType("ali");
            }
            // Formats with two decimals, so 1000.0 is sent as "1000.00".
            this.mOrderInfo.setPayAmount(new DecimalFormat("0.00").format(amount));
            toCreateOrder(this.mOrderInfo);
        }


        if (view == llt_code) {

        }
    }

    @Override
    protected void onView(View view, Bundle savedInstanceState) {
        // Views are found by resource name. iniData must run after these lookups because it writes
        // to tv_account, tv_fmoney and gridview_item.
        iv_wx_check = (ImageView) findView("iv_wx_check");
        iv_ali_check = (ImageView) findView("iv_ali_check");
        iv_close = (ImageView) findView("iv_close");
        tv_account = (TextView) findView("tv_account");
        tv_fmoney = (TextView) findView("tv_fmoney");
        rlt_ok = (RelativeLayout) findView("rlt_ok");
        gridview_item = (GridView) findView("gridview");
        tv_wx = (TextView) findView("tv_wx");
        tv_ali = (TextView) findView("tv_ali");
        llt_ali = findView("llt_ali");
        llt_wx = findView("llt_wx");
        llt_code = (LinearLayout) findView("llt_code");
        llt_code.setOnClickListener(this);
        llt_ali.setOnClickListener(this);
        llt_wx.setOnClickListener(this);
        rlt_ok.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iniData(view);
    }

    /**
     * Exposes amounts to the GridView. getView inflates a new item view on every call instead of
     * reusing convertView, and it styles each cell by comparing its position with clickTemp.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return amounts.length;
        }

        @Override
        public Object getItem(int position) {
            return amounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = View.inflate(act, AFResourceUtil.getLayoutId(act, "qm_gridview_item"), null);
            ImageView iv = (ImageView) findViewByName(v, "iv_coint");
            TextView tv_1 = (TextView) findViewByName(v, "tv_1");
            TextView tv_2 = (TextView) findViewByName(v, "tv_2");
            tv_1.setText(amounts[position] + "元 ");
            tv_2.setText("(" + amounts[position] + "梦币)");
            LinearLayout llt_o = (LinearLayout) findViewByName(v, "llt_o");
            // Stores the tapped position, then shows or hides the wechat row. Position 3 also
            // calls chooseAlipay. Other positions make the wechat row visible again but leave
            // paytype as it was. notifyDataSetChanged redraws the grid so the highlight moves to
            // the new cell.
            llt_o.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSeclection(position);
                    if (position == 3) {
                        chooseAlipay();
                        llt_wx.setVisibility(View.GONE);
                    } else {
                        llt_wx.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                }
            });
            // The selected cell gets the coint_in image and the db1313 text colour; every other
            // cell gets coint_out and edit_hint.
            if (clickTemp == position) {
                iv.setBackgroundResource(AFResourceUtil.getDrawableId(act, "coint_in"));
                tv_1.setTextColor(act.getResources().getColor(AFResourceUtil.getColorId(act, "db1313")));
            } else {
                iv.setBackgroundResource(AFResourceUtil.getDrawableId(act, "coint_out"));
                tv_1.setTextColor(act.getResources().getColor(AFResourceUtil.getColorId(act, "edit_hint")));
            }
            return v;
        }


        /**
         * 指定选中pos
         */
        public void setSeclection(int p) {
            // Only records the index. The caller must call notifyDataSetChanged for the grid to
            // redraw.
            clickTemp = p;
        }
    }

    /**
     * 1是微信2是支付宝
     */
    int paytype = 1;


    /**
     * 选择支付宝
     */
    public void chooseAlipay() {
        // Sets paytype to 2, dims the wechat row, highlights the ali row, and shows only the ali
        // check mark. chooseWeixin applies the mirror image of these styles.
        paytype = 2;
        llt_wx.setBackgroundResource(AFResourceUtil.getDrawableId(act, "edtihui_bg"));
        int color1 = act.getResources().getColor(AFResourceUtil.getColorId(act, "edit_hint"));
        tv_wx.setTextColor(color1);

        llt_ali.setBackgroundResource(AFResourceUtil.getDrawableId(act, "edti_bg"));
        int color2 = act.getResources().getColor(AFResourceUtil.getColorId(act, "ali_tv"));
        tv_ali.setTextColor(color2);

        iv_wx_check.setVisibility(View.GONE);
        iv_ali_check.setVisibility(View.VISIBLE);
    }

    public void chooseWeixin() {
        // Sets paytype to 1 and swaps the row styles and check marks the other way round from
        // chooseAlipay.
        paytype = 1;
        llt_wx.setBackgroundResource(AFResourceUtil.getDrawableId(act, "edti_bg"));
        int color2 = act.getResources().getColor(AFResourceUtil.getColorId(act, "wx_tv"));
        tv_wx.setTextColor(color2);

        llt_ali.setBackgroundResource(AFResourceUtil.getDrawableId(act, "edtihui_bg"));
        int color1 = act.getResources().getColor(AFResourceUtil.getColorId(act, "edit_hint"));
        tv_ali.setTextColor(color1);

        iv_wx_check.setVisibility(View.VISIBLE);
        iv_ali_check.setVisibility(View.GONE);
    }

    private void toCreateOrder(OrderInfo mOrderInfo) {
        // Posts the order body from DataInterface.createOrderFmoney to the deposit endpoint.
        // onSuccess handles the reply JSON, and onError shows the server message as a toast.
        String url = DataInterface.getOrderApi("api/deposit");
        NewThread thread = new NewThread();
        thread.excute4Post(act, url, new ForResult() {
            @Override
            public void beginOnNetWork(String url) {
            }

            @Override
            public void onSuccess(String msg, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The three type checks below run one after another. A type that matches none
                    // of them causes no action.
                    String type = json.optString("type");
                    LogUtil.d("type==", "type");
                    //微信h5支付
                    if (type.equals("wechat_h5")) {
                        String mweb_url = json.optString("mweb_url");
                        if (TextUtils.isEmpty(mweb_url)) {
                            String pay_url = json.optString("pay_url");
                            if (pay_url.startsWith("weixin://")) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(pay_url);
                                    intent.setData(content_url);
                                    // startActivityForResult throws ActivityNotFoundException when
                                    // no app handles the scheme; the catch turns that into a toast
                                    // asking the user to install the client.
                                    act.startActivityForResult(intent, 8001);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToats("请检查是否已安装微信客户端");
                                }
                            }
                        } else {
                            String reference = json.optString("reference");
                            Intent intent = new Intent(act, MyPayActivity.class);
                            intent.putExtra("url", mweb_url);
                            intent.putExtra("reference", reference);
                            intent.putExtra("type", type);
                            act.startActivityForResult(intent, 8001);
                        }
                    }
                    //支付宝h5支付
                    if (type.equals("ali_h5")) {
                        String result1 = json.optString("result");
                        if (type.equals("ali_h5")) {
                            if (TextUtils.isEmpty(result1)) {
                                String pay_url = json.optString("pay_url");
                                if (pay_url.startsWith("alipays://")) {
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
                                Intent intent = new Intent(act, MyPayActivity.class);
                                intent.putExtra("url", result1);
                                intent.putExtra("type", type);
                                act.startActivityForResult(intent, 8001);
                            }
                        }
                    }
                    if (type.equals("ali_app")) {
                        // For ali_app, result is the order string passed to PayTask.pay. Because
                        // pay blocks until the payment flow ends, it runs on a new thread, and its
                        // result string is handed to handler as the "data" bundle entry with what
                        // set to SDK_PAY_FLAG.
                        String result1 = json.optString("result");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PayTask alipay = new PayTask(act);
                                    String result = alipay.pay(result1, true);
                                    Message msg = handler.obtainMessage();
                                    msg.what = SDK_PAY_FLAG;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("data", result);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // 启动线程
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the user gets no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String msg) {
                showToats(msg);
            }
        }, DataInterface.createOrderFmoney(act, mOrderInfo));

    }

    /**
     * Value of Message.what that marks a result coming from the PayTask thread.
     */
    public static final int SDK_PAY_FLAG = 1;

    private class MyHandler extends Handler {

        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the "data" string put in the bundle by the PayTask thread before it switches
            // on msg.what.
            Bundle bundle = msg.getData();
            String data = bundle.getString("data");
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    break;
                default:
                    break;
            }
        }
    }

}
