/*
 * Renders the app's map info windows and list adapters inside a Robolectric activity and compares
 * the texts, visibility and backgrounds they produce. Info windows read the marker's object, which
 * can be a PortInfo, a ShipHistoryLocation, a Map for a measurement, or a Bundle. The Bundle
 * carries a typhoon point under "obj" plus its number and names. Time texts follow the zone saved
 * through TimeZoneUtil, so the tests set it before each check. The list test also listens on the
 * default EventBus for typhoon selection posts.
 */
package com.priviren.oceanfishery.fish.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.AccountInfo;
import com.priviren.oceanfishery.fish.Model.PortInfo;
import com.priviren.oceanfishery.fish.Model.Ship;
import com.priviren.oceanfishery.fish.Model.ShipHistoryLocation;
import com.priviren.oceanfishery.fish.Model.TfData;
import com.priviren.oceanfishery.fish.Model.TfDataNew;
import com.priviren.oceanfishery.fish.Model.TileLayerConfig;
import com.priviren.oceanfishery.fish.Utils.TimeZoneUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapAdaptersTest {
    /**
     * One history point, written as lenient single-quoted JSON for Gson, shared by both typhoon
     * tests.
     */
    private static final String HIS = "{time:'2024-07-25T06:00:00',latitude:23.5,longitude:121.2,speed:38,power:13,"
            + "pressure:955,move_speed:20,move_dir:'西北',radius7:300,strong:'强台风'}";
    /**
     * Field initialisers run for each test instance, so every test gets a new activity and
     * adapter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final InfoWindowAdapter windows = new InfoWindowAdapter(activity);

    @Test
    public void infoWindowsForPortTrackTyphoonAndMeasureMarkers() {
        PortInfo port = new PortInfo();
        port.setPortName("Zhoushan");
        port.setPortLon(122.5086f);
        port.setPortLat(-30.25f);
        // Worked example: 122.5086° is 122° 30.516′, and 0.516′ × 60 ≈ 31″. The negative -30.25
        // becomes 30°15′0″ with S.
        assertEquals("Zhoushan 122°30′31″E 30°15′0″S", text(windows.getInfoWindow(marker(port)), R.id.tv_portname, R.id.tv_portlon, R.id.tv_portlat));

        ShipHistoryLocation point = new ShipHistoryLocation();
        point.setTIME(1714528800L); // 2024-05-01 02:00:00 UTC
        TimeZoneUtil.saveZoneId(-3);
        // With zone -3, 02:00 UTC becomes 23:00 on the previous day.
        assertEquals("2024-04-30 23:00:00", text(windows.getInfoWindow(marker(point)), R.id.tv_historytime));

        TimeZoneUtil.saveZoneId(8);
        View v = windows.getInfoWindow(marker(typhoon(new Gson().fromJson(HIS, TfDataNew.PointsBeanX.class))));
        // At zone 8, 06:00 UTC shows as hour 14 with the Beijing label. Position, speed in m/s and
        // power in 级 are formatted around the raw values.
        assertEquals("台风编号： 202403 GAEMI(格美) 2024-07-25 14（北京时间） 23.5N,121.2E 38 (m/s) 13级 西北",
                text(v, R.id.tfname, R.id.tv_tfbh, R.id.tv_cnname, R.id.tv_time, R.id.tv_weizhi, R.id.tv_speed, R.id.tv_movespeed, R.id.tv_movedir));

        Map<String, String> measure = new HashMap<>();
        measure.put("type", "1");
        measure.put("len", "12.3海里");
        // A measurement of type "1" with an empty fw shows only the length, and the second line is
        // hidden.
        measure.put("fw", "");
        v = windows.getInfoWindow(marker(measure));
        assertEquals("总长： 12.3海里", text(v, R.id.jd_tv, R.id.tv_portlon));
        assertEquals(View.GONE, v.findViewById(R.id.tv_portlat).getVisibility());

        // southern points are cyclones; the zone label follows the setting
        TimeZoneUtil.saveZoneId(-5);
        v = windows.getInfoWindow(marker(typhoon(new Gson().fromJson("{time:'2024-02-01T06:00:00',latitude:-12.5,longitude:130,sets:'中国'}",
                TfDataNew.PointsBeanX.ForecastBean.PointsBean.class))));
        // A negative latitude switches the label to 气旋, and a forecast point shows 预计时间. At zone
        // -5, 06:00 UTC becomes hour 01 with (UTC-5).
        assertEquals("气旋编号： 预计时间： 2024-02-01 01（UTC-5） 中国", text(v, R.id.tfname, R.id.timename, R.id.tv_time, R.id.tv_qijifengquan));
    }

    @Test
    public void typhoonInfoWindowShowsHistoryAndForecastPoints() {
        TfInfoWindowAdapter tf = new TfInfoWindowAdapter(activity);
        View v = tf.getInfoWindow(marker(typhoon(new Gson().fromJson(HIS, TfDataNew.PointsBeanX.class))));
        assertEquals("GAEMI(格美) 时间： 2024-07-25 06:00 955 (百帕) 20(km/h) 300(km)",
                text(v, R.id.tv_cnname, R.id.timename, R.id.tv_time, R.id.tv_qiya, R.id.tv_movespeed, R.id.tv_qijifengquan));
        // A forecast point with only a time: the empty Chinese name becomes 暂无名称, and the missing
        // move speed shows "--".
        Bundle b = typhoon(new Gson().fromJson("{time:'2024-07-26T06:00:00'}", TfDataNew.PointsBeanX.ForecastBean.PointsBean.class));
        b.putString("tfcname", "");
        assertEquals("GAEMI(暂无名称) 预计时间： --(km/h)", text(tf.getInfoWindow(marker(b)), R.id.tv_cnname, R.id.timename, R.id.tv_movespeed));
    }

    /**
     * Records each Map posted on the default EventBus as "type:tfbh", in posting order.
     */
    public static class Bus {
        final List<String> posts = new ArrayList<>();

        @Subscribe
        public void on(Map<String, String> map) {
            posts.add(map.get("type") + ":" + map.get("tfbh"));
        }
    }

    @Test
    public void listsFillTheirRowsAndReportTheirChoices() {
        List<TfData> typhoons = new ArrayList<>();
        // Six typhoons, one more than the adapter lets be loaded at once.
        for (int i = 0; i < 6; i++) {
            typhoons.add(new Gson().fromJson("{tfbh:'20240" + i + "',name:'格美',ename:'GAEMI',begin_time:'2024-07-20T08:00:00'}", TfData.class));
        }
        CustomAdapter typhoonAdapter = new CustomAdapter(activity, typhoons);
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        FrameLayout parent = new FrameLayout(activity);
        View[] rows = new View[6];
        // Clicking every row checks the first five, each posting tfbh with its number. The sixth
        // is refused with a toast and posts nothing.
        for (int i = 0; i < 6; i++) {
            rows[i] = typhoonAdapter.getView(i, null, parent);
            rows[i].performClick();
        }
        // Clicking row 0 again unchecks it, and the close_tfbh post carries a null tfbh.
        rows[0].performClick();
        EventBus.getDefault().unregister(bus);
        assertEquals("GAEMI （格美） 2024-07-20 08:00", text(rows[0], R.id.name_tv, R.id.ename_tv, R.id.gnbh_tv));
        assertEquals(Arrays.asList("tfbh:202400", "tfbh:202401", "tfbh:202402", "tfbh:202403", "tfbh:202404", "close_tfbh:null"), bus.posts);
        assertEquals("台风同时加载数量不能大于5！", ShadowToast.getTextOfLatestToast());
        // scrolling reuses the checked row of 202401 for 202405, which was refused
        assertFalse(((CheckBox) typhoonAdapter.getView(5, rows[1], parent).findViewById(R.id.check_box)).isChecked());

        long now = System.currentTimeMillis();
        // One ship last reported an hour ago and the other 30 hours ago.
        List<Ship> ships = Arrays.asList(ship("tuna", now - 3_600_000L), ship("squid", now - 30 * 3_600_000L));
        View offline = new ShipAdapter(activity, ships).getView(1, null, parent); // 30 h since its last report
        // The stale ship's row uses the offline shape; shadowOf gives the resource id the
        // background was created from.
        assertEquals(R.drawable.shape_bottom_radius_offline, shadowOf(offline.findViewById(R.id.ll_followList_item).getBackground()).getCreatedFromResId());
        // The helper derives the MMSI from the name length: "squid" has 5 letters, giving
        // 412000001.
        assertEquals("squid 412000001", text(new SearchResultAdapter(activity, ships).getView(1, null, parent), R.id.tv_item_shipName, R.id.tv_item_shipMMSI));

        AccountInfo[] chosen = new AccountInfo[1];
        RecyclerView accounts = new RecyclerView(activity);
        accounts.setLayoutManager(new LinearLayoutManager(activity));
        // The second account's display name is empty, so its row falls back to the real name.
        accounts.setAdapter(new AccountAdapter(Arrays.asList(account("lisi", "李四船长"), account("lisi_boat", "")), a -> chosen[0] = a));
        // A forced measure and layout make the RecyclerView create its rows without a window.
        layout(accounts);
        assertEquals("李四 账号：lisi_boat", text(accounts.getChildAt(1), R.id.tv_account_name, R.id.tv_account_no));
        accounts.getChildAt(1).performClick();
        assertEquals("lisi_boat", chosen[0].getAccountNo());
    }

    @Test
    public void layerRowsReportTheirInterfaceAndKeepTheirKindWhenRecycled() {
        List<String> seen = new ArrayList<>();
        List<Drawable> icons = Arrays.asList(new ColorDrawable(0xFF1E88E5), new ColorDrawable(0xFFD32F2F));
        // The first config is a single-switch layer with interface "wind". The second has two
        // sub-interfaces, shown as a radio group.
        List<TileLayerConfig> configs = new ArrayList<>(Arrays.asList(new TileLayerConfig("风场", R.mipmap.day16, "wind", new Date(), 3),
                new TileLayerConfig("海浪", R.mipmap.day03, icons, Arrays.asList("wave_h", "wave_p"), new Date(), null, null, null, "WAVE")));
        TileLayerConfigAdapter adapter = new TileLayerConfigAdapter(activity, configs,
                (button, checked) -> seen.add(button.getTag(R.id.tag_layer_interface) + "=" + checked));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        layout(list);
        ((Switch) list.getChildAt(0).findViewById(R.id.sw_layer_ctrl)).setChecked(true);
        RadioGroup group = list.getChildAt(1).findViewById(R.id.rg_layer_sub_list);
        group.getChildAt(1).performClick();
        // A second click on the same radio unchecks it, so a sub-layer can be switched off again.
        group.getChildAt(1).performClick();
        assertEquals(Arrays.asList("wind=true", "wave_p=true", "wave_p=false"), seen);

        // Reversing the list makes the ListView lay out recycled rows at swapped positions. The
        // asserts show each row still gets the layout of its own kind.
        Collections.reverse(configs);
        adapter.notifyDataSetChanged();
        layout(list);
        assertEquals(2, ((RadioGroup) list.getChildAt(0).findViewById(R.id.rg_layer_sub_list)).getChildCount());
        assertTrue(list.getChildAt(1).findViewById(R.id.sw_layer_ctrl) instanceof Switch);
    }

    /**
     * A fixed 480×800 layout gives the list real child views for getChildAt.
     */
    private static void layout(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Builds the Bundle the info window adapters read: the point under "obj", and number, Chinese
     * name and English name under tfbh, tfcname and tfename.
     */
    private static Bundle typhoon(java.io.Serializable point) {
        Bundle b = new Bundle();
        b.putSerializable("obj", point);
        b.putString("tfbh", "202403");
        b.putString("tfcname", "格美");
        b.putString("tfename", "GAEMI");
        return b;
    }

    private static Marker marker(Object obj) {
        Marker m = new Marker(null, new MarkerOptions().position(new LatLng(23.5, 121.2)), "m");
        m.setObject(obj);
        return m;
    }

    private static Ship ship(String name, long time) {
        Ship s = new Ship();
        s.setSHIPNAME(name);
        // "41200000" plus name length minus 4: "tuna" gives 412000000 and "squid" gives 412000001.
        s.setMMSI("41200000" + (name.length() - 4));
        s.setTIME(time);
        return s;
    }

    private static AccountInfo account(String no, String displayName) {
        AccountInfo a = new AccountInfo();
        a.setAccountNo(no);
        a.setRealName("李四");
        a.setDisplayName(displayName);
        return a;
    }

    /**
     * Joins the texts of the given TextViews with single spaces, in id order.
     */
    private static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }
}
