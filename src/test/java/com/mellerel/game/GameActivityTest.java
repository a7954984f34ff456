/*
 * Launches GameActivity under Robolectric from the manifest's launcher intent and reaches the
 * system WebView behind its X5 view, whose shadow records loaded URLs, evaluated JavaScript and
 * the registered client and bridge. Each test plays the page by calling the "superapi" GameApi
 * directly with a JSON action, runs the main looper, then decodes the CallbackFromAndroid message
 * the activity last evaluated. Platform and store calls land in the stub SuperHelper and GMHelper,
 * so outcomes are checked through their dialogs and the warn-tag log.
 */
package com.mellerel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.superutil.Constant;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The URL the activity must load at start and again after each logout.
     */
    private static final String GAME_URL = "http://localhost:8080/";

    private Intent launch;

    private GameActivity activity;

    private android.webkit.WebView page;

    private ShadowWebView webView;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Using the manifest's launcher intent makes the tests fail if GameActivity is not the
        // launcher entry.
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The X5 view is expected as the first child of the content frame, and the casts here fail
        // unless it is backed by a system WebView.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) content.getChildAt(0);
        page = (android.webkit.WebView) x5.getView();
        webView = shadowOf(page);
    }

    @Test
    public void startsFromTheManifestAndLoadsTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(GAME_URL, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("superapi") instanceof GameApi);

        android.webkit.WebViewClient links = webView.getWebViewClient();
        // Paths under GAME_URL stay in the WebView, while another host goes to a browser through
        // an ACTION_VIEW intent, which the next assertions read.
        assertFalse(links.shouldOverrideUrlLoading(page, GAME_URL + "server/list"));
        assertTrue(links.shouldOverrideUrlLoading(page, "http://example.com/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/", browser.getDataString());
    }

    @Test
    public void loginSendsThePageWhatTheSignInAnswered() throws Exception {
        // A one-element array lets the listener hand back the answer; the stub calls login_success
        // before login returns, so answer[0] is set when it is read.
        final String[] answer = new String[1];
        SuperHelper.geApi().login(new LoginListen() {
            @Override
            public void defeat(String defeat) {
            }

            @Override
            public void login_success(String json) {
                answer[0] = json;
            }

            @Override
            public void login_defeat(String json) {
            }
        });
        JSONObject answered = new JSONObject(answer[0]);
        JSONObject data = send("{\"action\":\"login\"}").getJSONObject("data");
        assertEquals("loginNotify", lastPage().getString("action"));
        assertEquals(answered.getString("super_user_id"), data.getString("super_user_id"));
        assertEquals(answered.getString("birthday"), data.getString("birthday"));
        assertEquals(answered.getInt("auth"), data.getInt("auth"));
        assertFalse(data.getString("token").isEmpty());
        // The stub keeps one user id per instance but makes a fresh UUID token on every login
        // call, so the page's token must come from the activity's own login, not the one above.
        assertNotEquals(answered.getString("token"), data.getString("token"));
    }

    @Test
    public void logoutSwitchesAccountByReloadingTheGame() throws Exception {
        for (String action : new String[]{"logout", "clientlogout"}) {
            // Loading about:blank first means GAME_URL can only reappear through the reload the
            // action triggers.
            leaveGame();
            send("{\"action\":\"" + action + "\"}");
            assertEquals(action, GAME_URL, webView.getLastLoadedUrl());
        }
        leaveGame();
        // The listener the activity registered with the stub is read by reflection and fired,
        // standing in for a logout that starts in the SDK rather than in the page.
        Field kept = SuperHelper.class.getDeclaredField("logoutListen");
        kept.setAccessible(true);
        ((LogoutListen) kept.get(SuperHelper.geApi())).logout_success("{}");
        idle();
        assertEquals(GAME_URL, webView.getLastLoadedUrl());
    }

    @Test
    public void roleReportsGoToTheSdkByStage() throws Exception {
        String role = "\"super_user_id\":\"u1\",\"service_id\":\"1\",\"service_name\":\"s1\","
                + "\"role_id\":\"r1\",\"role_name\":\"n1\"";
        // The same role reported at level 1 is expected to log the create message, then at level 2
        // the update message, and after a logout the enter-game message; a report without
        // role_level logs none.
        assertEquals(List.of("创建角色信息成功"), report("{" + role + ",\"role_level\":\"1\"}"));
        assertEquals(List.of("更新角色信息成功"), report("{" + role + ",\"role_level\":\"2\"}"));
        send("{\"action\":\"logout\"}");
        assertEquals(List.of("进入游戏信息成功"), report("{" + role + ",\"role_level\":\"2\"}"));
        send("{\"action\":\"logout\"}");
        assertEquals(List.of(), report("{" + role + "}"));
    }

    @Test
    public void payTellsThePageTheOrderIsUnpaid() throws Exception {
        String order = "\"good_id\":\"g1\",\"good_name\":\"gem\",\"super_user_id\":\"u1\",\"service_id\":\"1\","
                + "\"service_name\":\"s1\",\"money\":\"6\",\"role_id\":\"r1\",\"role_name\":\"n1\","
                + "\"role_level\":\"3\",\"remark\":\"\"";
        // Without game_order_sn nothing may reach the page and no log starting with 支付 may appear;
        // the null check relies on this being the first message in this test's fresh WebView.
        send("{\"action\":\"pay\",\"data\":{" + order + "}}");
        assertNull(webView.getLastEvaluatedJavascript());
        for (String msg : sdkLogs()) {
            assertFalse(msg, msg.startsWith("支付"));
        }

        // The Java literal holds it's a \"sn\\, which JSON reads as it's a "sn\, so the
        // apostrophe, quote and backslash must survive both the JSON encoding and the JavaScript
        // quoting on the way back.
        String sn = "it's a \\\"sn\\\\";
        JSONObject data = send("{\"action\":\"pay\",\"data\":{" + order + ",\"game_order_sn\":\"" + sn + "\"}}")
                .getJSONObject("data");
        assertEquals("payNotify", lastPage().getString("action"));
        assertEquals("it's a \"sn\\", data.getString("order_id"));
        // Status 2 and a non-empty channel order follow from the stub, which answers every pay
        // through pay_defeat with an id like SO<millis>-1.
        assertEquals("2", data.getString("status"));
        assertFalse(data.getString("channel_order").isEmpty());
    }

    @Test
    public void storesShowAndTheGmStoreTopsUp() throws Exception {
        send("{\"action\":\"openResourseStore\"}");
        AlertDialog resources = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资源商城", shadowOf(resources).getTitle().toString());
        // The stub GMHelper adds the top-up button only when given a listener, so a hidden
        // positive button shows the resource store is opened without one.
        assertNotEquals(View.VISIBLE, resources.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertNull(webView.getLastEvaluatedJavascript());

        send("{\"action\":\"openStore\"}");
        AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GM商城", shadowOf(store).getTitle().toString());
        store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("goPay", lastPage().getString("action"));
    }

    @Test
    public void backAsksBeforeExitAndCancelKeepsTheGame() {
        activity.onBackPressed();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(sdkLogs().contains("取消退出"));
        assertFalse(activity.isFinishing());
    }

    private void leaveGame() {
        page.loadUrl("about:blank");
    }

    private List<String> report(String data) throws Exception {
        // Clearing the log first limits the result to this report; only messages ending in 信息成功
        // count as a stage report.
        ShadowLog.clear();
        send("{\"action\":\"uploadGameRoleInfo\",\"data\":" + data + "}");
        List<String> reports = new ArrayList<>();
        for (String msg : sdkLogs()) {
            if (msg.endsWith("信息成功")) {
                reports.add(msg);
            }
        }
        return reports;
    }

    private JSONObject send(String json) throws Exception {
        ((GameApi) webView.getJavascriptInterface("superapi")).callAndroidFunction(json);
        idle();
        // The shadow keeps the last script ever evaluated, so a call that evaluates nothing
        // returns the previous message; null only means no message since the activity started.
        return webView.getLastEvaluatedJavascript() == null ? null : lastPage();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sdkLogs() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Constant.tagWarn)) {
            if (!item.msg.startsWith("action:")) {
                msgs.add(item.msg);
            }
        }
        return msgs;
    }

    // What the page's CallbackFromAndroid('…') receives, read as a JS string literal.
    private JSONObject lastPage() throws Exception {
        String js = webView.getLastEvaluatedJavascript();
        // Cutting between the first (' and the last ') keeps quotes inside the literal from ending
        // it early.
        String literal = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash is dropped and the character after it kept as is, so for example it\'s a
            // \\"sn\\\\ decodes to it's a \"sn\\, the JSON the page would parse.
            text.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(text.toString());
    }
}
