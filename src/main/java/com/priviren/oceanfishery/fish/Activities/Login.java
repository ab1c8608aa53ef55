/*
 * Drives a login screen with two modes, account plus password or phone plus SMS code, switched by
 * a text view whose label names the mode not currently shown. Password login goes through
 * OkHttpClientManager with a JSON callback, while SMS login and code requests are Volley
 * GetObjectRequest objects passed to executeRequest. On success, both login paths store the user
 * id as the token along with the phone and pay flag in SharedPreferencesUtil, then open
 * MainActivity and finish. The field countSeconds and a Handler share a resend countdown in which
 * 60 means idle, and the phone text read on click is kept in pnum for the code request.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.Result;
import com.priviren.oceanfishery.fish.Model.User;
import com.priviren.oceanfishery.fish.Utils.GetObjectRequest;
import com.priviren.oceanfishery.fish.Utils.OkHttpClientManager;
import com.priviren.oceanfishery.fish.Utils.ResponseListener;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.StringFacs;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.fish.Utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener{

    private EditText et_pwd,et_puttel,et_yanzhengma;
    private LinearLayout ll_pwd,LL_IDcode;
    private TextView check_login;
    private Button btn_login,btn_getyanzhengma1;
    private RelativeLayout rlbackMAfromAU;//返回
    private Context mContext;
    /**
     * Remaining seconds of the resend countdown. 60 doubles as the idle value, so a new code may
     * be requested only while it equals 60, and the handler resets it to 60 when the count ends.
     */
    private int countSeconds=60;
    /**
     * Phone or account text captured on click. requestVerifyCode reads this field, so it must be
     * assigned before getMobiile runs.
     */
    String pnum=null;
    String verifyCode=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.login);
        // initView must run before initEvent and clickevent, because both attach listeners to the
        // views it looks up.
        initView();
        initEvent();
        clickevent();
    }

    private void initView() {
        btn_login = findViewById(R.id.btn_login);
        btn_getyanzhengma1 = findViewById(R.id.btn_getyanzhengma1);
        rlbackMAfromAU=findViewById(R.id.rl_backMAfromAU);
        et_puttel = findViewById(R.id.et_puttel);// 手机号
        et_yanzhengma = findViewById(R.id.et_yanzhengma);// 验证码
        check_login = findViewById(R.id.check_login);
        ll_pwd = findViewById(R.id.ll_pwd);
        LL_IDcode = findViewById(R.id.LL_IDcode);
        et_pwd = findViewById(R.id.et_pwd);
    }

    private void initEvent() {
        btn_login.setOnClickListener(this);
        btn_getyanzhengma1.setOnClickListener(this);
        check_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:
                pnum = et_puttel.getText().toString();
                // The toggle label names the mode the user can switch to. Any label other than the
                // SMS one therefore means the code panel is showing and the code field is sent;
                // with the SMS label showing, the password panel is visible and the password path
                // runs.
                if (!check_login.getText().toString().equals("短信验证码登录")) {
                    verifyCode = et_yanzhengma.getText().toString();
                    login(pnum,verifyCode);
                    break;
                }
                String password = et_pwd.getText().toString();
                pwdLogin(pnum, password);
                break;
            case R.id.btn_getyanzhengma1:
                // A value below 60 means a countdown is in progress, so a second request is
                // refused with a toast.
                if (countSeconds==60){
                    pnum = et_puttel.getText().toString();
                    getMobiile(pnum);
                }else {
                    Toast.makeText(this,"不能重复发送验证码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.check_login:
                // Flips the label and the visible panel together, keeping the label equal to the
                // hidden mode, which the login branch above relies on.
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
        }

    }

    private void pwdLogin(final String phone, final String password) {
        // Account and password are percent-encoded with Uri.encode, so an & or a space inside them
        // cannot split the query parameters.
        String url = UrlUtil.hyyyUrl+"/app/login/psd?t=03&u=" + Uri.encode(phone) + "&p=" + Uri.encode(password);
        // Request code 32 is echoed back to the callback, which ignores responses carrying any
        // other code.
        OkHttpClientManager.getInstance().asyncJsonObjectByUrl(32, url, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestCode, JSONObject jsonObject) {
                if(32 == requestCode){
                    try {
                        String msg = jsonObject.getString("msg");
                        // Only a msg exactly equal to the success text counts; any other message
                        // shows the failure toast.
                        if (msg.equals("成功")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            User user = new User();
                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below. A response lacking any of these fields therefore
                            // only prints a stack trace, and the screen stays as it is.
                            user.setUser_id(object.getString("user_id"));
                            user.setDisplay_name(object.getString("display_name"));
                            user.setReal_name(object.getString("real_name"));
                            user.setPassword(object.getString("password"));
                            user.setSex(object.getString("sex"));
                            user.setTelephone(object.getString("telephone"));
                            user.setAccount_no(object.getString("account_no"));
                            user.setOffices_id(object.getString("offices_id"));
                            user.setIspay(object.getString("ispay"));

                            final String token = user.getUser_id();
                            String phonenumber = user.getTelephone();
                            // A non-empty bound phone logs in at once; an empty one first asks for
                            // a number in a dialog.
                            if (!phonenumber.equals("")) {
                                SharedPreferencesUtil.saveData("token", token);
                                SharedPreferencesUtil.saveData("user_phone", user.getTelephone());
                                SharedPreferencesUtil.saveData("token", token);
                                SharedPreferencesUtil.saveData("ispay", user.getIspay());
                                SharedPreferencesUtil.saveData("companyname", user.getDisplay_name());
                                SharedPreferencesUtil.saveData("phonenumber", user.getTelephone());
                                Toast.makeText(Login.this, "欢迎您!", Toast.LENGTH_LONG).show();
                                Log.i("devtag","当前登录账号绑定的手机号："+phonenumber);
                                Intent intent = new Intent(Login.this, MainActivity.class);
                                startActivity(intent);
                                Login.this.finish();

                            } else {
                                Log.i("devtag","当前登录账号未绑定手机号");
                                //当前账号未绑定手机号，弹出对话框完善填写手机号
                                View view = LayoutInflater.from(Login.this).inflate(R.layout.updateuser_layout, null);
                                final EditText et_update_tel = view.findViewById(R.id.et_update_tel);
                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setTitle("请完善用户信息").setView(view);

                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An empty entry returns before any request or save, so
                                        // nothing is stored and MainActivity is not opened from
                                        // this click.
                                        if ((et_update_tel.getText().toString().equals(""))) {
                                            UIUtil.showToast(Login.this, "手机号不能为空");
                                            return;
                                        }
                                        // The user id serves as the token in this query, the typed
                                        // number is encoded, and request code 25 tags this call's
                                        // response.
                                        String updateuserinfo = UrlUtil.hyyyUrl +"/app/user/updateUser?token=" + token + "&phoneNum=" + Uri.encode(et_update_tel.getText().toString());
                                        OkHttpClientManager.getInstance().asyncJsonStringByURL(25, updateuserinfo, new OkHttpClientManager.JsonStringCallback() {
                                            @Override
                                            public void onResponse(int requestCode, String jsonstring) {
                                                if (requestCode == 25) {
                                                    Log.i("devtag","修改用户信息成功："+jsonstring);
                                                }
                                            }
                                        });

                                        // These saves and the navigation run immediately, without
                                        // waiting for the update request. Its response is only
                                        // logged, so the stored phone is the typed value whatever
                                        // the server answers.
                                        SharedPreferencesUtil.saveData("token", token);
                                        SharedPreferencesUtil.saveData("user_phone", et_update_tel.getText().toString());
                                        SharedPreferencesUtil.saveData("token", token);
                                        SharedPreferencesUtil.saveData("ispay", user.getIspay());
                                        SharedPreferencesUtil.saveData("phonenumber", et_update_tel.getText().toString());
                                        SharedPreferencesUtil.saveData("companyname", user.getDisplay_name());
                                        Toast.makeText(Login.this, "欢迎您!", Toast.LENGTH_LONG).show();
                                        final Intent intent = new Intent(Login.this, MainActivity.class);
                                        startActivity(intent);
                                        Login.this.finish();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            Toast.makeText(Login.this,"验证失败！",Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    //账号、短信验证码登录
    public void login(String username,String verifiCode){
        try {
            // TypeToken keeps the generic type Result<User> at runtime, so the request can parse
            // the body into that exact type.
            Type type = new TypeToken<Result<User>>(){}.getType();
            GetObjectRequest<Result<User>> request = new GetObjectRequest<Result<User>>(
                    UrlUtil.url_login(username,verifiCode), VolleyUtil.getJsonRequestHeaders(),type,new ResponseListener<Result<User>>(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Login.this,"验证失败！",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Result<User> response) {
                    // Success needs a CODE of 1, ignoring case, and a non-null DATA. Anything else
                    // shows the failure toast, as a Volley error does.
                    if(response.getCODE().equalsIgnoreCase("1") && response.getDATA()!=null){
                        User user = response.getDATA();
                        String token = user.getUser_id();
                        SharedPreferencesUtil.saveData("token",token);

                        String isZhiFu = user.getIspay();
                        // When StringFacs.isEmpty reports the pay flag empty, 0 is stored instead.
                        isZhiFu = StringFacs.isEmpty(user.getIspay()) ? "0" : isZhiFu;
                        SharedPreferencesUtil.saveData("ispay",isZhiFu);
                        SharedPreferencesUtil.saveData("token",token);
                        Toast.makeText(Login.this,"欢迎您!",Toast.LENGTH_LONG).show();
                        // The phone saved here is read from the input field when the response
                        // arrives, not taken from the username that was sent.
                        SharedPreferencesUtil.saveData("phonenumber",et_puttel.getText().toString());
                        final Intent intent = new Intent(Login.this, MainActivity.class);
                        startActivity(intent);
                        Login.this.finish();
                    }else{
                        Toast.makeText(Login.this,"验证失败！",Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Exceptions thrown while building or queueing the request are caught and only
            // printed.
            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 验证手机号，正确则请求验证码并开始倒计时
     */
    private void getMobiile(String phoneNumber) {
        // Checks run in order: empty first, then format. Only a number passing both triggers the
        // code request and the countdown, so failed input leaves countSeconds at 60 and the button
        // usable.
        if ("".equals(phoneNumber)) {
            Log.e("tag", "mobile=" + phoneNumber);
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("手机号码不能为空")
                    .setCancelable(true).show();
        } else if (!isMobileNO(phoneNumber)) {
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("请输入正确的手机号码")
                    .setCancelable(true).show();
        } else {
            Log.e("tag", "输入了正确的手机号");
            // The request reads pnum rather than the parameter; both hold the same text, because
            // onClick assigns pnum right before calling this method.
            requestVerifyCode();
            startCountBack();
        }

    }

    //请求获取验证码
    private void requestVerifyCode(){
        try {
            Type type = new TypeToken<Result<Object>>(){}.getType();
            GetObjectRequest<Result<Object>> request = new GetObjectRequest<Result<Object>>(
                    UrlUtil.url_getCkcode(pnum), VolleyUtil.getJsonRequestHeaders(),type,new ResponseListener<Result<Object>>(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Login.this,error.toString(),Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Result<Object> response) {
                    // The server's MSG text is shown as is, whatever the result; the countdown has
                    // already started either way.
                    Toast.makeText(Login.this,response.getMSG(),Toast.LENGTH_LONG).show();
                }
            });
            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证手机号码是否正确
     */
    public static boolean isMobileNO(String telphone) {
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
        // digits. For example, 13812345678 matches through 13[0-9] plus 12345678, while
        // 14012345678 fails because 14 must be followed by 5, 7 or 9.
        String regex = "^(13[0-9]|15([0-3]|[5-9])|14[579]|16[0-9]|17[135678]|18[0-9]|19[0-9])\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(telphone);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

//发送短信验证码倒计时

    private Handler mCountHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message takes one off the count and reschedules itself after 1000 ms. Starting
            // from 60, the first message shows 59s and the one at about 59 seconds shows 0s. The
            // next message resets the count to 60 and restores the button, so a new code is
            // allowed after about 60 seconds.
            if (countSeconds > 0) {
                --countSeconds;
                btn_getyanzhengma1.setBackgroundResource(R.drawable.grey);
                btn_getyanzhengma1.setText(countSeconds+"s后重试");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                btn_getyanzhengma1.setText("请重新获取验证码");
                btn_getyanzhengma1.setBackgroundResource(R.drawable.getidcode);
            }
        }
    };

    private void startCountBack() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                btn_getyanzhengma1.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    private void clickevent(){

        rlbackMAfromAU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back area opens MainActivity and finishes this screen, saving no login data
                // on this path.
                Intent intent = new Intent(Login.this, MainActivity.class);
                startActivity(intent);
                Login.this.finish();


            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending countdown messages stops the handler from rescheduling itself and
        // touching the button after the activity is destroyed.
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
