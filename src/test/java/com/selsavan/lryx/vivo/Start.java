/*
 * Runs MainActivity interactively on Robolectric's device. main runs the play test through JUnit.
 * play builds the activity and then handles one command per line of standard input until end of
 * input. After each command, report prints only what changed: a new toast, the texts of the dialog
 * on screen, and new log lines from the app, engine and SDK tags. The fields toasts, logs and
 * shown hold what report has already printed. The static helpers are shared with MainActivityTest.
 */
package com.selsavan.lryx.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app on Robolectric's device, as the launcher would, and runs the commands typed on standard input. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int toasts;
    private int logs;
    private String shown = "";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exits with 0 on success and 1 otherwise. Exiting also runs the shutdown hook registered
        // in play.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Set before setup, because the activity checks the GL ES version while starting.
        setGlEsVersion(0x20000);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("commands: tap <word> | back | js <name> <message> | pause | resume | restart");
        report();
        // Confirming the exit prompt ends the process: what it logged on the way out is printed then.
        Runtime.getRuntime().addShutdownHook(new Thread(this::report));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // A limit of 3 keeps spaces inside a js message: "js sendToNative pay:::{a b}" splits
            // into "js", "sendToNative" and "pay:::{a b}".
            String[] words = line.trim().split(" ", 3);
            // Looked up once before the command runs, so back goes to the dialog when one is
            // shown, and to the activity otherwise.
            Dialog dialog = shownDialog();
            EgretNativeAndroid engine = engine(app.get());
            // A tap that finds no button falls through every later test to "not done".
            if (words[0].equals("tap") && words.length > 1 && tap(words[1])) {
            } else if (words[0].equals("back") && dialog != null) {
                dialog.onBackPressed();
            } else if (words[0].equals("back")) {
                app.get().onBackPressed();
            } else if (words[0].equals("js") && words.length > 1 && engine != null) {
                engine.callFromGame(words[1], words.length > 2 ? words[2] : "");
            } else if (words[0].equals("pause")) {
                app.pause();
            } else if (words[0].equals("resume")) {
                app.resume();
            } else if (words[0].equals("restart")) {
                // Without dismissing it, the old dialog would stay the latest showing one and
                // would be reported again after a restart that shows no new dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                app.pause().stop().destroy();
                // The new activity shares the application and its preferences, so consent given
                // earlier still holds.
                app = Robolectric.buildActivity(MainActivity.class).setup();
            } else {
                System.out.println("not done: " + line);
            }
            report();
        }
    }

    private void report() {
        // Compares counts, not texts, so the same text toasted twice is printed twice.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String now = "";
        for (TextView view : shownTexts()) {
            // Buttons are shown in brackets, each text on its own indented line.
            now += view instanceof Button ? "\n  [" + view.getText() + "]" : "\n  " + view.getText();
        }
        if (!now.equals(shown)) {
            // An empty result means the dialog closed and prints " none".
            System.out.println("dialog:" + ((shown = now).isEmpty() ? " none" : now));
        }
        // Only entries added since the last report are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())) {
            if (item.tag.matches("MainActivity|EgretNativeAndroid|VivoUnionSDK")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        logs = ShadowLog.getLogs().size();
    }

    static void setGlEsVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked. If it was dismissed, this gives null even while an
        // older dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts and buttons shown in the dialog on screen. */
    private static List<TextView> shownTexts() {
        return shownDialog() == null ? List.of() : texts(shownDialog().getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<TextView> texts(View view, List<TextView> texts) {
        // Only visible views with text are collected. The walk is depth first, so texts come in
        // view-tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Clicks the button with that word in the dialog on screen; false where there is none. */
    static boolean tap(String word) {
        for (TextView view : shownTexts()) {
            // Needs an exact label match, and the first match wins. performClick is false when the
            // button has no click listener.
            if (view instanceof Button && view.getText().toString().equals(word) && view.performClick()) {
                // Runs the work queued on the main thread, so the click's effects are visible when
                // this returns.
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    static EgretNativeAndroid engine(MainActivity activity) {
        // Read by field name at run time, so renaming nativeAndroid in MainActivity breaks every
        // caller. The value is null until the engine is created.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }
}
