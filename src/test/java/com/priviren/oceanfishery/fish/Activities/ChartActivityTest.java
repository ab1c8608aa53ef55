/*
 * Robolectric tests of the forecast chart screen against the test server started in setUp. The
 * same data.json is also read here to work out the expected values. Each test opens the screen
 * with the extras the map sends and runs the main looper until the chart is added to rlChart. It
 * then draws the chart onto a bitmap canvas and reads back the texts and circles drawn. An
 * expected value is the mean of the four nodes of a layer's first grid cell.
 */
package com.priviren.oceanfishery.fish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.StubServer;
import com.priviren.oceanfishery.fish.UI.chart.ChartView;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {
    /**
     * The height limit given to measure. texts() treats y == CHART_HEIGHT - 2 as the label
     * baseline, so this value and the chart's label offset must agree.
     */
    private static final int CHART_HEIGHT = 240;
    /**
     * The JSON the server answers from. A test that edits it must restore it, because later tests
     * in the JVM use the same server.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        // start returns the one server already running after the first call, so each setUp only
        // fetches its data.
        data = StubServer.start().data();
    }

    /** Starts the screen as the map starts it, for the middle of the grid cell 120..125 E, 25..30 N. */
    private static ChartActivity open(String datatype, String name) {
        return open(datatype, name, 122.5);
    }

    private static ChartActivity open(String datatype, String name, double lon) {
        // stime is today in the default time zone; the first-label check in
        // forecastChartForEachLayer depends on this.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("datatype", datatype).putExtra("stime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .putExtra("lon", lon).putExtra("lat", 27.5).putExtra("unit", "u1").putExtra("name", name);
        // setup drives the activity through create, start and resume.
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        // The chart view is added only once the answer arrives, so a non-zero child count means
        // the request has finished.
        StubServer.waitFor(() -> activity.rlChart.getChildCount() > 0);
        return activity;
    }

    private static View chart(ChartActivity activity) {
        // The chart sits three levels down, as the first child at each level; a change to that
        // nesting breaks this path and the one in pointOutsideTheGridDrawsNoColumn.
        View chart = ((ViewGroup) ((ViewGroup) activity.rlChart.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertTrue(chart instanceof ChartView);
        return chart;
    }

    /** Draws the chart the screen shows and returns the canvas with what was drawn. */
    private static ShadowCanvas draw(ChartActivity activity) {
        View chart = chart(activity);
        // An unspecified width lets the chart take the width its columns need, while the height is
        // capped at CHART_HEIGHT.
        chart.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(CHART_HEIGHT, View.MeasureSpec.AT_MOST));
        chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
        // Robolectric's shadow canvas records the draw calls, which is what the tests read back
        // instead of pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getMeasuredWidth(), chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    /** Texts drawn at the baseline (the axis labels) or above it (the values), in drawing order. */
    private static List<String> texts(ShadowCanvas canvas, boolean labels) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent e = canvas.getDrawnTextEvent(i);
            // Sorts texts by their y position: with CHART_HEIGHT 240, text at y = 238 is a label
            // and any other y counts as a value.
            if ((e.y == CHART_HEIGHT - 2) == labels) {
                out.add(e.text);
            }
        }
        return out;
    }

    private JsonObject layer(String layerId) {
        for (JsonElement e : data.getAsJsonArray("layers")) {
            // Layers are matched by their id string, such as "7" or "599".
            if (e.getAsJsonObject().get("id").getAsString().equals(layerId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no layer " + layerId);
    }

    /** The layer's value in the middle of its first cell: the mean of the four corner nodes. */
    private double mean(String layerId, int step, int depth) {
        JsonObject layer = layer(layerId);
        // values is indexed by time step, then by depth for layers that have depths, then by row
        // and column.
        JsonArray grid = layer.getAsJsonArray("values").get(step).getAsJsonArray();
        if (layer.has("depths")) {
            grid = grid.get(depth).getAsJsonArray();
        }
        JsonArray row0 = grid.get(0).getAsJsonArray(), row1 = grid.get(1).getAsJsonArray();
        // Averages nodes [0][0], [0][1], [1][0] and [1][1]; for example nodes 1, 2, 3 and 4 give
        // 2.5.
        return (row0.get(0).getAsDouble() + row0.get(1).getAsDouble() + row1.get(0).getAsDouble() + row1.get(1).getAsDouble()) / 4;
    }

    @Test
    public void forecastChartForEachLayer() {
        // Each case gives the screen's datatype, the name shown in the title, and the id of the
        // data.json layer whose values are expected.
        String[][] cases = {{"prmsl", "气压", "7"}, {"wave", "海浪", "638"}, {"wind", "风", "3"},
                {"water_temp", "表温", "15"}, {"sf", "海流", "73"}, {"ssh", "海面高度", "16"}};
        for (String[] c : cases) {
            ChartActivity activity = open(c[0], c[1]);
            assertEquals(c[1] + "预报图", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
            assertEquals("单位：u1", ((TextView) activity.findViewById(R.id.txt_unit)).getText().toString());
            ShadowCanvas canvas = draw(activity);
            // three days in 6-hour steps, ends included, in time order
            List<String> values = texts(canvas, false);
            // 72 hours split into 6-hour steps is 12 intervals, which gives 13 points with both
            // ends included.
            assertEquals(c[0], 13, values.size());
            for (int k = 0; k < 13; k++) {
                // The tolerance allows for the chart printing the value as float text.
                assertEquals(c[0] + " step " + k, mean(c[2], k, 0), Float.parseFloat(values.get(k)), 1e-3);
            }
            // The first label is today's day of the month at 00 h, for example "17日00时".
            assertEquals(new SimpleDateFormat("dd").format(new Date()) + "日00时", texts(canvas, true).get(0));
            boolean arrows = c[0].equals("wind") || c[0].equals("sf");
            // Scalar layers draw two circles per column, 2 × 13 = 26, while wind and current draw
            // arrows and no circles.
            assertEquals(c[0], arrows ? 0 : 2 * 13, canvas.getCirclePaintHistoryCount());
        }
        ChartActivity wind = open("wind", "风");
        // the direction is interpolated too: (200 + 210 + 225 + 235) / 4
        assertEquals(217f, wind.rains.get(0).getAngle(), 0f);
        // Pressing the back area must finish the screen and leave MyApp.isLoad false.
        wind.findViewById(R.id.rl_backMAfromFB).performClick();
        assertTrue(wind.isFinishing());
        assertFalse(MyApp.isLoad);
    }

    @Test
    public void pointOutsideTheGridDrawsNoColumn() {
        // the server answers the layer's missing value there, which the screen leaves out
        ChartActivity activity = open("prmsl", "气压", 100.5);
        assertTrue(activity.rains.isEmpty());
        // With no values the column container is laid out with zero width.
        assertEquals(0, ((ViewGroup) ((ViewGroup) activity.rlChart.getChildAt(0)).getChildAt(0)).getChildAt(0).getWidth());
    }

    @Test
    public void verticalTemperatureProfileByDepth() {
        ChartActivity activity = open("water_temp", "海温垂向");
        assertEquals("海温垂向", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        ShadowCanvas canvas = draw(activity);
        // The labels are the six depths, in the layer's order.
        assertEquals(List.of("0", "10", "30", "50", "100", "200"), texts(canvas, true));
        List<String> values = texts(canvas, false);
        for (int d = 0; d < 6; d++) {
            // Uses time step 0 only, with one value per depth.
            assertEquals("depth " + d, mean("599", 0, d), Float.parseFloat(values.get(d)), 1e-3);
        }
        // Six depth columns with two circles each give 12.
        assertEquals(12, canvas.getCirclePaintHistoryCount());
    }

    @Test
    public void shallowPointWithOnlyTheSurfaceValueDrawsOneColumn() {
        // below the surface the cell has a missing node at every depth
        JsonObject layer = layer("599");
        // A deep copy is taken before any edit, so the finally block can put back the untouched
        // values for later tests.
        JsonArray saved = layer.getAsJsonArray("values").deepCopy();
        JsonArray depths = layer.getAsJsonArray("values").get(0).getAsJsonArray();
        for (int d = 1; d < depths.size(); d++) {
            // Sets node [0][0] of the first cell to -9999.0 at every depth below the surface; the
            // test expects each such depth to be dropped from the chart.
            depths.get(d).getAsJsonArray().get(0).getAsJsonArray().set(0, new JsonPrimitive(-9999.0));
        }
        try {
            ChartActivity activity = open("water_temp", "海温垂向");
            assertEquals(1, activity.rains.size());
            ShadowCanvas canvas = draw(activity);
            assertEquals(List.of("0"), texts(canvas, true));
            assertEquals(mean("599", 0, 0), Float.parseFloat(texts(canvas, false).get(0)), 1e-3);
        } finally {
            // Restores the data by replacing the whole edited array with the copy.
            layer.add("values", saved);
        }
    }

    @Test
    public void chartIsAsTallAsTheBoxItIsDrawnFor() {
        ChartActivity activity = open("wind", "风");
        // The height that rlChart's layout gives it.
        int box = activity.rlChart.getLayoutParams().height;
        // Measures exactly at both sizes, as a parent with fixed bounds would.
        activity.rlChart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(box, View.MeasureSpec.EXACTLY));
        assertEquals(box, chart(activity).getMeasuredHeight());
    }

    @Test
    public void errorPageOrEmptyAnswerDrawsAnEmptyChart() throws Exception {
        // a gateway in front of the server answers with its own error page, or with nothing
        String[] answer = new String[1];
        // Port 0 lets the system pick a free port.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(0), 0);
        gateway.createContext("/", ex -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, so the empty page arrives with no
            // content at all; both answers carry status 502.
            ex.sendResponseHeaders(502, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        String server = UrlUtil.hyyyUrl;
        // hyyyUrl is a mutable static, so this sends the screen's request to the gateway; the
        // finally block restores it so other tests reach the test server again.
        UrlUtil.hyyyUrl = "http://localhost:" + gateway.getAddress().getPort();
        try {
            // The HTML page cannot parse as JSON, and the empty answer has no body; each must
            // leave the chart empty.
            for (String page : new String[] {"<html><body><h1>502 Bad Gateway</h1></body></html>", ""}) {
                answer[0] = page;
                // An empty rains list means no column was built from the answer.
                assertTrue(open("wind", "风").rains.isEmpty());
            }
        } finally {
            UrlUtil.hyyyUrl = server;
            gateway.stop(0);
        }
    }
}
