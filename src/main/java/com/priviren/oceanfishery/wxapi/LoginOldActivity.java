/*
 * Implements a login screen with two modes, SMS-code login and account/password login, switched by
 * tapping the check_login label. The login button reads the shared pnum field and the mode label,
 * then calls login (a Volley request through executeRequest) or pwdLogin (an OkHttp JSON request).
 * A successful response writes the token, password, pay flag and phone number to
 * SharedPreferencesUtil, then replaces this screen with MainActivity. countSeconds and
 * mCountHandler hold the state of the code-button countdown, and onDestroy clears that handler's
 * queued messages.
 */
package com.priviren.oceanfishery.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Activities.BaseActivity;
import com.priviren.oceanfishery.fish.Activities.MainActivity;
import com.priviren.oceanfishery.fish.Activities.PrivacActivity;
import com.priviren.oceanfishery.fish.Model.Result;
import com.priviren.oceanfishery.fish.Model.User;
import com.priviren.oceanfishery.fish.Utils.DESPlus;
import com.priviren.oceanfishery.fish.Utils.GetObjectRequest;
import com.priviren.oceanfishery.fish.Utils.OkHttpClientManager;
import com.priviren.oceanfishery.fish.Utils.ResponseListener;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.StringFacs;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.fish.Utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老版登录页面
 */
