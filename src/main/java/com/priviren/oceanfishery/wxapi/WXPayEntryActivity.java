/*
 * Receives WeChat Pay results: onCreate and onNewIntent pass the launching intent to the SDK's
 * handleIntent, which reports back through onResp. onResp maps a PayResp error code into the
 * static lastPayResult, for other code to read after returning, shows a toast on cancel or
 * failure, and closes the page. A delayed handler task closes the page after 1.5 s if no response
 * has arrived, so an intent with nothing usable does not leave this page open.
 */
package com.priviren.oceanfishery.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

	private static final String TAG = "WXPayEntry";

	/** 微信返回：成功 */
	public static final int RESULT_SUCCESS = 1;
	/** 微信返回：取消 */
	public static final int RESULT_CANCEL  = 2;
	/** 微信返回：失败 */
	public static final int RESULT_FAIL    = 3;
	/** 尚未收到回调 */
	public static final int RESULT_NONE    = 0;

	/** 最近一次支付回调的结果 */
	public static volatile int lastPayResult = RESULT_NONE;

	/** 兜底：无有效 resp 时 1.5s 后关闭本页 */
	private static final long INVALID_INTENT_TIMEOUT_MS = 1500;

	/**
	 * Runs the timeout task; onResp and onDestroy both clear it.
	 */
	private final Handler handler = new Handler();
	private IWXAPI wxapi;
	/**
	 * Set by onResp. The timeout task checks it, since handleIntent may call onResp before the
	 * delayed task is posted, in which case removeCallbacksAndMessages has nothing to remove yet.
	 */
	private boolean respHandled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);

		wxapi = WXAPIFactory.createWXAPI(this, WXUtil.appId);
		wxapi.registerApp(WXUtil.appId);
		wxapi.handleIntent(getIntent(), this);

		handler.postDelayed(() -> {
			if (!respHandled && !isFinishing()) {
				Log.w(TAG, "未收到有效支付回调，关闭回调页");
				finish();
			}
		}, INVALID_INTENT_TIMEOUT_MS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (wxapi != null) {
            wxapi.handleIntent(intent, this);
        }
    }

	@Override
	public void onReq(BaseReq baseReq) {}

	@Override
	public void onResp(BaseResp resp) {
		// Set before the type check, so any response, payment or not, cancels the timeout and
		// closes the page; only a PayResp changes lastPayResult.
		respHandled = true;
		handler.removeCallbacksAndMessages(null);
		if (resp instanceof PayResp) {
			Log.i(TAG, "微信支付回调 errCode=" + resp.errCode + ", errStr=" + resp.errStr);
			// Success sets the result with no toast; lastPayResult is not reset anywhere in this
			// class, so it keeps the most recent outcome until the next callback.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				lastPayResult = RESULT_SUCCESS;
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				lastPayResult = RESULT_CANCEL;
				UIUtil.showToast(this, "已取消支付");
			} else {
				lastPayResult = RESULT_FAIL;
				UIUtil.showToast(this, "支付未完成，请重试");
			}
		}
		finish();
	}

    @Override
    protected void onDestroy() {
	    handler.removeCallbacksAndMessages(null);
	    super.onDestroy();
    }

}
