/*
 * Catches crashes process-wide and also offers a separate upload of a log file. init must be
 * called with a Context before any crash. It stores that context, the crash folder path, the phone
 * number from the "LBSPhone" preferences, Build.BRAND and the version code, then installs the
 * singleton as the default handler. On a crash, uncaughtException calls handleException, which
 * fills the shared infos map with package and Build fields and posts the throwable's text through
 * OkHttpClientManager. uploadlog and post_file send the log as a multipart form over OkHttp,
 * stopping the logcat helper until the upload succeeds; saveSD writes infos to a file.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.priviren.oceanfishery.MyApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Installed as the process-wide default uncaught-exception handler by init. It reports the
 * throwable's text to the server and then hands off to the previously installed handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created at class load, so getInstance always returns this object and all the fields below
     * form one shared state.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    public static final String TAG = "Robin";
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    String path = "";
    String fileName = "";
    String deviceID = "";
    String phoneNum = "";
    String brand = "";
    int softversion = 0;
    /**
     * Filled by collectDeviceInfo and handleException and never cleared, so a later crash
     * overwrites the same keys; saveSD writes its string form.
     */
    private Map<String, String> infos = new HashMap<>();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The singleton keeps this context for the life of the process, and the report, upload and
     * save paths all read it, so init must run before any of them.
     */
    public void init(Context context) {
        this.mContext = context;
        this.path = this.mContext.getFilesDir().getAbsolutePath() + "/crash/";
        this.deviceID = "";
        // The previous handler must be read before this object replaces it. Read afterwards, it
        // would return this instance, and delegating to it would recurse; so would reading it in a
        // second init, which keeps the handler saved by the first.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Must follow the mContext assignment, because getLBSSharedPreferences reads the
        // preferences through it.
        this.phoneNum = getLBSSharedPreferences("PhoneNum");
        this.brand = Build.BRAND;
        try {
            this.softversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value stored under key in the private "LBSPhone" preferences, or "" when the key
     * is absent or the read throws.
     */
    public String getLBSSharedPreferences(String key) {
        String result = "";
        try {
            return this.mContext.getSharedPreferences("LBSPhone", Context.MODE_PRIVATE).getString(key, "");
        } catch (Exception e) {
            Log.e("LBS", "error in getLBSSharedPreferences:" + e.toString());
            return result;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, which goes straight to the
        // previous handler. Otherwise the 3000 ms sleep gives the asynchronous report time to go
        // out before the previous handler ends the process; without one this thread returns.
        if (handleException(ex) || this.mDefaultHandler == null) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            if (this.mDefaultHandler == null) return;
        }
        this.mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Sends only ex.toString(), which is the class name and message without a stack trace. The
     * fields gathered into infos are not part of the request, and appversion is the fixed text
     * "7.5.1" rather than softversion.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(this.mContext);
        this.infos.put("ex", ex.toString());
        String url = UrlUtil.saveCrashLog();
        Map<String, String> map = new HashMap<>();
        map.put("type", "app");
        map.put("content", ex.toString());
        map.put("appversion", "7.5.1");
        // Request code 51 tags this call for OkHttpClientManager. The empty callback ignores the
        // reply, and the method returns true as soon as the request is handed off.
        OkHttpClientManager.getInstance().sendComplexFormNew(51, url, map, new OkHttpClientManager.JsonObjectCallback() {
            @Override
            public void onResponse(int requestCode, JSONObject response) {
            }
        });
        return true;
    }

    /**
     * Looks for fish-<userId>-<MyDate.getFileName()>.log in fish_log on external storage when it
     * is mounted, else in the internal files directory; with no such file it only shows a toast.
     */
    private void uploadlog() {
        String userId = (String) SharedPreferencesUtil.getData("userId", "");
        String absolutePath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fish_log" : this.mContext.getFilesDir().getAbsolutePath() + File.separator + "fish_log";
        String logPath = absolutePath + "/fish-" + userId + "-" + MyDate.getFileName() + ".log";
        System.out.println("fileName:" + logPath);
        File file = new File(logPath);
        if (file.exists()) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            // post_file restarts logcat capture only in its success branch.
            MyApp.stopLogcatHelper();
            post_file(UrlUtil.uploadLog(), params, file);
            return;
        }
        UIUtil.showToast(this.mContext, "未查询到可上传文件");
    }

    /**
     * Adds the file, when given, as a text/plain part named "file", and each map entry as a text
     * part; String.valueOf turns a null value into "null". The call is enqueued, so this returns
     * before the upload ends.
     */
    public void post_file(String url, Map<String, Object> map, File file) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        }
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        // Uses a fresh client with a 5000 ms read timeout. The request is tagged with mContext,
        // and its callbacks run on an OkHttp worker thread.
        okHttpClient.newBuilder().readTimeout(5000L, TimeUnit.MILLISECONDS).build().newCall(new Request.Builder().url(url).post(builder.build()).tag(this.mContext).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Casey", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply logs its body and returns, so no toast appears and logcat
                // capture stays stopped.
                if (!response.isSuccessful()) {
                    String errorBody = response.body().string();
                    System.out.println("上传失败：" + errorBody);
                    Log.i("Casey", response.message() + " error : body " + errorBody);
                    return;
                }
                String body = response.body().string();
                // This callback runs on an OkHttp worker thread. Looper.prepare gives that thread
                // a message queue so the toast can be shown from it, and Looper.loop then runs
                // that queue until it quits once the short toast has been shown and hidden.
                Looper.prepare();
                UIUtil.showToast(CrashHandler.this.mContext, "日志文件上传成功");
                MyApp.startLogcatHelper();
                Log.i("Casey", response.message() + " , body " + body);
                Looper looper = Looper.myLooper();
                new Handler(looper).postDelayed(looper::quitSafely, 4000L);
                Looper.loop();
            }
        });
    }

    /**
     * Writes infos.toString() to fish_log/crash/<current millis>.txt, on external storage when it
     * is mounted, else in the internal files directory; write errors are only printed.
     */
    private void saveSD(String message) {
        System.out.println("闪退：" + this.infos.toString());
        String crashFileName = "crash/" + System.currentTimeMillis() + ".txt";
        String logDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fish_log" : this.mContext.getFilesDir().getAbsolutePath() + File.separator + "fish_log";
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        System.out.println("闪退文件");
        File crashFile = new File(logDir + "/" + crashFileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(crashFile);
            fileOutputStream.write(this.infos.toString().getBytes());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the version name ("null" when absent), version code, deviceid and phonenum, then one
     * entry per declared field of android.os.Build, keyed by field name.
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                this.infos.put("versionName", versionName);
                this.infos.put("versionCode", versionCode);
                this.infos.put("deviceid", this.deviceID);
                this.infos.put("phonenum", this.phoneNum);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                // get(null) reads static fields; a field that is not static or holds null throws,
                // the error is logged, and the loop moves on.
                this.infos.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }
}
