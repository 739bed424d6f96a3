/*
 * Shows an in-game recharge screen. It reads a PaymentInfo parcel from the starting Intent, asks
 * PayRequest for the list of pay channels, and fills a grid and summary labels when the reply
 * reaches handler under what 6. Tapping a channel sends a second PayRequest for that channel; a
 * what 8 reply opens JqpayWebActivity with the pay URL, and its result, or a what 9 or 17 reply,
 * is shown in a ResultDialog. Each way out of the screen posts "close" through callBack. The
 * floating JQSDK.icon is hidden while the screen exists and is shown again in onDestroy.
 */
package com.caldania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldania.pay.PayItemAdapter;
import com.caldania.common.JQSDK;
import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.model.PayConfig;
import com.caldania.model.PayData;
import com.caldania.model.PayMsg;
import com.caldania.model.PaymentInfo;
import com.caldania.sdk.PayRequest;
import com.caldania.view.ResultDialog;
import com.qq.e.track.GDTTracker;
import com.reyun.sdk.ReYunTrack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 内部充值页面
 */
public class JqPaymentActivity extends JqBaseActivity {

    /**
     * Parsed from the "jq_pay_info" extra in initData; most of the string fields below are copied
     * from it and then passed to each PayRequest.handleData call.
     */
    public PaymentInfo payInfo;
    public String appKey = "";
    public String agent = "";
    public String serverId = "";
    public String billNo = "";
    public String amount = "";
    public String extraInfo = "";
    public String subject = "";
    public String uid = "";
    public String isTest = "";
    public String oritation = "";
    public String pt = "";
    public String gudinjine = "";
    /**
     * Pay channels shown in the grid. It starts empty in initData and is replaced by the server
     * list in initConfigData, and the item click listener indexes into whichever list is current.
     */
    private List<PayData> mJqpaydataList;
    private PayItemAdapter mJqPaymethodAdapter;
    private ImageView mIvclose;
    private ImageView mJqback;
    private TextView mJqusername;
    private TextView mJqmoeny;
    private TextView mJqpingtai;
    private TextView mJqqq;
    private TextView mJihpone;
    private GridView mJqcardgrid;
    private ResultDialog nJqresultdialog;
    private String rolename;
    private String level;
    private String gameuid;
    private String roleid;
    private ApiAsyncTask mJqpaytask;
    private ApiAsyncTask mJqinittask;
    /**
     * Guards turnToActivity so only one JqpayWebActivity is started at a time; it becomes true
     * again only when a result with data comes back for request code 10.
     */
    private Boolean ispay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(JqPaymentActivity.this, "jqpay", "layout"));
        // initData must run before initView, because the adapter built there takes the empty list
        // that initData creates; requestHttp comes last so the grid is already set up when the
        // channel reply reaches handler.
        initData();
        initView();
        requestHttp();
    }

    private void initView() {
        // Hides the floating icon for the life of this screen; onDestroy reverses it.
        if (JQSDK.icon != null) {
            JQSDK.isShow = false;
            JQSDK.icon.setVisibility(View.GONE);
        }
        this.mJqback = (ImageView) findViewById(AppConfig.resourceId(this, "jq_backiv", "id"));
        this.mJqusername = (TextView) findViewById(AppConfig.resourceId(this, "jq_usernametv", "id"));
        this.mJqmoeny = (TextView) findViewById(AppConfig.resourceId(this, "jq_moneytv", "id"));
        this.mJqpingtai = (TextView) findViewById(AppConfig.resourceId(this, "jq_pingtaitv", "id"));
        this.mJqqq = (TextView) findViewById(AppConfig.resourceId(this, "jq_qqtv", "id"));
        this.mJihpone = (TextView) findViewById(AppConfig.resourceId(this, "jq_iphoentv", "id"));
        this.mJqcardgrid = (GridView) findViewById(AppConfig.resourceId(this, "jq_cardgrid", "id"));
        this.mIvclose = (ImageView) findViewById(AppConfig.resourceId(this, "jq_colseiv", "id"));

        mJqPaymethodAdapter = new PayItemAdapter(JqPaymentActivity.this, mJqpaydataList);
        mJqcardgrid.setAdapter(mJqPaymethodAdapter);
        mJqcardgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The position maps into mJqpaydataList, which initConfigData swaps together with
                // the adapter, so the tapped cell and the list entry stay aligned.
                PayData paData = mJqpaydataList.get(position);
                // Channel "platform" is paid with pay target "2" and every other channel with "5";
                // the paychar itself goes along as the channel name.
                if (paData.getPaychar().equals("platform")) {
                    requestpayHttp("2", "" + paData.getPaychar());
                } else {
                    requestpayHttp("5", "" + paData.getPaychar());
                }

                GDTTracker.logEvent(JqPaymentActivity.this, "MOBILEAPP_COST");
                // Maps the channel to a tracking label: for example, "deposit" and "credit" both
                // give "yeepay", and an unlisted channel keeps "FREE".
                String paymentType = "FREE";
                if (paData.getPaychar().equals("alipaywap")) {
                    paymentType = "alipay";
                } else if (paData.getPaychar().equals("wechat")) {
                    paymentType = "weixinpay";
                } else if (paData.getPaychar().equals("deposit")) {
                    paymentType = "yeepay";
                } else if (paData.getPaychar().equals("credit")) {
                    paymentType = "yeepay";
                }
                // ReYun tracking runs only when a key is configured; amount is parsed as a float
                // here, so "6.5" is reported as 6.5.
                if (!AppConfig.reyunkey.equals("")) {
                    ReYunTrack.setPaymentStart(billNo, paymentType, "RMB", Float.parseFloat(amount));
                }
            }

        });

        //充值界面返回
        mJqback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the back arrow and the close icon report "close" before finishing.
                callBack("close");
                finish();
            }
        });

        //关闭按钮
        mIvclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack("close");
                finish();
            }
        });

    }

    /**
     * 获取数据
     */
    public void initData() {
        // With no Intent, every field keeps its default and mJqpaydataList stays null.
        if (this.getIntent() != null) {
            payInfo = this.getIntent().getParcelableExtra("jq_pay_info");
            appId = payInfo.getAppid();
            appKey = payInfo.getAppKey();
            agent = payInfo.getAgent();
            serverId = payInfo.getServerid();
            billNo = payInfo.getBillno();
            amount = payInfo.getAmount();
            extraInfo = payInfo.getExtrainfo();
            subject = payInfo.getSubject();
            uid = payInfo.getUid();
            // pt is always "0" here and is not taken from payInfo.
            pt = "0";
            // A null or empty uid in the order falls back to AppConfig.uid.
            if (uid == null || uid.equals("")) {
                uid = AppConfig.uid;
            }
            isTest = payInfo.getIstest();
            //额外接入参数
            rolename = payInfo.getRolename();
            level = payInfo.getRolelevel();
            roleid = payInfo.getRoleid();

            mJqpaydataList = new ArrayList<>();

        }
    }

    /**
     * 请求Http
     */
    private void requestHttp() {
        //进入支付中心，发送请求，获取支付渠道列表
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, "1", "", serverId, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        // handleData is called first with the order fields, pay target "1" and an empty paychar,
        // then initRequest starts the channel-list request; its replies come back on handler.
        PayRequest.get().initRequest(mJqinittask);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 6 carries a PayConfig, 7 an error text, 8 a PayMsg with a pay URL, 9
            // a result text and 17 a PayMsg whose text is shown. Other codes are ignored.
            switch (msg.what) {
                case 6://支付初始化
                    PayConfig payConfig = (PayConfig) msg.obj;
                    initConfigData(payConfig);
                    break;
                case 7://错误
                    String textmsg = (String) msg.obj;
                    showMsg(textmsg);
                    // The game is told "close" on JQSDK.handler before the screen finishes.
                    callBack("close");
                    finish();
                    break;
                case 8:
                    PayMsg payMsg = (PayMsg) msg.obj;
                    // Request code 10 is the one onActivityResult checks for.
                    turnToActivity(10, payMsg.getPayUrl());
                    break;

                case 9:
                    String textmsg2 = (String) msg.obj;
                    showResult(textmsg2);
                    break;
                case 17:
                    PayMsg payMsg2 = (PayMsg) msg.obj;
                    showResult(payMsg2.getMsg());
                    break;
            }
        }
    };

    /**
     * 初始化参数
     */
    public void initConfigData(PayConfig payConfig) {
        // Any exception, such as a non-numeric amount in the BigDecimal constructor, is swallowed.
        // The grid is already updated by then, but the labels from the failing step onward keep
        // their layout text.
        try {

            mJqpaydataList = payConfig.getPaylist();
            // A fresh adapter is built for the server list and set on the grid, replacing the
            // empty one from initView.
            mJqPaymethodAdapter = new PayItemAdapter(JqPaymentActivity.this, mJqpaydataList);
            mJqPaymethodAdapter.notifyDataSetChanged();
            mJqcardgrid.setAdapter(mJqPaymethodAdapter);

            // The shown amount is amount times rate; for example, amount "6" at rate 10 gives 60,
            // and "6.5" gives 65.
            mJqmoeny.setText(new BigDecimal(amount).multiply(BigDecimal.valueOf(payConfig.getRate())).stripTrailingZeros().toPlainString());

            mJqpingtai.setText("" + payConfig.getMoney());

            mJqqq.setText("" + AppConfig.initMap.get("qq"));

            mJihpone.setText(AppConfig.initMap.get("phone"));

            // The user label prefers AppConfig.userName and falls back to AppConfig.uid when that
            // is null or empty.
            String name = AppConfig.userName;
            if (name == null || name.equals("")) {
                name = AppConfig.uid;
            }
            mJqusername.setText("" + name);

        } catch (Exception e) {
        }
    }

    /**
     * 第三方
     */
    private void requestpayHttp(String paytarget, String paychar) {
        // Sends the same order fields as requestHttp, but with the chosen pay target and channel;
        // CenterToPayRequest then starts the request, and its reply is handled by handler.
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, paytarget, paychar, serverId, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);

        PayRequest.get().CenterToPayRequest(mJqpaytask);
    }

    public void turnToActivity(int name, String url) {
        // A second what 8 that arrives while ispay is false is ignored.
        if (ispay) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("type", name);
            intent.setClass(JqPaymentActivity.this, JqpayWebActivity.class);
            startActivityForResult(intent, name);
            ispay = false;
        }
    }

    /**
     * 展示结果
     */
    public void showResult(String text) {

        // The dialog is built only once. While nJqresultdialog is set, later calls with new text
        // show nothing.
        if (nJqresultdialog == null) {
            nJqresultdialog = new ResultDialog(JqPaymentActivity.this, getResources().getIdentifier("jq_MyDialog", "style", getPackageName()), text, new ResultDialog.ResultListener() {

                @Override
                public void onClick(String v) {
                    if (v.equals("close")) {

                        if (nJqresultdialog != null) {
                            nJqresultdialog.dismiss();
                        }
                        callBack("close");
                        finish();
                    }

                }
            });
            // Not cancelable, so a back press or an outside tap does not dismiss it.
            nJqresultdialog.setCancelable(false);
            nJqresultdialog.show();
        }


    }

    /**
     * 回调
     */
    public void callBack(String billo) {
        // Posts what 2 with the given text to JQSDK.handler; every caller in this class passes
        // "close".
        Message mssg = new Message();
        mssg.obj = billo;
        mssg.what = 2;
        JQSDK.handler.sendMessage(mssg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data leaves ispay false.
        if (data != null) {
            switch (requestCode) {
                case 10:
                    ispay = true;
                    showResult(data.getStringExtra("result"));
                    break;

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports "close" but still returns the default handling, so the base Activity
        // decides what the key does next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack("close");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the floating icon that initView hid.
        if (JQSDK.icon != null) {
            JQSDK.isShow = true;
            JQSDK.icon.setVisibility(View.VISIBLE);
        }
    }

}
