/*
 * Checks the invoice-title screen. Typing into the title field starts a search, and its matches
 * fill the company list as plain strings. Results are cached in shared preferences under a key
 * built from the typed text. Picking an entry reveals a detail panel with every field prefixed by
 * its label.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private static String text(InvoiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typedTitlesAreSearchedThenCachedAndAPickedCompanyShowsItsDetails() throws Exception {
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.et_invoice_title);
        ListView list = activity.findViewById(R.id.lv_invoice_company);

        title.setText("远洋渔业");
        // The search answers off the main thread, so the test waits for the three matches. Each
        // item is the company name, a newline, then the tax number and address.
        StubServer.waitFor(() -> list.getCount() == 3);
        assertEquals("舟山远洋渔业有限公司\n税号：91330900MA2A1B2C3D　地址：浙江省舟山市定海区海洋大道88号",
                list.getItemAtPosition(0));

        title.setText("远洋");
        // Sleeps half a second of real time and then drains the main looper, so any delayed search
        // work has run before the result is checked. A search with no matches writes no cache key
        // for that text.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
        assertFalse(SharedPreferencesUtil.contains("invoice_title_search_cache_远洋"));

        title.setText("远洋渔业");
        // There is no wait here: the three rows appear at once because this repeated text is
        // served from the cache written by the first search.
        assertEquals(3, list.getCount());

        assertEquals(View.GONE, activity.findViewById(R.id.ll_invoice_detail).getVisibility());
        // Selects position 1 with id 1, the second company, which fills and shows the detail
        // panel.
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_invoice_detail).getVisibility());
        assertEquals("抬头：宁波远洋渔业集团有限公司", text(activity, R.id.tv_invoice_name));
        assertEquals("税号：91330200MA2C4D5E6F", text(activity, R.id.tv_invoice_tax_no));
        assertEquals("地址：浙江省宁波市北仑区港口路66号", text(activity, R.id.tv_invoice_address));
        assertEquals("电话：0574-86881234", text(activity, R.id.tv_invoice_telephone));
        assertEquals("开户银行：中国建设银行宁波北仑支行", text(activity, R.id.tv_invoice_bank));
        assertEquals("银行账号：33150199501600001234", text(activity, R.id.tv_invoice_account));
    }
}
