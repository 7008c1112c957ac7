/*
 * The start harness: plays the Android host's part for the app under Robolectric (no device
 * here). Not a test. It starts the backend stand-in, boots MyApplication and the launcher
 * MainActivity against it, prints what the screen shows, then runs the commands given in the
 * system property start.commands, separated by ";", printing the screen after each:
 *   tap WORD        click the view with that id name, or the one showing that text
 *   type ID TEXT    type TEXT into the view with that id name
 *   menu ID         choose an options-menu item of the top activity
 *   row N           click row N (from 0) of the list on screen
 *   back            press back on the top activity
 *   playing T|A|AL  tell the backend which song is playing (title|artist|album); "playing" alone: none
 *   notify [NO]     the payment provider tells the backend that order NO (or the last one) is paid
 *   restart         close every screen and start the launcher again, in the same install
 * Like the system, it starts the activities and services that the app asks for.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import backend.Backend;

import com.bravolio.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int toasts;

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println("! " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String url = Backend.start(0);
        System.setProperty("bravolio.api", url + "song/");
        System.setProperty("acrcloud.host", url.substring("http://".length(), url.length() - 1));
        System.out.println("backend stand-in at " + url);
        // The user grants what the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle();
        for (String line : System.getProperty("start.commands", "").split(";")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line.trim().split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void command(String[] w) throws Exception {
        Activity top = top();
        switch (w[0]) {
            case "tap":
                View view = find(w[1]);
                while (view != null && !view.isClickable()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view == null) throw new IllegalArgumentException("nothing to tap: " + w[1]);
                view.performClick();
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "menu":
                shadowOf(top).clickMenuItem(id(w[1]));
                break;
            case "row":
                RecyclerView list = null;
                for (View v : visible()) {
                    if (v instanceof RecyclerView) list = (RecyclerView) v;
                }
                list.findViewHolderForAdapterPosition(Integer.parseInt(w[1])).itemView.performClick();
                break;
            case "back":
                top.onBackPressed();
                break;
            case "playing":
                String[] song = (w.length > 1 ? line(w) : "").split("\\|");
                Backend.play(w.length > 1 ? song[0] : null, song.length > 1 ? song[1] : "", song.length > 2 ? song[2] : "");
                break;
            case "notify":
                String answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                        .url(System.getProperty("bravolio.api") + "pay_notify?out_trade_no="
                                + (w.length > 1 ? w[1] : Backend.lastOrder()) + "&trade_status=TRADE_SUCCESS")
                        .post(okhttp3.RequestBody.create(null, new byte[0])).build()).execute().body().string();
                System.out.println("backend: " + answer);
                break;
            case "restart":
                while (!screens.isEmpty()) {
                    screens.remove(screens.size() - 1).pause().stop().destroy();
                }
                open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private static String line(String[] w) {
        return w.length > 2 ? w[1] + " " + w[2] : w[1];
    }

    /** Lets the app's calls come back and does the system's part: starting what it asked for. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 40; i++) {
            // Time passes and the screen is drawn, as on a device, so scrolls and swipes run to
            // their end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View decor = top().getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null) {
                    System.out.println("(no app here answers " + intent.getAction() + ")");
                } else {
                    open(intent);
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
                services.put(intent.getComponent().getClassName(), service);
                service.create().startCommand(0, 1);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) service.destroy();
            }
            for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
                if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                    services.remove(e.getKey()).destroy();
                }
            }
            for (int s = screens.size() - 1; s >= 0; s--) {
                if (screens.get(s).get().isFinishing()) {
                    screens.remove(s).pause().stop().destroy();
                }
            }
            Thread.sleep(50);
        }
        print();
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private View find(String word) {
        int id = id(word);
        for (View v : visible()) {
            if ((id != 0 && v.getId() == id)
                    || (v instanceof TextView && word.equals(String.valueOf(((TextView) v).getText())))) {
                return v;
            }
        }
        throw new IllegalArgumentException("not on screen: " + word);
    }

    /** The views on screen: the showing dialogs first (latest on top), then the top activity. */
    private List<View> visible() {
        List<View> views = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Activity owner = dialogs.get(i).getOwnerActivity();
            if (dialogs.get(i).isShowing() && dialogs.lastIndexOf(dialogs.get(i)) == i && (owner == null || owner == top())) {
                collect(dialogs.get(i).getWindow().getDecorView(), views);
            }
        }
        collect(top().getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> out) {
        Rect rect = new Rect();
        if (!view.isShown() || (view.getWidth() > 0 && !view.getGlobalVisibleRect(rect))) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void print() {
        Activity top = top();
        System.out.println("== " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\" ==");
        for (View v : visible()) {
            String name = v.getId() > 0 && top.getPackageName().equals(v.getResources().getResourcePackageName(v.getId()))
                    ? v.getResources().getResourceEntryName(v.getId()) : null;
            if (v instanceof CompoundButton) {
                System.out.println((((CompoundButton) v).isChecked() ? "  [x] " : "  [ ] ") + name);
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0
                    && !String.valueOf(((TextView) v).getText()).equals(String.valueOf(top.getTitle()))) {
                System.out.println("  " + (name == null ? "" : name + ": ") + ((TextView) v).getText());
            } else if (name != null && !name.startsWith("action_") && !name.startsWith("decor_")) {
                System.out.println("  " + name);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
