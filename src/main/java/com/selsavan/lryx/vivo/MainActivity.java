/*
 * Runs an Egret native game inside an Android activity, holds startup behind a privacy prompt, and
 * links the game's JavaScript to the vivo union SDK for login, payment and exit. onCreate reads a
 * flag from the "yinsi" preferences, and until that flag is set, showPrivacy shows a text asset in
 * a full-screen dialog. onClickAgree then stores the flag and calls initEgret, which configures
 * the Egret runtime, registers the message handlers, loads the game, and then sets up the vivo SDK
 * with its account and pay callbacks. Messages in both directions are plain strings whose fields
 * are joined by ":::".
 */
package com.selsavan.lryx.vivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
    private final String TAG = "MainActivity";
    private boolean isAddCallBack;
    /**
     * Stays null until initEgret runs after privacy consent, so the lifecycle methods below check
     * it before use.
     */
    private EgretNativeAndroid nativeAndroid = null;
    /**
     * Assigned only at the end of a successful initEgret; pay passes it to payNowV2.
     */
    private VivoPayCallback mVivoPayCallback;
    private long lastTouchBackTime = 0; // 上次点击返回按钮的时间
    private SharedPreferences preferences;
    /**
     * Holds the privacy dialog that showPrivacy creates; onClickAgree closes it and drops the
     * reference.
     */
    private AlertDialog dialog;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("yinsi", MODE_PRIVATE);
        // The flag is stored as a string, and a missing key reads as "false", so a first launch
        // shows the dialog. Any other stored value starts the game directly.
        String isTouchYinSi = preferences.getString("isTouchYinSi", "false");
        if (isTouchYinSi.equals("false")) {
            showPrivacy("privacy.txt");
        } else {
            initEgret();
        }


    }
    /**
     * If GL ES 2.0 is missing or initialize fails, the method returns before the content view is
     * set, the vivo SDK is initialized or the pay callback exists.
     */
    public void initEgret() {
        nativeAndroid = new EgretNativeAndroid(this);

        //检查当前设备对OpenGL ES 2.0的支持情况，如果设备不支持OpenGL ES 2.0，将不能使用本框架。
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;


        // 添加扩展接口实现
        setExternalInterfaces();


        // 设置游戏入口URL，启动游戏
        String gameUrl = "https://resources.studio.example/LRYXH5_ALL/vivoWeiDuan_index.html?id=5";
        // The external interfaces are registered above, before initialize loads the game URL.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }


        // The Egret root layout becomes the activity's content only once initialization has
        // succeeded.
        setContentView(nativeAndroid.getRootFrameLayout());

        VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false);
        // Privacy agreement is reported unconditionally here because initEgret only runs after the
        // user has agreed, either now or on an earlier launch.
        VivoUnionSDK.onPrivacyAgreed(this); // 对应vivo隐私策略中的同意选项

        // A successful login is sent to the game through sendToJS as
        // "login:::<username>:::<token>", and openId is not forwarded. Logout and cancel are
        // ignored.
        VivoUnionSDK.registerAccountCallback(this,new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(final String openId, final String username, final String token) {
                nativeAndroid.callExternalInterface("sendToJS","login" + ":::" + username + ":::" + token);
            }

            @Override
            public void onVivoAccountLogout(int i) {

            }

            @Override
            public void onVivoAccountLoginCancel() {

            }
        });

        // The payment result is only logged, so the game receives no notification from this
        // callback.
        mVivoPayCallback = new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                Log.e(TAG, "onVivoPayResult: " + code);
            }
        };
    }
    /**
     * Every key read below must be present in the message JSON, or getString throws JSONException
     * before payNowV2 runs. The sendToNative handler catches and prints that exception, so no
     * payment starts. The app id is fixed here rather than taken from the message.
     */
    void pay(JSONObject jsonObject) throws JSONException {
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId("YOUR_VIVO_APP_ID") // vivo分配的应用id
                .setCpOrderNo(jsonObject.getString("cpOrderNumber"))
                .setExtInfo(jsonObject.getString("extInfo"))
                .setNotifyUrl(jsonObject.getString("notifyUrl"))
                .setOrderAmount(jsonObject.getString("orderAmount"))
                .setProductDesc(jsonObject.getString("productDesc"))
                .setProductName(jsonObject.getString("productName"))
                .setBalance(jsonObject.getString("balance")) // 玩家账户余额
                .setVipLevel(jsonObject.getString("vip")) // 玩家vip等级
                .setRoleLevel(jsonObject.getString("level")) // 玩家在游戏中的角色的等级
                .setParty(jsonObject.getString("party")) // 所属帮派/社团名称
                .setRoleId(jsonObject.getString("roleId")) // 游戏中角色id
                .setRoleName(jsonObject.getString("roleName")) // 游戏中角色名称
                .setServerName(jsonObject.getString("serverName"))     // 服务器名称
                .setVivoSignature(jsonObject.getString("vivoSignature"))
                .setExtUid(jsonObject.getString("extuid"))
                .build();
        VivoUnionSDK.payNowV2(this, vivoPayInfo, mVivoPayCallback, 1);//与VivoPayCallback绑定
    }
    @Override protected void onPause()
    {
        super.onPause();
        if (null != nativeAndroid) {
            nativeAndroid.pause();
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
        if (null != nativeAndroid) {
            nativeAndroid.resume();
        }
    }

    /**
     * Passes keys through unchanged; back presses are handled in onBackPressed instead.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return  super.onKeyDown(keyCode, event);
    }


    /*
     * Native和H5交互消息的处理
     */
    private void setExternalInterfaces() {

        // This is the game's single command channel. "showLogin" is matched as a whole message,
        // and other messages are split on ":::" with the first field as the command.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Native get messag:" + message);

                // "exit" also falls through to the else branch, where its type matches no command,
                // so nothing more happens.
                if(message.equals("exit")) {
                    nativeAndroid.exitGame();
                }
                if (message.equals("showLogin")) {
                    isAddCallBack = true;
                    Log.e(TAG, "isAddCallBack=true" );
                    VivoUnionSDK.login(MainActivity.this);
                } else {
                    // For example, "pay:::{...}" splits into ["pay", "{...}"]. The JSON must not
                    // itself contain ":::", or arr[1] would hold only the text before it.
                    String[] arr = message.split(":::");
                    String type = arr[0];
                    if (type.equals("pay")) {
                        try {
                            JSONObject jsonObject = new JSONObject(arr[1]);
                            pay(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A "payOK" message is only logged with its second field.
                    if (type.equals("payOK")) {
                        Log.e(TAG, "消耗商品: " + arr[1]);
                    }
                    if (type.equals("initPay")) {

                    }
                }
            }
        });


        // The runtime's state, error and JS-error channels are logged only.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }
    @Override protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * super is not called, so the back key always goes through the vivo exit dialog. Confirming
     * stops the Egret game and ends the process with System.exit(0), while cancelling leaves the
     * game running.
     */
    @Override public void onBackPressed() {
        VivoUnionSDK.exit(this,new VivoExitCallback(){
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                nativeAndroid.exitGame();
                //退出Android代码
                System.exit(0);
            }
        });
    }
    /**
     * commit writes the flag synchronously before the game starts, so a restart after this point
     * skips the prompt. The dialog is closed and released before initEgret replaces the content
     * view.
     */
    public void onClickAgree(View view) throws InterruptedException {
        Toast.makeText(this, "请稍候，正在进入游戏~", Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("isTouchYinSi", "ture");
        editor.commit();
        dialog.hide();//隐藏show
        dialog.cancel();
        dialog = null;
        initEgret();
        Log.i(TAG, "onClickAgree: 初始化egret结束");
    }
    /**
     * The dialog is not cancelable, so it stays on screen until the user agrees.
     */
    public void onClickDisagree(View view) {
        Toast.makeText(this, "同意隐私协议，才能继续游戏哦~", Toast.LENGTH_SHORT).show();
    }
    public void showPrivacy(String fileName) {
        // If the asset cannot be read, initAssets returns null and the content view receives null
        // text.
        String yinsi = initAssets(fileName);
        //对话框
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText("示例公司隐私策略协议");
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        tv_content.setText(yinsi);
        //对话框
        dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).show();

        //获取屏幕参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen metrics size the dialog window to the full display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //设置对话框大小与屏幕尺寸一致
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //加载assets下面的文本文本的内容
    public String initAssets(String fileName) {
        // Stays null when opening the asset throws IOException; read errors are caught inside
        // getString, which returns whatever text it collected.
        String str = null;//传递value值
        try {
            InputStream istream = getAssets().open(fileName);
            //通过getString方法以UTF-8读取流中的文本
            str = getString(istream);//接收value值
            istream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    //以UTF-8读取流中的全部文本，每行后追加换行符
    public static String getString(InputStream is){
        InputStreamReader isr =null;
        try{
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            isr = new InputStreamReader(is, "UTF-8");
        }
        catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        BufferedReader br =new  BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        try{
            String line="";
            while((line=br.readLine())!=null){
                // readLine strips "\r\n" and "\n", and each line is given back a single "\n". For
                // example, "a\r\nb" becomes "a\nb\n", and empty input yields "".
                sb.append(line).append("\n");
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
        // The reader is not closed here; initAssets closes the underlying stream after this
        // returns.
        return sb.toString();
    }
}
