// Stand-in for the Egret native engine: it runs no game. It keeps the settings and the named interfaces,
// answers the GL ES check from the device, and logs what it is asked. callFromGame is the game's side.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Runs no game: initialize logs the URL, makes an empty root layout and reports success, messages
 * sent to the game are only logged, and callFromGame passes a message to the interface registered
 * under that name or logs the unknown name.
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "game url: " + url);
        rootFrameLayout = new FrameLayout(activity);
        logState("running");
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
        Log.i(TAG, "interface set: " + name);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to game " + name + ": " + message);
    }

    public void callFromGame(String name, String message) {
        if (interfaces.containsKey(name)) {
            interfaces.get(name).callback(message);
        } else {
            Log.i(TAG, "no interface: " + name);
        }
    }

    public void pause() {
        logState("paused");
    }

    public void resume() {
        logState("running");
    }

    public void exitGame() {
        logState("exited");
    }

    private void logState(String state) {
        Log.i(TAG, "engine " + state);
    }
}
