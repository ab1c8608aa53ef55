/*
 * Starts a backend server on the port from stub.port (default 18080), then builds an Intent for
 * the app's launcher Activity or the named one and adds extras parsed from the extras property. It
 * drives that Activity through setup under Robolectric and keeps running the main looper for wait
 * seconds so queued work can finish. Afterwards it prints the visible texts of the Activity and of
 * any showing dialog, names the next started Activity and renders the screen to a PNG. putExtra,
 * printTexts and writePng are helpers that start calls in that order.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.Serializable;

import stubserver.BackendServer;

/**
 * The host's part, for trying the app by hand (README, "Start the app"): starts the stand-in
 * server, then under Robolectric the launcher Activity, or the Activity named by -Dactivity with
 * the extras given by -Dextras; waits -Dwait seconds for answers, prints the texts on screen and
 * writes the screen to -Dpng.
 * Extras: name=text, name:int=1, name:long=1, name:double=1.5, name:bool=true, or
 * name:com.example.SomeSerializable={json}; separated by ';'.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start(Integer.getInteger("stub.port", 18080), "stubs/server/data.json");
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // A leading dot is read as relative to the app's package, so
            // ".fish.Activities.MainActivity" names the full class.
            String cls = name.startsWith(".") ? "com.priviren.oceanfishery" + name : name;
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
        }
        // Splitting an empty property yields one empty element, and "a=1;;b=2" yields an empty
        // middle one, so empty pieces are skipped.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (!extra.isEmpty()) {
                putExtra(intent, extra);
            }
        }
        // The launcher and named paths converge on the Intent's component, so the class is always
        // looked up from it; setup() runs the Activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // With the default wait of 3 this is 3000 ms; each pass runs every task queued on the main
        // looper, then sleeps 50 ms so background answers can arrive and be posted.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 3);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (next != null) {
            System.out.println("== started " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
        }
        // The dialog is passed only while it is showing; otherwise null is passed and only the
        // Activity's window is drawn.
        writePng(root, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                System.getProperty("png", "target/screen.png"));
    }

    private static void putExtra(Intent intent, String extra) throws ClassNotFoundException {
        // The split is at the first '=', so a JSON value may itself contain '='; an extra without
        // '=' makes substring throw. For "count:int=5", key is "count:int", value "5", type "int"
        // and the final key "count".
        int eq = extra.indexOf('=');
        String key = extra.substring(0, eq);
        String value = extra.substring(eq + 1);
        int colon = key.indexOf(':');
        String type = colon < 0 ? "" : key.substring(colon + 1);
        key = colon < 0 ? key : key.substring(0, colon);
        switch (type) {
            case "": intent.putExtra(key, value); break;
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            case "double": intent.putExtra(key, Double.parseDouble(value)); break;
            case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            // Any other type is taken as a class name: Gson builds that class from the JSON value.
            // The cast throws if the class is not Serializable.
            default: intent.putExtra(key, (Serializable) new Gson().fromJson(value, Class.forName(type)));
        }
    }

    /**
     * Walks the tree depth first and skips a view and all its children unless it is VISIBLE.
     * Buttons are TextViews, so their labels print too; empty texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(View root, View dialog, String path) throws Exception {
        // Each side is at least 1 pixel so a view that was never laid out (size 0) still gets a
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // Centres the dialog over the root: a 1080×1920 root and an 800×400 dialog give an
            // offset of (140, 760).
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + path);
    }
}
