// Device stand-in: plays the phone (screen and touch) for the app, with Robolectric as its system.
// It starts the launcher, a deep link or an activity with extras, performs the user's actions,
// then prints what the screen shows and saves a screenshot. Run it through ./phone beside this file.
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    private static final String LAUNCHER = "com.zensavel.mobile.ABMainActivity";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** A screen started for a result: its caller and request code, which get its result when it finishes. */
    private final java.util.Map<Activity, ShadowActivity.IntentForResult> forResult = new java.util.HashMap<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        backend.BackendServer.start();
        // As Android does, the content providers that the app's manifest declares start with the app.
        android.content.pm.PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
        if (app.providers != null) for (android.content.pm.ProviderInfo provider : app.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        String start = System.getProperty("phone.start", "");
        String extras = System.getProperty("phone.extras", "");
        Intent intent;
        if (start.isEmpty() || start.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, start.isEmpty() ? null : Uri.parse(start));
            if (start.isEmpty()) intent.setAction(Intent.ACTION_MAIN);
            open(LAUNCHER, intent);
        } else {
            intent = new Intent();
            if (!extras.isEmpty()) intent.putExtras(bundle(new JSONObject(new String(Files.readAllBytes(Paths.get(extras))))));
            open(start, intent);
        }
        for (String action : System.getProperty("phone.actions", "").split("\n")) {
            if (action.isEmpty()) continue;
            System.out.println("> " + action);
            act(action);
        }
        settle();
        Activity top = top();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        for (String name : RuntimeEnvironment.getApplication().databaseList()) {
            if (!name.endsWith(".db")) continue;
            try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(name, 0, null);
                 Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
                while (tables.moveToNext()) {
                    try (Cursor rows = db.rawQuery("SELECT * FROM " + tables.getString(0), null)) {
                        System.out.println("== table " + name + "/" + tables.getString(0) + ": " + rows.getCount() + " rows");
                        while (rows.moveToNext()) System.out.println("   " + DatabaseUtils.dumpCurrentRowToString(rows).replaceAll("\\s+", " "));
                    }
                }
            }
        }
        if (top != null) {
            show(top, "");
            shot(top, System.getProperty("phone.shot", "phone.png"));
        }
    }

    private void open(String className, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        screens.add(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Lets posted work finish, drops finished screens and opens each activity the app started. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);  // the screen's next frames
            boolean changed = false;
            Iterator<ActivityController<? extends Activity>> it = screens.iterator();
            while (it.hasNext()) {
                ActivityController<? extends Activity> c = it.next();
                if (c.get().isFinishing()) { c.pause().stop().destroy(); it.remove(); changed = true; deliverResult(c.get()); }
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== started: " + next.getComponent().getClassName() + describe(next));
                Activity caller = top();
                ShadowActivity.IntentForResult request = caller == null ? null : Shadows.shadowOf(caller).getNextStartedActivityForResult();
                if (!clearTop(next)) open(next.getComponent().getClassName(), next);
                if (request != null && request.requestCode >= 0 && request.intent.filterEquals(next) && top() != caller) {
                    Shadows.shadowOf(top()).setCallingActivity(caller.getComponentName());
                    forResult.put(top(), request);
                    callers.put(top(), caller);
                }
                changed = true;
            } else if (next != null) {
                System.out.println("== started (no screen here): " + next + describe(next));
            }
            if (!changed && round > 2) return;
        }
    }

    /** A finished screen that was started for a result hands it to its caller. */
    private void deliverResult(Activity finished) {
        ShadowActivity.IntentForResult request = forResult.remove(finished);
        Activity caller = callers.remove(finished);
        if (request == null || caller.isFinishing()) return;
        ShadowActivity shadow = Shadows.shadowOf(finished);
        System.out.println("== result to " + caller.getClass().getName() + ": request " + request.requestCode + ", code " + shadow.getResultCode()
                + (shadow.getResultIntent() == null ? "" : describe(shadow.getResultIntent())));
        Shadows.shadowOf(caller).callOnActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** FLAG_ACTIVITY_CLEAR_TOP to a screen already open: the screens above it close and it comes back (with FLAG_ACTIVITY_SINGLE_TOP, given the intent). */
    private boolean clearTop(Intent next) {
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return false;
        for (ActivityController<? extends Activity> c : screens) {
            if (!c.get().getClass().getName().equals(next.getComponent().getClassName()) || c.get().isFinishing()) continue;
            for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(c) + 1, screens.size())) above.get().finish();
            System.out.println("== back to: " + next.getComponent().getClassName());
            // Without FLAG_ACTIVITY_SINGLE_TOP the open screen is kept as it is and gets no new
            // intent, whereas Android finishes a standard-mode activity and creates it anew.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) c.pause().newIntent(next).resume();
            return true;
        }
        return false;
    }

    /** The dialog showing over the screen, if any: the user's touches go to it. */
    private static View dialog(Activity top) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        return owner == top ? dialog.getWindow().getDecorView() : null;
    }

    private void act(String action) throws Exception {
        Activity top = top();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        actOn(top, action);
        if (ShadowToast.getLatestToast() != toast) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void actOn(Activity top, String action) throws Exception {
        if (action.equals("back")) {
            // Back always goes to the activity here, even while a dialog shows over it, whereas on
            // Android a showing dialog receives the back key first.
            top.onBackPressed();
        } else if (action.startsWith("tap:")) {
            // performClick runs the click listener even on a hidden or disabled view, and find
            // checks no visibility, whereas a real touch never reaches such a view.
            find(top, action.substring(4)).performClick();
        } else if (action.startsWith("scroll:")) {
            View view = find(top, action.substring(7));
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        } else if (action.startsWith("tapText:")) {
            View view = findText(dialog(top) != null ? dialog(top) : top.getWindow().getDecorView(), action.substring(8));
            if (view == null) throw new IllegalArgumentException("no view shows " + action.substring(8));
            view.performClick();
        } else if (action.startsWith("type:")) {
            String[] parts = action.substring(5).split("=", 2);
            ((TextView) find(top, parts[0])).setText(parts[1]);
        } else if (action.equals("offline")) {
            Shadows.shadowOf((android.net.ConnectivityManager) top.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        } else if (action.startsWith("account:")) {
            String[] f = action.substring(8).split(",", 4);
            com.google.android.gms.auth.api.signin.GoogleSignIn.setPhoneAccount(
                    new com.google.android.gms.auth.api.signin.GoogleSignInAccount(f[0], "token-" + f[0], f[1], f[2], f[3], null));
        } else if (action.startsWith("open:")) {
            Intent again = new Intent();
            String extras = System.getProperty("phone.extras", "");
            if (!extras.isEmpty()) again.putExtras(bundle(new JSONObject(new String(Files.readAllBytes(Paths.get(extras))))));
            open(action.substring(5), again);
        } else if (action.equals("show")) {
            show(top, "   ");
        } else if (action.startsWith("wait:")) {
            Thread.sleep(Long.parseLong(action.substring(5)));
        } else {
            throw new IllegalArgumentException("unknown action " + action + " (tap:ID, scroll:ID, tapText:TEXT, type:ID=TEXT, account:ID,EMAIL,GIVEN,FAMILY, open:CLASS, wait:MS, show, offline, back)");
        }
        settle();
    }

    /** The view with that id; ID#N is the N-th one (in a list's rows). */
    private static View find(Activity activity, String idName) {
        int nth = idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 1;
        int id = activity.getResources().getIdentifier(idName.replaceAll("#.*", ""), "id", activity.getPackageName());
        ArrayList<View> found = new ArrayList<>();
        if (id != 0) collect(dialog(activity) != null ? dialog(activity) : activity.getWindow().getDecorView(), id, found);
        View view = found.size() < nth ? null : found.get(nth - 1);
        if (view == null) throw new IllegalArgumentException("no view with id " + idName + " on this screen");
        return view;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** The first shown text view whose text starts with the given text. */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen's texts, then those of a dialog over it. */
    private static void show(Activity top, String indent) {
        print(top.getWindow().getDecorView(), indent);
        if (dialog(top) != null) {
            System.out.println(indent + "== dialog:");
            print(dialog(top), indent + "   ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isSelected() ? "* " : "") + ((TextView) view).getText());
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) System.out.println(indent + "! " + ((TextView) view).getError());
        if (view instanceof WebView) {
            System.out.println(indent + "[web] " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder();
        if (intent.getData() != null) out.append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) for (String key : extras.keySet()) out.append("\n   ").append(key).append(" = ").append(extras.get(key));
        return out.toString();
    }

    private static Bundle bundle(JSONObject json) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof JSONObject && ((JSONObject) value).has("@class")) {
                // {"@class": "android.os.Bundle", ...} is a bundle; another class is that object, read with Gson.
                JSONObject object = (JSONObject) value;
                String type = (String) object.remove("@class");
                if (type.equals("android.os.Bundle")) bundle.putBundle(key, bundle(object));
                else bundle.putSerializable(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(object.toString(), Class.forName(type)));
            }
            else bundle.putString(key, String.valueOf(value));
        }
        return bundle;
    }

    private static void shot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + path);
    }
}
