/*
 * Runs a registration screen with two forms, phone number plus SMS code and username plus
 * password, switched by toggling which LinearLayout is visible. Requesting a code calls
 * CaldaNiaSDK.startRequestSMS and starts a background countdown thread that posts ticks to
 * myHandler until the button is enabled again. Either form calls getRegister, whose listener
 * stores the credentials in AppConfig.tempMap on success. Results reach handler by what code: 3
 * and 20 show a message, and 4 shows it, sets AppConfig.isFirst and closes the screen. The channel
 * id sent with both requests is read from an asset file while the views are set up.
 */
package com.caldania.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.LoginMessage;
import com.caldania.model.Msg;
import com.caldania.sdk.CaldaNiaSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JqRegisterActivity extends JqBaseActivity implements View.OnClickListener {

    private ImageView mIgvback;
    private ImageView mIgvuserback;
    private TextView mTvuserregister;
    private LinearLayout mLlphoneregister;
    private LinearLayout mLluserregister;
    private TextView mTviphoneregister;
    private EditText mEdtiphone;
    private Button mButcode;
    private Button mBtphoneregister;
    private EditText mEdtcode;
    private Button mBtserregisterbt;
    private EditText mEduser;
    private EditText mEdpassword;
    private String phone;
    private String code;
    /**
     * Channel id sent with both the SMS request and the register request.
     */
    private String ver_id;
    private String user;
    private String password;
    private CheckBox mCbregister;
    private ApiAsyncTask mRegisterTask;
    private ApiAsyncTask mCodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(JqRegisterActivity.this, "jqphoneregister", "layout"));
        intView();
    }

    private void intView() {
        mIgvback = (ImageView) findViewById(AppConfig.resourceId(this, "jq_iphoneback", "id"));
        mIgvuserback = (ImageView) findViewById(AppConfig.resourceId(this, "jq_userback", "id"));
        mTvuserregister = (TextView) findViewById(AppConfig.resourceId(this, "jq_userregistertv", "id"));
        mLlphoneregister = (LinearLayout) findViewById(AppConfig.resourceId(this, "jq_phoneregisterl", "id"));
        mLluserregister = (LinearLayout) findViewById(AppConfig.resourceId(this, "jq_userregisterl", "id"));
        mTviphoneregister = (TextView) findViewById(AppConfig.resourceId(this, "jq_iphoneregister", "id"));
        mEduser = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_user", "id"));
        mEdpassword = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_password", "id"));
        mCbregister = (CheckBox) findViewById(AppConfig.resourceId(this, "register_checkbox", "id"));
        // A checked box shows the password as plain text; unchecking masks it again.
        mCbregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbregister.isChecked()) {
                    mEdpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mEdtiphone = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_iphone", "id"));
        mButcode = (Button) findViewById(AppConfig.resourceId(this, "jq_codebt", "id"));
        mButcode.setOnClickListener(this);
        mIgvback.setOnClickListener(this);
        mIgvuserback.setOnClickListener(this);
        mTvuserregister.setOnClickListener(this);
        mTviphoneregister.setOnClickListener(this);

        //获取渠道号
        Properties p = new Properties();
        // The channel id is read from the "agent" key of assets/caldania.properties. If loading
        // fails, ver_id stays null and is sent as it is.
        try {
            try (InputStream in = getAssets().open("caldania.properties")) {
                p.load(in);
            }
            ver_id = p.getProperty("agent");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBtphoneregister = (Button) findViewById(AppConfig.resourceId(this, "jq_phoneregister", "id"));
        mBtphoneregister.setOnClickListener(this);
        mEdtcode = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_cord", "id"));
        mBtserregisterbt = (Button) findViewById(AppConfig.resourceId(this, "jq_userregisterbt", "id"));
        mBtserregisterbt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id resolved by name on every click; the two
        // back icons both just finish.
        if (v.getId() == AppConfig.resourceId(this, "jq_iphoneback", "id")) {
            finish();
        } else if (v.getId() == AppConfig.resourceId(this, "jq_userback", "id")) {
            finish();
        } else if (v.getId() == AppConfig.resourceId(this, "jq_userregistertv", "id")) {
            // Shows the username form and hides the phone form; the next branch does the reverse.
            mLlphoneregister.setVisibility(View.GONE);
            mLluserregister.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppConfig.resourceId(this, "jq_iphoneregister", "id")) {
            mLlphoneregister.setVisibility(View.VISIBLE);
            mLluserregister.setVisibility(View.GONE);
        } else if (v.getId() == AppConfig.resourceId(this, "jq_codebt", "id")) {
            phone = mEdtiphone.getText().toString().trim();
            // An empty number only shows a toast; nothing is sent and no countdown starts.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(JqRegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else {
                getCode(phone);

                // flag must be true before the thread starts, because the loop exits as soon as it
                // reads false. The button is disabled so a second thread cannot be started while
                // one is counting.
                flag = true;
                mButcode.setClickable(false);
                mButcode.setText("发送60秒");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Posts one tick roughly every 900 ms. The first tick is immediate, so the
                        // 61 ticks from "60" down to 0 take about 54 seconds rather than 60.
                        while (flag) {
                            myHandler.sendEmptyMessage(666);
                            try {
                                Thread.sleep(900);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }

        } else if (v.getId() == AppConfig.resourceId(this, "jq_phoneregister", "id")) {
            phone = mEdtiphone.getText().toString().trim();
            code = mEdtcode.getText().toString().trim();
            // Phone sign-up sends the number as the username, an empty password and the SMS code
            // as verifycode.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(JqRegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(code)) {
                Toast.makeText(JqRegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
            } else {

                getRegister(phone, "", code, "");
            }
        } else if (v.getId() == AppConfig.resourceId(this, "jq_userregisterbt", "id")) {
            // Both fields are trimmed, so a password made only of spaces counts as empty.
            user = mEduser.getText().toString().trim();
            password = mEdpassword.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                Toast.makeText(JqRegisterActivity.this, "请输入账号", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(JqRegisterActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
            } else {

                // Username sign-up sends an empty verifycode.
                getRegister(user, password, "", "");
            }
        }

    }


    /**
     * Shared between the UI thread and the countdown thread: it is cleared by myHandler when the
     * count reaches zero and by onDestroy.
     */
    private boolean flag = true;

    /**
     * Counts ticks since the code was requested; it is reset to 0 when the countdown ends.
     */
    private int elapsedSeconds = 0;//计时器

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This ends the countdown thread, which would otherwise keep posting to this screen.
        flag = false;
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    // For example, the first tick has elapsedSeconds 0 and shows 60. The 61st tick
                    // has 60, so remaining is 0 and the button is restored.
                    int remaining = 60 - elapsedSeconds;
                    if (remaining == 0) {
                        mButcode.setClickable(true);
                        // Clearing flag here stops the thread after its current sleep.
                        flag = false;
                        mButcode.setTextColor(getResources().getColor(AppConfig.resourceId(JqRegisterActivity.this, "jqfont_white", "color")));
                        mButcode.setText("获取验证码");
                        elapsedSeconds = 0;
                    } else {
                        mButcode.setText("发送" + remaining + "秒");
                        elapsedSeconds++;
                    }
                    break;
            }
        }
    };

    /**
     * Type "1" is passed with the mobile number. A true result posts what 3 with the server
     * message, and a false or null result or an error posts what 20.
     */
    public void getCode(String mobile) {
        mCodeTask = CaldaNiaSDK.get().startRequestSMS(
                JqRegisterActivity.this,
                AppConfig.appId,
                AppConfig.appKey,
                ver_id,
                mobile,
                "1",
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            Msg msg = (Msg) t;
                            if (msg.getResult()) {
                                sendData(3, t, handler);
                            } else {
                                sendData(20, msg.getMsg(), handler);
                            }
                        } else {
                            sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                    }
                }
        );

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 3 carries the whole Msg from getCode, while what 20 carries a plain string.
                case 3:
                    Msg result = (Msg) msg.obj;
                    showMsg(result.getMsg());
                    break;
                case 20:
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                    break;
                // What 4 carries the LoginMessage from getRegister; AppConfig.isFirst is set
                // before the screen closes.
                case 4:
                    LoginMessage registermsg = (LoginMessage) msg.obj;
                    showMsg(registermsg.getMsg());
                    AppConfig.isFirst = true;
                    finish();
                    break;

            }


        }
    };


    /**
     * Registers either kind of account. The phone form passes (phone, "", code, "") and the
     * username form passes (user, password, "", ""), so visitor is always "" from this class.
     */
    public void getRegister(String username, String password, String verifycode, String visitor) {
        mRegisterTask = CaldaNiaSDK.get().startRegister(
                JqRegisterActivity.this,
                AppConfig.appId,
                AppConfig.appKey,
                ver_id,
                username,
                password,
                verifycode,
                visitor,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            LoginMessage obj = (LoginMessage) t;

                            // Only a true result stores credentials; a false one forwards the
                            // server message as what 20.
                            if (obj.getResult() == true) {
                                AppConfig.tempMap.put("user", username);
                                String passWord = password;
                                // For a phone sign-up the password is empty, so the SMS code is
                                // stored as the password; for example, code "1234" puts "1234"
                                // under "password".
                                if (TextUtils.isEmpty(password)) {
                                    passWord = verifycode;
                                }
                                AppConfig.tempMap.put("password", passWord);
                                sendData(4, t, handler);
                            } else {
                                sendData(20, obj.getMsg(), handler);
                            }
                        } else {
                            sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        // Unlike the other failure paths, this one appends the error code to the
                        // message text.
                        sendData(20, "网络连接失败，请检查您的网络连接!" + errCode, handler);
                    }
                }
        );
    }
}
