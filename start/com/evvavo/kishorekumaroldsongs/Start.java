/*
 * Drives the app through Robolectric from one JUnit test: the steps from the "steps" property run
 * in order, and after each, settle advances the main looper, opens each activity the app starts
 * and shows the screens it passes. The activities list serves as the back stack, with top() its
 * last entry; a showing dialog takes precedence over it for clicks, typing and back. show reports
 * only what is new since its previous call, keeping counts of toasts and log items seen and the
 * last notification printed, so it can be called whenever a screen is about to be left.
 */
package com.evvavo.kishorekumaroldsongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvavo.kishorekumaroldsongs.Presenters.FCM.FCMService;
import com.evvavo.kishorekumaroldsongs.Presenters.httputils.HttpService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

/**
 * The start: runs the app in Robolectric, its host, against the replacement server. Android's part
 * only: the application is created, the launcher activity launched with the launcher intent, the
 * main looper run, each activity the app starts followed, and each screen reached shown (its texts
 * printed, a PNG saved in target/screens). -Dsteps="step;step;..." then acts on the screens, one
 * step after another: click:TEXT (the view showing TEXT, or the row holding it), type:TEXT (into
 * the screen's text field), back, offline (first, before the launch), online, launch (the launcher
 * activity again), and, as the push service delivers them, push:TITLE|MESSAGE|CLICK_ACTION (a data
 * message whose picture is the server's thumbnail) and token:TOKEN (a new token).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened, oldest first; finishing ones are dropped only at the end of settle.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final File screensDir = new File("target/screens");
    /**
     * Counts the screens shown; used in the printed header and as the two-digit prefix of each PNG
     * name.
     */
    private int screens;
    /**
     * False from the moment an activity is opened until show has printed it, so settle can show a
     * screen before opening the next one.
     */
    private boolean topShown;
    /**
     * Toasts already reported; only a higher count prints the latest text.
     */
    private int toasts;
    /**
     * Index in ShadowLog's list up to which player logs have been printed.
     */
    private int logs;
    /**
     * The notification last printed, compared by identity.
     */
    private Notification notification;

    @Test
    public void start() throws Exception {
        ReplacementServer server = Host.server();
        screensDir.mkdirs();
        // Kept to restore the real network on an "online" step.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // Splits on ";" and the whitespace around it; an empty property still gives one empty
        // step, e.g. "" becomes [""], so steps[0] always exists and that step is then skipped.
        String[] steps = System.getProperty("steps", "").trim().split("\\s*;\\s*");
        // A first step "offline" takes effect before the launch, so that the app starts without network.
        int first = steps[0].equals("offline") ? 1 : 0;
        if (first == 1) {
            System.out.println("> offline");
            shadowOf(connectivity()).setActiveNetworkInfo(null);
        }
        launch();
        for (int i = first; i < steps.length; i++) {
            String step = steps[i];
            // Empty steps come from doubled or trailing separators.
            if (step.isEmpty()) continue;
            System.out.println("\n> " + step);
            if (step.equals("offline") || step.equals("online")) {
                // Only the connectivity state changes here; the app sees it on its next check,
                // such as a retry click.
                shadowOf(connectivity()).setActiveNetworkInfo(step.equals("online") ? network : null);
            } else if (step.equals("launch")) {
                launch();
            } else {
                act(step);
                settle();
            }
        }
        System.out.println("\nServer record: device tokens " + server.deviceTokens + "; searched keywords " + server.searchedKeywords);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void launch() throws Exception {
        // The launcher intent for the app's own package, opened like any intent the app starts,
        // then settled until quiet.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    private void act(String step) {
        // The text after the first ':'; for "back" indexOf gives -1 and the whole step is taken,
        // but it is not used there.
        String argument = step.substring(step.indexOf(':') + 1);
        Dialog dialog = dialog();
        // A showing dialog takes the input instead of the activity beneath it.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (step.startsWith("click:")) {
            View view = find(root, argument);
            if (view == null) throw new IllegalArgumentException("nothing shows " + argument);
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        } else if (step.startsWith("type:")) {
            ((EditText) find(root, null)).setText(argument);
        } else if (step.startsWith("push:")) {
            // Appending "||" guarantees at least three parts, and limit -1 keeps trailing empty
            // ones: "Hi|Hello" becomes "Hi|Hello||", which splits into Hi, Hello and two empty
            // strings, so the click action is empty.
            String[] parts = (argument + "||").split("\\|", -1);
            Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("message", parts[1])
                    .putExtra("click_action", parts[2]).putExtra("img_url", HttpService.BASE_LINK.replace("apis/", "thumbnails/push.png"));
            // An empty title leaves the extra out rather than sending an empty string.
            if (!parts[0].isEmpty()) message.putExtra("title", parts[0]);
            // The service is built with the message intent, created, and sent one start command
            // with startId 1.
            Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        } else if (step.startsWith("token:")) {
            Robolectric.buildService(FCMService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", argument)).create().startCommand(0, 1);
        } else if (step.equals("back")) {
            // Back first cancels a showing dialog; only without one does it reach the top
            // activity.
            if (dialog != null) dialog.cancel();
            else top().onBackPressed();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The shown view whose text is the given one, or the first text field when it is null. */
    private static View find(View view, String text) {
        // Hidden views and their whole subtrees are skipped; the search is depth-first, so the
        // first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (text == null ? view instanceof EditText : view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper (its clock too, for timers) and opens what the app starts, showing the
     * screen it leaves, until all is quiet.
     */
    private void settle() throws Exception {
        // Ends only after 100 rounds in a row with no new activity, each advancing the looper
        // clock 50 ms, so at least 5000 ms of app time pass after the last start; the 10 ms real
        // sleep gives work on other threads time to post back.
        for (int quiet = 0; quiet < 100; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The screen about to be covered is shown first unless it already was, so a screen
                // left quickly is still printed and saved.
                if (!topShown && !activities.isEmpty()) show();
                open(next);
                // Resetting the count restarts the quiet period for the new activity.
                quiet = 0;
            }
        }
        // Finished activities leave the stack before the final show; if none remain, show reports
        // that the task has ended.
        activities.removeIf(Activity::isFinishing);
        show();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // Intents with no component or aimed at another package, such as store links, are only
        // printed.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("App sent intent: " + intent.getAction() + " " + intent.getData());
            return;
        }
        // The component's class is loaded by name and set up through create, start and resume.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        activities.add(Robolectric.buildActivity(activityClass, intent).setup().get());
        topShown = false;
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing; a dismissed one is ignored.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void show() throws Exception {
        // Only the latest toast's text is printed, even if several were shown since the last call.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // Only log items added since the previous call are scanned.
        for (ShadowLog.LogItem item : items.subList(logs, items.size())) {
            // The players draw nothing here; their stand-ins log what they do.
            if (item.tag.equals("YouTubePlayer") || item.tag.equals("API")) System.out.println("Player: " + item.msg);
        }
        logs = items.size();
        // Only the notification with id 1 is looked at.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        if (notification != null && notification != this.notification) {
            this.notification = notification;
            // The intent saved in the notification's PendingIntent shows what a tap would open: an
            // activity class or a data URI.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " (with picture)" : "") + "; tap: " + (tap.getComponent() != null ? tap.getComponent().getClassName() : tap.getDataString()));
        }
        if (activities.isEmpty()) {
            System.out.println("\n=== no screen left: the app's task has ended");
            return;
        }
        topShown = true;
        Dialog dialog = dialog();
        String name = top().getClass().getSimpleName() + (dialog != null ? "+dialog" : "");
        System.out.println("\n=== screen " + (++screens) + ": " + name);
        View decor = top().getWindow().getDecorView();
        print(decor);
        // Width and height are at least 1 because a bitmap cannot be created with a zero
        // dimension, as with a decor that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("--- dialog");
            print(dialogDecor);
            // The activity is dimmed with translucent black, then the dialog's decor is drawn
            // centred over it.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f, (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // E.g. the third screen, a MainActivity under a dialog, is saved as
        // 03-MainActivity+dialog.png.
        File file = new File(screensDir, String.format("%02d-%s.png", screens, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    private static void print(View view) {
        // Invisible views and their subtrees print nothing. A text field prints its text in
        // brackets, or its hint when empty. A TextView prints only when it has text, and a
        // ProgressBar prints as "(loading)".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println("  [" + (((EditText) view).getText().length() > 0 ? ((EditText) view).getText() : ((EditText) view).getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            System.out.println("  (loading)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