public class LoginOldActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login, btn_getyanzhengma1;
    private EditText et_puttel, et_pwd;
    private RelativeLayout rlbackMAfromAU;
    private EditText et_yanzhengma;
    private String verifyCode;
    private CheckBox yinsi_ch;
    private LinearLayout ll_pwd, LL_IDcode;
    private TextView check_login, yinsi_tv, yinsi_y_tv;
    /**
     * Countdown state for the code button: 60 means no countdown is running, any lower value means
     * one is in progress; the handler writes it and the code-button click reads it.
     */
    private int countSeconds = 60;
    //短信验证码倒计时Handler
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                countSeconds--;
                btn_getyanzhengma1.setBackgroundResource(R.drawable.grey);
                btn_getyanzhengma1.setText(countSeconds + "s后重试");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;//重置倒计时
                btn_getyanzhengma1.setText("请重新获取验证码");
                btn_getyanzhengma1.setBackgroundResource(R.drawable.getidcode);
            }
        }
    };
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so startCountBack can cast it back to Activity and call runOnUiThread.
        mContext = this;
        setContentView(R.layout.activity_login_old);
        // Order matters: initEvent and clickevent attach listeners to fields that initView fills,
        // and calling them first would dereference null views.
        initView();
        initEvent();
        clickevent();


    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    private void initView() {
        btn_login = findViewById(R.id.btn_login);
        btn_getyanzhengma1 = findViewById(R.id.btn_getyanzhengma1);
        rlbackMAfromAU = findViewById(R.id.rl_backMAfromAU);
        et_puttel = findViewById(R.id.et_puttel);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);

        check_login = findViewById(R.id.check_login);
        ll_pwd = findViewById(R.id.ll_pwd);
        LL_IDcode = findViewById(R.id.LL_IDcode);
        et_pwd = findViewById(R.id.et_pwd);
        yinsi_ch = findViewById(R.id.yinsi_ch);
        yinsi_tv = findViewById(R.id.yinsi_tv);
        // Both privacy links open the same PrivacActivity and differ only in the value left in the
        // app-wide MyApp.yinsiType ("0" here, "1" for yinsi_y_tv), which records which link was
        // tapped.
        yinsi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.yinsiType = "0";
                Intent intent = new Intent(LoginOldActivity.this, PrivacActivity.class);
                startActivity(intent);
            }
        });

        yinsi_y_tv = findViewById(R.id.yinsi_y_tv);
        yinsi_y_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.yinsiType = "1";
                Intent intent = new Intent(LoginOldActivity.this, PrivacActivity.class);
                startActivity(intent);

            }
        });
    }

    private void initEvent() {
        btn_login.setOnClickListener(this);
        btn_getyanzhengma1.setOnClickListener(this);
        check_login.setOnClickListener(this);
    }

    /**
     * Phone number or account last read from et_puttel, written by both the code button and the
     * login button.
     */
    String pnum = null;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_getyanzhengma1:
                // 本页面不发送验证码，只记录手机号
                if (countSeconds == 60) { //说明当前只有点击一次。
                    pnum = et_puttel.getText().toString();
                } else {
                    Toast.makeText(this, "不能重复发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.btn_login:
                pnum = et_puttel.getText().toString();

                // Nothing is sent until the privacy checkbox is ticked. The check_login label
                // names the mode a tap would switch to, so any label other than "短信验证码登录" means
                // SMS-code mode is active and the code field is read; that label means password
                // mode is active.
                if (!yinsi_ch.isChecked()) {
                    UIUtil.showToast(this, "请仔细阅读隐私政策后，再登录！");
                } else {
                    //如果采用验证码登录，由服务端校验验证码。
                    if (!check_login.getText().toString().equals("短信验证码登录")) {
                        verifyCode = et_yanzhengma.getText().toString();

                        login(pnum, verifyCode);
                    } else {//如果采用账号密码登录

                        String pwd = et_pwd.getText().toString();

                        pwdLogin(pnum, pwd);
                    }
                }
                break;
            // Flips the label together with which input block is shown (code block LL_IDcode or
            // password block ll_pwd) and the phone-field hint, so the label and the visible inputs
            // always agree with the branch taken in the login case.
            case R.id.check_login://登录切换
                if (check_login.getText().toString().equals("短信验证码登录")) {
                    et_puttel.setHint("请输入手机号");
                    check_login.setText("账号密码登录");
                    ll_pwd.setVisibility(View.GONE);
                    LL_IDcode.setVisibility(View.VISIBLE);
                } else {
                    et_puttel.setHint("请输入账号");
                    check_login.setText("短信验证码登录");
                    ll_pwd.setVisibility(View.VISIBLE);
                    LL_IDcode.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Password login: sends the account and the DES-encrypted password as query parameters and
     * handles three outcomes, a full login, a login that first asks for a missing phone number, or
     * an error toast.
     */
    private void pwdLogin(String mobile, String password) {

        String url = "";

        try {
            // DESPlus is built with a fixed key. If construction or encryption throws, the
            // exception is only printed and url stays the empty string it started as.
            DESPlus des = new DESPlus("1ss3");
            url = UrlUtil.hyyyUrl+"/app/login/psd?t=03&u=" + mobile + "&p=" + des.encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request id 32 is passed in and checked again in the callback, so a response carrying any
        // other id is ignored.
        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(32, url, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                if (32 == requestId) {
                    try {
                        String msg = response.getString("msg");
                        // Success is decided by the exact msg text "成功", not by a code. Every
                        // field below is read with getString, so a missing key throws
                        // JSONException and lands in the catch without any message to the user.
                        if (msg.equals("成功")) {
                            JSONObject object = response.getJSONObject("data");
                            User user = new User();
                            user.setUser_id(object.getString("user_id"));
                            user.setDisplay_name(object.getString("display_name"));
                            user.setReal_name(object.getString("real_name"));
                            user.setPassword(object.getString("password"));
                            user.setSex(object.getString("sex"));
                            user.setTelephone(object.getString("telephone"));
                            user.setAccount_no(object.getString("account_no"));
                            user.setOffices_id(object.getString("offices_id"));
                            user.setIspay(object.getString("ispay"));

                            // The user id doubles as the session token that is stored under
                            // "token" and sent to the update endpoint.
                            final String token = user.getUser_id();
                            String phone = user.getTelephone();
                            // An empty telephone means the account has no bound phone, so the
                            // dialog below collects one before login can finish. Any non-empty
                            // value logs in at once.
                            if (!phone.equals("")) {
                                SharedPreferencesUtil.saveData("token", token);
                                SharedPreferencesUtil.saveData("user_phone", user.getTelephone());
                                SharedPreferencesUtil.saveData("token", token);
                                SharedPreferencesUtil.saveData("password", user.getPassword());
                                SharedPreferencesUtil.saveData("ispay", user.getIspay());
                                SharedPreferencesUtil.saveData("companyname", user.getDisplay_name());
                                SharedPreferencesUtil.saveData("phonenumber", user.getTelephone());
                                Toast.makeText(LoginOldActivity.this, "欢迎您!", Toast.LENGTH_LONG).show();
                                Log.i("loginlog", "当前登录账号绑定的手机号：" + phone);

                                Intent i = new Intent(LoginOldActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();

                            } else {
                                //如果没绑定手机号则提示绑定
                                Log.i("loginlog", "当前登录账号未绑定手机号");
                                // The dialog holds one phone field; only the positive button is
                                // wired, and it captures token and user from this callback.
                                View view = LayoutInflater.from(LoginOldActivity.this).inflate(R.layout.updateuser_layout, null);
                                final EditText et_update_tel = view.findViewById(R.id.et_update_tel);

                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginOldActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setTitle("请完善用户信息")
                                        .setView(view);

                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // An empty entry shows a toast and does nothing else, so
                                        // no preferences are written and this screen stays open.
                                        if (et_update_tel.getText().toString().equals("")) {
                                            UIUtil.showToast(LoginOldActivity.this, "手机号不能为空");
                                        } else {
                                            String url = UrlUtil.hyyyUrl+"/app/user/updateUser?token=" + token + "&phoneNum=" + et_update_tel.getText().toString();
                                            // The update request (id 25) is fire-and-forget: its
                                            // reply is only logged, and the preferences and
                                            // navigation below run straight away with the typed
                                            // number, whatever the server later answers.
                                            OkHttpClientManager.getInstance().asyncJsonStringByURL(25, url, new OkHttpClientManager.JsonStringCallback() {
                                                @Override
                                                public void onResponse(int requestId, String response) {
                                                    if (requestId == 25) {
                                                        Log.i("loginlog", "修改用户信息成功：" + response);
                                                    }

                                                }
                                            });


                                            SharedPreferencesUtil.saveData("token", token);
                                            SharedPreferencesUtil.saveData("user_phone", et_update_tel.getText().toString());
                                            SharedPreferencesUtil.saveData("token", token);
                                            SharedPreferencesUtil.saveData("password", user.getPassword());
                                            SharedPreferencesUtil.saveData("ispay", user.getIspay());
                                            SharedPreferencesUtil.saveData("phonenumber", et_update_tel.getText().toString());
                                            SharedPreferencesUtil.saveData("companyname", user.getDisplay_name());
                                            Toast.makeText(LoginOldActivity.this, "欢迎您!", Toast.LENGTH_LONG).show();

                                            Intent intent = new Intent(LoginOldActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                });

                                builder.show();
                            }

                        } else {
                            // Code "3" carries a server message worth showing as is; every other
                            // failure shows the generic "验证失败！" toast.
                            if (response.getString("code").equals("3")) {
                                Toast.makeText(LoginOldActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginOldActivity.this, "验证失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON ends here: the trace is printed and the
                        // screen stays as it was.
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    /**
     * SMS-code login: sends phone and code through UrlUtil.url_login and parses the body as
     * Result<User> via the TypeToken. Any exception while building or queuing the request is only
     * printed.
     */
    public void login(String phone, String input) {
        try {
            executeRequest(new GetObjectRequest<>(UrlUtil.url_login(phone, input), VolleyUtil.getJsonRequestHeaders(), new TypeToken<Result<User>>() {
                    }.getType(),
                    new ResponseListener<Result<User>>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(LoginOldActivity.this, "验证失败！", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(Result<User> response) {
                            // Success needs both CODE "1" and a non-null DATA; a "1" without data
                            // falls through to the generic failure toast.
                            if (response.getCODE().equalsIgnoreCase("1") && response.getDATA() != null) {
                                User user = response.getDATA();
                                final String token = user.getUser_id();
                                final String password = user.getPassword();

                                SharedPreferencesUtil.saveData("token", token);
                                String ispay = user.getIspay();
                                // An empty or missing pay flag is stored as "0". The
                                // password-login path stores the server value without this
                                // default.
                                SharedPreferencesUtil.saveData("ispay", StringFacs.isEmpty(user.getIspay()) ? "0" : ispay);


                                SharedPreferencesUtil.saveData("token", token);

                                Log.e("GET_TOKEN", "当前Token已保存");


                                SharedPreferencesUtil.saveData("password", password);

                                Toast.makeText(LoginOldActivity.this, "欢迎您!", Toast.LENGTH_LONG).show();

                                // The phone number is re-read from the input field rather than
                                // taken from the server's user record, so it is whatever was typed
                                // at the time the response arrives.
                                SharedPreferencesUtil.saveData("phonenumber", et_puttel.getText().toString());//存手机号
                                Intent i = new Intent(LoginOldActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();

                            } else if (response.getCODE().equalsIgnoreCase("3")) {
                                // As in pwdLogin, code "3" shows the server's own message.
                                Toast.makeText(LoginOldActivity.this, response.getMSG(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LoginOldActivity.this, "验证失败！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //判断手机号的格式是否正确
    public static boolean isMobileNO(String mobiles) {
        // Matches exactly 11 digits: an allowed three-digit prefix followed by 8 more. For example
        // "13812345678" matches, while "15412345678" does not, because 154 is outside the 15 group
        // (150–153, 155–159). A null argument throws from matcher().
        Pattern p = Pattern
                .compile("^(13[0-9]|15([0-3]|[5-9])|14[579]|16[0-9]|17[135678]|18[0-9]|19[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }


    private void startCountBack() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_getyanzhengma1.setText("" + countSeconds);
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }


    private void clickevent() {
        // The back area goes to MainActivity and closes this screen, so it does not stay below in
        // the back stack.
        rlbackMAfromAU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginOldActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance is stored and then the screen closes
        // instead of reloading.
        setIntent(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown message so the handler does not update the button after the
        // activity is destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
