/*
 * Sets up process-wide services when the app starts and shares them through static and instance
 * fields. onCreate first publishes the instance and application context, then initializes Volley,
 * LitePal, the HTTPCaller config and the crash handler, and starts a thread that builds the
 * DatabaseOperation. It ends by restoring any earlier privacy consent. That restore step and
 * onPrivacyPolicyAgreed both set privacyConsented before calling applyAmapPrivacyCompliance, which
 * does nothing without consent and makes its AMap SDK calls only until one attempt succeeds. The
 * remaining fields hold UI state that screens read and write directly: the chosen and own ship,
 * floating-window sizes and layout params, and a density snapshot.
 */
package com.priviren.oceanfishery;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.ansen.http.entity.HttpConfig;
import com.ansen.http.net.HTTPCaller;
import com.priviren.oceanfishery.fish.Model.Ship;
import com.priviren.oceanfishery.fish.Utils.CrashHandler;
import com.priviren.oceanfishery.fish.Utils.LogcatHelper;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.VolleyUtil;
import com.priviren.oceanfishery.fish.database.DatabaseHelper;
import com.priviren.oceanfishery.fish.database.DatabaseOperation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MyApp extends BaseApp {


    public static String gj_type = "-1";

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before
     * Application.onCreate has run.
     */
    private static MyApp app;

    public static MyApp getInstance() {
        return app;
    }

    //简单数据库操作
    public DatabaseOperation dbOperation;


    /**
     * Builds the DatabaseOperation lazily on first call. It is synchronized so the thread started
     * in onCreate and an early caller create only one. If construction throws, the error is
     * printed, null is returned, and the next call tries again.
     */
    public synchronized DatabaseOperation getDbOperation() {
        if (dbOperation == null) {
            try {
                dbOperation = new DatabaseOperation(DatabaseHelper.getInstance(MyApp.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dbOperation;
    }

    /**
     * Copied from BuildConfig.DEBUG when the class loads, so it is false in this release build
     * unless reassigned.
     */
    public static boolean isDebug = BuildConfig.DEBUG;

    public static boolean isLoad = true;
    public static boolean isShowDialog = true;
    public static boolean isP = false;

    public static String yinsiType = "0";
    public Ship chosenship;
    public Ship myship;
    private static Context mContext;
    public static Double shipSpeedAvg = 0d;


    public static Context getContext() {
        return mContext;
    }

    public boolean needFocusToLocation = false;

    public void setChosenship(Ship chosenship) {
        this.chosenship = chosenship;
    }

    private int window_x = 74;
    private int window_y = 1480;
    private int maxwindow_x = 120;
    private int maxwindow_y = 430;
    private List<Integer> mapviewWh = new ArrayList<>();


    public Ship getMyship() {
        return myship;
    }

    public void setMyship(Ship myship) {
        this.myship = myship;
    }


    /**
     * Density snapshot written by initOriginalDensity and read by resetContextConfiguration; each
     * value stays 0 until initOriginalDensity runs.
     */
    public static float ORIGINAL_DENSITY;
    public static int ORIGINAL_DENSITY_DPI;
    public static float ORIGINAL_SCALED_DENSITY;
    /**
     * While this is false, resetContextConfiguration returns its argument untouched.
     */
    private static boolean isInit = false;

    // ==================== 隐私合规相关字段 ====================
    /** 用户是否已同意隐私政策（静态标志位，控制高德SDK初始化时机） */
    public static volatile boolean privacyConsented = false;
    /** 高德隐私合规接口是否已调用 */
    private static volatile boolean amapPrivacyApplied = false;

    /**
     * Read with a default of true, so a missing value counts as a first launch with no recorded
     * consent.
     */
    private static final String KEY_FIRST_ENTER_APP = "isFirstEnterApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext and app must be set before the calls below, because getDbOperation, the logcat
        // helpers and the AMap privacy calls read them.
        mContext = getApplicationContext();
        app = this;
        VolleyUtil.initialize(mContext);
        LitePal.initialize(this);
        // Opens the database off the main thread so onCreate does not wait on DatabaseHelper;
        // getDbOperation's lock covers callers that arrive before this finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //这一行触发单例对象的实例化
                getDbOperation();
            }
        }).start();

        HttpConfig config = new HttpConfig();
        config.setAgent(true);
        // Debug output for HTTPCaller is switched on here whatever BuildConfig.DEBUG says.
        config.setDebug(true);
        config.setTagName("ansen");
        HTTPCaller.getInstance().setHttpConfig(config);

        CrashHandler.getInstance().init(getApplicationContext());

        // ==================== 隐私合规：根据之前存储的同意状态初始化 ====================
        restorePrivacyConsentIfAgreed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Records the current display metrics so resetContextConfiguration can later force them back
     * after a system display-size or font change.
     */
    private void initOriginalDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ORIGINAL_DENSITY = displayMetrics.density;
        ORIGINAL_DENSITY_DPI = displayMetrics.densityDpi;
        ORIGINAL_SCALED_DENSITY = displayMetrics.scaledDensity;
    }

    public static String getProcessName() {
        // From API 28 the framework supplies the name. Older versions read /proc/<pid>/cmdline,
        // whose first line is the name plus NUL padding that trim() strips, since trim removes
        // every char up to a space. Any failure, including an empty file making readLine return
        // null, yields "".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns a context whose density, screen dp size and fontScale 1 come from the snapshot, so
     * layouts ignore user display-size and font settings.
     */
    public static Context resetContextConfiguration(Context context) {
        if (!isInit){
            return context;
        }
        try {
            Resources resources = context.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.densityDpi = ORIGINAL_DENSITY_DPI;
            // Screen dp is pixels divided by the snapshot density, truncated: 1080 px at density
            // 2.75 gives 392.
            configuration.screenWidthDp = (int) (resources.getDisplayMetrics().widthPixels / ORIGINAL_DENSITY);
            configuration.screenHeightDp = (int) (resources.getDisplayMetrics().heightPixels / ORIGINAL_DENSITY);
            configuration.fontScale = 1f;
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            displayMetrics.density = ORIGINAL_DENSITY;
            displayMetrics.densityDpi = ORIGINAL_DENSITY_DPI;
            displayMetrics.scaledDensity = ORIGINAL_SCALED_DENSITY;
            // Both dpi axes are set to the density bucket value rather than the physical dpi.
            displayMetrics.xdpi = ORIGINAL_DENSITY_DPI;
            displayMetrics.ydpi = ORIGINAL_DENSITY_DPI;
            // From API 26 a new configuration context is returned. Earlier versions update the
            // given resources in place and return the same context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return context.createConfigurationContext(configuration);
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
                return context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public void setMapviewWh(List<Integer> mapviewWh) {
        this.mapviewWh = mapviewWh;
    }

    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    /**
     * Flags are reapplied on every call, and the same instance is returned each time. Touches
     * outside the window pass to windows behind it, and the window never takes key focus.
     */
    public WindowManager.LayoutParams getMywmParams() {
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return wmParams;
    }

    public void setWindow_x(int window_x) {
        this.window_x = window_x;
    }

    public void setWindow_y(int window_y) {
        this.window_y = window_y;
    }

    private WindowManager.LayoutParams maxwmParams = new WindowManager.LayoutParams();

    public int getMaxwindow_x() {
        return maxwindow_x;
    }

    public void setMaxwindow_x(int maxwindow_x) {
        this.maxwindow_x = maxwindow_x;
    }

    public int getMaxwindow_y() {
        return maxwindow_y;
    }

    public void setMaxwindow_y(int maxwindow_y) {
        this.maxwindow_y = maxwindow_y;
    }

    public WindowManager.LayoutParams getMymaxwmParams() {
        maxwmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return maxwmParams;
    }

    public static void startLogcatHelper() {
        // LogcatHelper gets mContext, so these helpers work only after onCreate has set it.
        LogcatHelper.getInstance(mContext).start();
    }

    public static void stopLogcatHelper() {
        LogcatHelper.getInstance(mContext).stop();
    }


    // ==================== 隐私合规方法 ====================

    /**
     * 应用高德SDK隐私合规接口
     * 这是高德合规要求：在SDK初始化之前必须调用，传入用户已同意隐私政策的状态
     */
    public static void applyAmapPrivacyCompliance() {
        // Consent is checked first so the SDK privacy calls are never made before the user agreed.
        if (!privacyConsented) {
            Log.w("PRIVACY", "[PRIVACY] 隐私政策未同意，禁止初始化高德SDK");
            return;
        }
        // The flag is set only after all four calls succeed, so a failed attempt is repeated on
        // the next call.
        if (amapPrivacyApplied) {
            return; // 已调用过，不重复调用
        }
        try {
            // 隐私合规接口：必须在初始化SDK之前调用
            MapsInitializer.updatePrivacyShow(mContext, true, true);
            MapsInitializer.updatePrivacyAgree(mContext, true);

            // 定位SDK隐私合规
            AMapLocationClient.updatePrivacyShow(mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(mContext, true);

            amapPrivacyApplied = true;
            Log.i("PRIVACY", "[PRIVACY] 高德SDK隐私合规接口已调用");
        } catch (Throwable e) {
            Log.e("PRIVACY", "[PRIVACY] 调用高德SDK隐私合规接口失败", e);
        }
    }

    /**
     * 从本地存储中恢复隐私同意状态
     * Application启动时调用，如果用户之前已同意则静默恢复
     */
    public static void restorePrivacyConsentIfAgreed() {
        if (privacyConsented) {
            return; // 已恢复过，不重复执行
        }
        // Assumes the stored value is a Boolean. If the key was never written, the default is true
        // and nothing is restored. If false was stored, consent is restored and the SDK calls are
        // made.
        boolean isFirstEnterApp = (Boolean) SharedPreferencesUtil.getData(KEY_FIRST_ENTER_APP, true);
        if (!isFirstEnterApp) {
            // 非首次进入，说明之前已同意过隐私政策，静默恢复状态
            privacyConsented = true;
            applyAmapPrivacyCompliance();
        }
    }

    /**
     * 用户同意隐私政策后调用
     * 初始化高德SDK
     */
    public static void onPrivacyPolicyAgreed() {
        // The flag must be set before the apply call, or that call returns early and does nothing.
        privacyConsented = true;
        applyAmapPrivacyCompliance();
    }
}
