/*
 * Checks MainActivity on Robolectric's device through the helpers in Start. Each test gets a GL ES
 * 2.0 device, builds and sets up the activity, and may tap a dialog button by its label. It then
 * asserts on the dialog on screen, the latest toast, the shared preferences, the view tree, or log
 * lines written by the stub engine and SDK. Game messages go in through the stub engine's
 * callFromGame, so those tests need the engine to exist first.
 */
package com.selsavan.lryx.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> app;

    @Before
    public void deviceWithGlEs2() {
        // 0x20000 is GL ES 2.0 in Android's encoding, with the major version in the upper 16 bits.
        // It is the lowest value the stub engine's checkGlEsVersion accepts. A test that needs an
        // older device must call setGlEsVersion again before it launches.
        Start.setGlEsVersion(0x20000);
    }

    private void launch(String tap) {
        // setup() takes the activity through create, start and resume, so any privacy dialog is
        // already showing when this returns.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // A null tap only looks at the screen. Any other tap must find and click a button with
        // exactly that label, or the test fails here.
        assertTrue(tap == null || Start.tap(tap));
    }

    private void gameSends(String name, String message) {
        // The engine is read from the activity by reflection and is null until the player agrees.
        // Calling this earlier throws NullPointerException.
        Start.engine(app.get()).callFromGame(name, message);
    }

    /** Whether a line "tag: message" that starts so was logged. */
    private static boolean logged(String start) {
        // A prefix match lets a test ignore the part of a message that follows the known text.
        return ShadowLog.getLogs().stream().anyMatch(item -> (item.tag + ": " + item.msg).startsWith(start));
    }

    @Test
    public void firstLaunchShowsThePrivacyDialog() throws Exception {
        launch(null);
        DisplayMetrics screen = app.get().getResources().getDisplayMetrics();
        Dialog dialog = Start.shownDialog();
        assertEquals("示例公司隐私策略协议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // readAllLines drops line endings, so the lines are joined with \n and a final \n is
        // added. This matches MainActivity.getString, which ends every line with a newline (see
        // the last test).
        String policy = String.join("\n", Files.readAllLines(Paths.get("src/main/assets/privacy.txt"))) + "\n";
        assertEquals(policy, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(screen.widthPixels, dialog.getWindow().getAttributes().width);
        assertEquals(screen.heightPixels, dialog.getWindow().getAttributes().height);
        // A dialog that cannot be cancelled can only be closed by one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void disagreeKeepsTheDialogAndStartsNothing() {
        launch("不同意");
        assertEquals("同意隐私协议，才能继续游戏哦~", ShadowToast.getTextOfLatestToast());
        assertNotNull(Start.shownDialog());
        // No engine means nothing of the game was started.
        assertNull(Start.engine(app.get()));
    }

    @Test
    public void agreeStartsTheGame() {
        launch("同意");
        assertEquals("请稍候，正在进入游戏~", ShadowToast.getTextOfLatestToast());
        // The stored flag is compared as this exact string. Changing the literal the app writes
        // breaks this check.
        assertEquals("ture", app.get().getSharedPreferences("yinsi", Context.MODE_PRIVATE).getString("isTouchYinSi", null));
        assertNull(Start.shownDialog());
        // The engine's root layout must be a direct child of the activity's content view.
        assertEquals(app.get().findViewById(android.R.id.content), Start.engine(app.get()).getRootFrameLayout().getParent());
        // Each line is checked only for presence, not for order.
        for (String line : new String[] {"EgretNativeAndroid: game url: https://resources.studio.example/LRYXH5_ALL/",
                "EgretNativeAndroid: interface set: sendToNative",
                "VivoUnionSDK: initSdk", "VivoUnionSDK: onPrivacyAgreed", "VivoUnionSDK: registerAccountCallback"}) {
            assertTrue(line, logged(line));
        }
    }

    @Test
    public void laterLaunchStartsTheGameAtOnce() {
        launch("同意");
        // The second launch runs in the same test application, so the saved consent is still there
        // and no dialog appears.
        app.pause().stop().destroy();
        launch(null);
        assertNull(Start.shownDialog());
        assertEquals(app.get().findViewById(android.R.id.content), Start.engine(app.get()).getRootFrameLayout().getParent());
    }

    @Test
    public void deviceWithoutGlEs2StartsNothing() {
        // 0x10001 is GL ES 1.1 in the same encoding, below 0x20000.
        Start.setGlEsVersion(0x10001);
        launch("同意");
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildCount());
        assertFalse(logged("VivoUnionSDK") || logged("EgretNativeAndroid"));
    }

    @Test
    public void showLoginSendsTheAccountToTheGame() {
        launch("同意");
        gameSends("sendToNative", "showLogin");
        assertTrue(logged("EgretNativeAndroid: to game sendToJS: login:::local-player:::"));
    }

    @Test
    public void payStartsAPaymentOnlyForAWholeOrder() {
        launch("同意");
        String order = "{cpOrderNumber:a,extInfo:b,notifyUrl:c,orderAmount:d,productDesc:e,productName:f,balance:g,"
                + "vip:h,level:i,party:j,roleId:k,roleName:l,serverName:m,vivoSignature:n,extuid:o}";
        // Renaming extuid to uid leaves the order without its extUid field. The payment must then
        // not start, and no result may come back.
        gameSends("sendToNative", "pay:::" + order.replace("extuid", "uid"));
        assertFalse(logged("VivoUnionSDK: payNowV2") || logged("MainActivity: onVivoPayResult"));
        gameSends("sendToNative", "pay:::" + order);
        // The stub keeps the builder's keys in insertion order, so this string also fixes the
        // order of the builder calls. It also fixes the renames cpOrderNumber→cpOrderNo,
        // vip→vipLevel, level→roleLevel and extuid→extUid, and the appId taken from the app.
        assertTrue(logged("VivoUnionSDK: payNowV2 {appId=YOUR_VIVO_APP_ID, cpOrderNo=a, extInfo=b, notifyUrl=c, "
                + "orderAmount=d, productDesc=e, productName=f, balance=g, vipLevel=h, roleLevel=i, party=j, roleId=k, "
                + "roleName=l, serverName=m, vivoSignature=n, extUid=o}"));
        // The stub SDK answers every payment with -1.
        assertTrue(logged("MainActivity: onVivoPayResult: -1"));
    }

    @Test
    public void otherGameMessagesAreLoggedOrExitTheGame() {
        launch("同意");
        for (String name : new String[] {"@onState", "@onError", "@onJSError"}) {
            gameSends(name, "m");
            assertTrue(name, logged("MainActivity: Get " + name + ": m"));
        }
        gameSends("sendToNative", "payOK:::item7");
        assertTrue(logged("MainActivity: 消耗商品: item7"));
        // Checked before exit, so that the later assert proves exit caused it.
        assertFalse(logged("EgretNativeAndroid: engine exited"));
        gameSends("sendToNative", "exit");
        assertTrue(logged("EgretNativeAndroid: engine exited"));
    }

    @Test
    public void backShowsTheExitPromptAndCancelKeepsTheGame() {
        launch("同意");
        app.get().onBackPressed();
        // Back brings up the SDK's exit prompt; the stub's prompt has a 取消 button.
        assertTrue(Start.tap("取消"));
        assertNull(Start.shownDialog());
        assertFalse(logged("EgretNativeAndroid: engine exited"));
    }

    @Test
    public void pauseAndResumeReachTheEngineOnceItRuns() {
        launch(null);
        app.pause().resume();
        // Before consent there is no engine, so pausing and resuming reach nothing.
        assertFalse(logged("EgretNativeAndroid"));
        Start.tap("同意");
        // initialize already logged "engine running". Clearing the log keeps that line from
        // satisfying the resume check below.
        ShadowLog.clear();
        app.pause();
        assertTrue(logged("EgretNativeAndroid: engine paused"));
        app.resume();
        assertTrue(logged("EgretNativeAndroid: engine running"));
    }

    @Test
    public void getStringEndsEveryLineWithANewline() {
        // "a\r\nb" gives "a\nb\n": the \r\n counts as one line break, and the last line gets a
        // newline even though it had none.
        assertEquals("a\nb\n", MainActivity.getString(new ByteArrayInputStream("a\r\nb".getBytes())));
    }
}
