package arcg.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivia.arcg.LoginActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient;
import unnamed.BootstrapSync;

/**
 * Device stand-in and the start program: runs the app under Robolectric against the API
 * stand-in and plays a user's steps (touches, typing, the camera's scan, the GPS fix, the
 * network). Run: mvn -q test -Dtest=Device -Dsteps=FILE (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    public ApiServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The screens that asked for a result, by the request they made. */
    public final List<Object[]> forResult = new ArrayList<>();
    public Object[] pendingScan;
    public Object answeredPermission;
    public final StringBuilder out = new StringBuilder();

    @Test
    public void play() throws Exception {
        start();
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("steps")))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                System.out.println("> " + line.trim());
                System.out.print(step(line.trim()));
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the API stand-in (once) and launches the login screen. */
    public Device start() throws Exception {
        if (server == null) server = ApiServer.start(0);
        System.setProperty("arcg.api", "http://127.0.0.1:" + server.port());
        launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), null);
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Plays one step and returns what it printed. */
    public String step(String line) throws Exception {
        out.setLength(0);
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "type": {
                View v = field(find(p[1]));
                // The whole text is set in one setText call, whereas a user on a device types key
                // by key, so key listeners and the input method get no events here.
                if (v instanceof EditText) ((EditText) v).setText(p.length > 2 ? p[2] : "");
                else report("no field " + p[1]);
                break;
            }
            case "click": {
                // performClick calls the click listener directly with no touch events, so touch
                // listeners that a finger tap would reach on a device are not run.
                View v = find(p[1]);
                // A disabled control takes no touch, as on a device.
                if (v != null && v.isEnabled()) v.performClick();
                else if (v == null) report("no view " + p[1]);
                break;
            }
            case "click-text": {
                String text = line.substring(line.indexOf(' ') + 1).trim();
                int hash = text.matches(".*#\\d+") ? text.lastIndexOf('#') : -1, n = 1;
                if (hash >= 0) {
                    n = Integer.parseInt(text.substring(hash + 1));
                    text = text.substring(0, hash);
                }
                List<View> found = new ArrayList<>();
                for (View root : roots()) findText(root, text, found);
                View v = n > 0 && found.size() >= n ? found.get(n - 1) : null;
                while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                    if (v.getParent() instanceof android.widget.AdapterView) break;
                    v = (View) v.getParent();
                }
                if (v != null && v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else if (v != null) v.performClick();
                else report("no text " + text);
                break;
            }
            case "scan": {
                if (pendingScan == null) {
                    report("no scan pending");
                    break;
                }
                Intent data = null;
                if (p.length > 1) data = new Intent().putExtra("SCAN_RESULT", line.substring(5).trim());
                shadowOf((Activity) pendingScan[0]).receiveResult((Intent) pendingScan[1],
                        data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                pendingScan = null;
                break;
            }
            case "location": {
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(p[1]));
                    fix.setLongitude(Double.parseDouble(p[2]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(lm).setProviderEnabled(provider, true);
                    shadowOf(lm).setLastKnownLocation(provider, fix);
                    shadowOf(lm).simulateLocation(fix);
                }
                break;
            }
            case "grant":
            case "deny": {
                Activity a = current();
                ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
                if (req == null || req == answeredPermission) {
                    report("no permission request pending");
                    break;
                }
                int[] results = new int[req.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = p[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    if (p[0].equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions[i]);
                    else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(req.requestedPermissions[i]);
                }
                answeredPermission = req;
                // Calls onRequestPermissionsResult directly; no system permission dialog appears,
                // as it would on a device.
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
                break;
            }
            case "offline":
            case "online":
                server.setOffline(p[0].equals("offline"));
                break;
            case "back": {
                Dialog d = topDialog();
                if (d != null) d.dismiss();
                else if (current() != null) current().onBackPressed();
                break;
            }
            case "screen":
                out.append(screen());
                break;
            case "shot": {
                View decor = current().getWindow().getDecorView();
                Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bmp));
                try (FileOutputStream f = new FileOutputStream(p[1])) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
                }
                break;
            }
            default:
                report("unknown step: " + line);
        }
        settle();
        return out.toString();
    }

    void report(String s) {
        out.append("! ").append(s).append('\n');
    }

    /** The current activity and every visible TextView's id and text, dialogs included. */
    public String screen() {
        StringBuilder s = new StringBuilder("== " + (current() == null ? "(none)" : current().getClass().getSimpleName()) + "\n");
        for (View root : roots()) dump(root, s);
        return s.toString();
    }

    void dump(View v, StringBuilder s) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String id = v.getId() == View.NO_ID ? "-" : idName(v);
            if (t.getText().length() > 0) s.append("  ").append(id).append(": ").append(t.getText().toString().replace('\n', ' ')).append('\n');
            if (t.getError() != null) s.append("  ").append(id).append(" (error): ").append(t.getError()).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), s);
    }

    String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "-";
        }
    }

    Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** Showing dialogs first (newest first), then the current activity. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) roots.add(shown.get(i).getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** A shown view by id name; "name#n" picks the n-th shown one (1 first). */
    public View find(String name) {
        String[] nth = name.split("#");
        String pkg = name.startsWith("android:") ? "android" : RuntimeEnvironment.getApplication().getPackageName();
        String entry = nth[0].replaceFirst("^android:(id/)?", "").replaceFirst("^id/", "");
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(entry, "id", pkg);
        List<View> found = new ArrayList<>();
        for (View root : roots()) if (id != 0) findShown(root, id, found);
        int n = nth.length > 1 ? Integer.parseInt(nth[1]) : 1;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    void findShown(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findShown(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** Every shown view with that text, in order; "text#n" in a click-text step picks the n-th (1 first). */
    void findText(View v, String text, List<View> found) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findText(((ViewGroup) v).getChildAt(i), text, found);
    }

    /** The view itself if it is a field, else the first field inside it (a dialog's own field under "custom"). */
    View field(View v) {
        if (v instanceof EditText || !(v instanceof ViewGroup)) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = field(((ViewGroup) v).getChildAt(i));
            if (f instanceof EditText) return f;
        }
        return v;
    }

    void launch(Intent intent, Object[] origin) throws Exception {
        // Here FLAG_ACTIVITY_CLEAR_TASK alone clears the stack, while Android honours it only
        // together with FLAG_ACTIVITY_NEW_TASK.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        // The old top is stopped before the new screen is created; on Android only its onPause
        // comes first, and onStop follows the new screen's onResume.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (origin != null) forResult.add(new Object[]{c.get(), origin[0], origin[1]});
    }

    /** Runs the main looper and waits for the app's requests and background work until nothing moves, then follows new screens. */
    public void settle() throws Exception {
        for (int round = 0, quiet = 0; round < 400 && quiet < 4; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            BootstrapSync.executor.submit(() -> { }).get();
            LoginActivity.EXECUTOR.submit(() -> { }).get();
            boolean moved = followScreens();
            boolean busy = ApiClient.inFlight() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy || moved ? 0 : quiet + 1;
            if (busy) Thread.sleep(20);
            else Thread.sleep(10);
        }
    }

    boolean followScreens() throws Exception {
        boolean moved = false;
        Activity top = current();
        ShadowActivity.IntentForResult started;
        while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null) {
            moved = true;
            Intent intent = started.intent;
            String cls = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            // Only the app's own screens are built. The scanner activity never runs; it waits for
            // a scan step to return SCAN_RESULT or a cancel. Other intents, which a device would
            // hand to another app, are only noted in the output.
            if (cls.startsWith("com.cyvivia.arcg."))
                launch(intent, started.requestCode >= 0 ? new Object[]{top, intent} : null);
            else if (cls.contains("CaptureActivity")) pendingScan = new Object[]{top, intent};
            else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
                out.append("(opened outside the app: ").append(intent).append(")\n");
            top = current();
        }
        // Finished screens leave the stack; one that was opened for a result hands it back.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            moved = true;
            boolean wasTop = i == stack.size() - 1;
            // The finished screen is destroyed before the one below it restarts, whereas Android
            // restarts and resumes that one first and only then stops and destroys the finished
            // one.
            stack.remove(i).pause().stop().destroy();
            for (Object[] r : new ArrayList<>(forResult)) {
                if (r[0] != a) continue;
                forResult.remove(r);
                if (stack.contains(controllerOf((Activity) r[1])))
                    shadowOf((Activity) r[1]).receiveResult((Intent) r[2], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
        return moved;
    }

    ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }
}
