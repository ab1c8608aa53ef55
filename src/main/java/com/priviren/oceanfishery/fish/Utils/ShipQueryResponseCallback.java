/*
 * Handles the range ship query response for request code 14 and ignores other codes. It parses the
 * JSON into Ship_ with Gson and branches on CODE. An empty code or 10020 shows a re-login toast
 * and blanks the stored credentials and VIP time. A code of "1" stores the ship list in MapUtil,
 * shows the total and draws the ship markers. Any other code clears the list and shows the server
 * message or a default text. Toasts and view changes go through main-looper handlers, while the
 * preference writes and the list assignment run on the calling thread.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.os.Handler;
import android.os.Looper;

import com.priviren.oceanfishery.fish.Model.Ship_;
import com.google.gson.Gson;

class ShipQueryResponseCallback implements OkHttpClientManager.JsonStringCallback{
    final MapUtil mapUtil;
    ShipQueryResponseCallback(MapUtil mapUtil){
        this.mapUtil = mapUtil;
    }

    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode == 14) {
            System.out.println("范围查询返回数据：" + response);
            Ship_ dao_shi_ = new Gson().fromJson(response, Ship_.class);
            String code = dao_shi_.getCODE();
            if (StringFacs.isEmpty(code)) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    UIUtil.showToast(mapUtil.context,"登录已失效，请重新登录");
                });
                SharedPreferencesUtil.saveData("password", "");
                SharedPreferencesUtil.saveData("account", "");
                SharedPreferencesUtil.saveData("userId", "");
                SharedPreferencesUtil.saveData("telephone", "");
                SharedPreferencesUtil.saveData("viptime", "");
                return;
            }
            if (code.equals("1")) {
                // The list is assigned before the posted block runs, so addShipMark reads the new
                // data.
                mapUtil.shipList = dao_shi_.getDATA().getData();
                Integer total = dao_shi_.getDATA().getTotal();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mapUtil.mainActivity.fanwei_num!=null){
                        mapUtil.mainActivity.fanwei_num.setText(total+"艘");
                    }
                    mapUtil.addShipMark();
                    // Name labels are added 500 ms after the markers, and only if the name switch
                    // is checked when the delay ends.
                    new Handler(Looper.getMainLooper()).postDelayed(()->{
                        if (mapUtil.mainActivity.sw_shipname_ctrl.isChecked()) {
                            mapUtil.addShipNameMark();
                        }
                    },500);
                });
            } else if (code.equals("10020")) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    UIUtil.showToast(mapUtil.context,"请重新登录");
                });
                SharedPreferencesUtil.saveData("password", "");
                SharedPreferencesUtil.saveData("account", "");
                SharedPreferencesUtil.saveData("userId", "");
                SharedPreferencesUtil.saveData("telephone", "");
                SharedPreferencesUtil.saveData("viptime", "");
            }  else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The clear happens on the main thread, so ships from an earlier success are
                    // dropped before the message appears.
                    mapUtil.shipList.clear();
                    String MSG = dao_shi_.getMSG();
                    if (StringFacs.isEmpty(MSG)) {
                        MSG = "暂无船位权限";
                    }
                    UIUtil.showToast(mapUtil.context,MSG);
                });
            }
        }
    }
}
