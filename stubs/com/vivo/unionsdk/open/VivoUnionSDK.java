// Stand-in for the vivo game SDK: it logs what it is asked, signs in a local player, answers every payment
// unpaid, and shows its own exit prompt.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    /** Billing here is a stand-in that never charges. */
    private static final int PAY_FAILED = -1;
    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk " + appId);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
        Log.i(TAG, "registerAccountCallback");
    }

    public static void login(Activity activity) {
        String token = UUID.randomUUID().toString();
        Log.i(TAG, "login: local player signed in");
        accountCallback.onVivoAccountLogin("local-open-id", "local-player", token);
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        Log.i(TAG, "payNowV2 " + payInfo.values);
        callback.onVivoPayResult(PAY_FAILED, new OrderResultInfo());
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .show();
    }
}
