/*
 * Runs the web game inside a full-screen com.tencent.smtt WebView and carries requests and results
 * between the page's script and the platform SDK held in superHelper. The page calls the GameApi
 * object registered as "superapi". GameApi calls actionCallback, which only posts a message code
 * to handler, and handleMessage then calls SuperHelper or GMHelper on the main thread. Results go
 * back as JSON objects with an "action" and a "data" member, passed to callJavascript, which calls
 * the page's CallbackFromAndroid function. Most lifecycle callbacks forward to superHelper, so
 * superHelper has to be assigned in onCreate before any of them run.
 */
package com.mellerel.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.base.IGmTopupListen;
import com.caldavel.gmsupersdk.constant.FunctionType;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.LogUtil;
import com.mellerel.superutil.ManifestManage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

    /**
     * Created in onCreate; onDestroy checks it for null because the activity can be destroyed
     * before it exists.
     */
    private WebView webView;

    private SuperHelper superHelper;

    /**
     * Set from the login result on EVENT_LOGIN_SUCCESS and read again for the logout notification,
     * so it holds the id from the most recent successful login.
     */
    private String superUserId;

    /**
     * Read from the manifest meta-data "Game_URL" in onCreate. It is the first page loaded, the
     * page reloaded on account switch, and the host and port that link routing compares against.
     */
    private String GAME_URL;

    /**
     * Message codes for handler. Codes 11 and 71 are posted from inside SDK listeners so that
     * results reach the page in a later handler pass on the main thread.
     */
    private static final int EVENT_LOGIN = 1;
    private static final int EVENT_LOGIN_SUCCESS = 11;
    private static final int EVENT_SWITCH_ACCOUNT = 2;
    private static final int EVENT_LOGOUT = 3;
    private static final int EVENT_LOGOUT_SUCCESS = 31;
    private static final int EVENT_CREATE_ROLE = 4;
    private static final int EVENT_ENTER_GAME = 5;
    private static final int EVENT_UPLOAD_ROLE = 6;
    private static final int EVENT_PAY = 7;
    private static final int EVENT_PAY_RESULT = 71;
    private static final int EVENT_EXIT = 8;
    private static final int EVENT_OPEN_STORE = 9;
    private static final int EVENT_OPEN_RESOURCE_STORE = 10;

    /**
     * Bound to the main looper, so every SDK and WebView call below runs on the UI thread whatever
     * thread posted the message. The anonymous subclass holds the activity, which is why onDestroy
     * clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_LOGIN:
                    // Only login_success leads anywhere: its JSON is reposted as
                    // EVENT_LOGIN_SUCCESS. The two failure outcomes only log, and the page gets no
                    // notification.
                    superHelper.login(new LoginListen() {
                        @Override
                        public void defeat(String defeat) {
                            LogUtil.w(Constant.tagWarn, "登录未知");
                        }

                        @Override
                        public void login_success(String json) {
                            LogUtil.w(Constant.tagWarn, "登录成功");
                            handler.sendMessage(handler.obtainMessage(EVENT_LOGIN_SUCCESS, json));
                        }

                        @Override
                        public void login_defeat(String json) {
                            LogUtil.w(Constant.tagWarn, "登录失败");
                        }
                    });
                    break;
                case EVENT_SWITCH_ACCOUNT:
                    LogUtil.e(Constant.tagWarn, "切换账号");
                    // Reloading GAME_URL discards the page's current state and starts the game
                    // page from its beginning.
                    webView.loadUrl(GAME_URL);
                    break;
                case EVENT_LOGOUT:
                    // A successful logout calls onSwitchAccount, which posts EVENT_SWITCH_ACCOUNT
                    // and reloads the page. The listener registered in onCreate handles an
                    // SDK-reported logout the same way.
                    superHelper.logout(new LogoutListen() {
                        @Override
                        public void defeat(String defeat) {
                            LogUtil.w(Constant.tagWarn, "注销失败");
                        }

                        @Override
                        public void logout_success(String json) {
                            LogUtil.w(Constant.tagWarn, "注销成功");
                            actionCallback.onSwitchAccount();
                        }

                        @Override
                        public void logout_defeat(String string) {
                            LogUtil.w(Constant.tagWarn, "注销失败");
                        }
                    });
                    break;
                case EVENT_CREATE_ROLE:
                    // EVENT_CREATE_ROLE, EVENT_ENTER_GAME and EVENT_UPLOAD_ROLE all hand a
                    // GameInfor to setData and differ only in their log text. The role_type that
                    // GameApi put on the object is what tells the three reports apart.
                    GameInfor gameCreateRole = (GameInfor) msg.obj;
                    superHelper.setData(gameCreateRole, new GameInforListen() {
                        @Override
                        public void defeat(String defeat) {
                            LogUtil.w(Constant.tagWarn, "创建角色信息未知");
                        }

                        @Override
                        public void game_info_success(String json) {
                            LogUtil.w(Constant.tagWarn, "创建角色信息成功");
                        }

                        @Override
                        public void game_info_defeat(String reason) {
                            LogUtil.w(Constant.tagWarn, "创建角色信息失败");
                        }
                    });
                    break;
                case EVENT_ENTER_GAME:
                    GameInfor gameEnter = (GameInfor) msg.obj;
                    superHelper.setData(gameEnter, new GameInforListen() {
                        @Override
                        public void defeat(String defeat) {
                            LogUtil.w(Constant.tagWarn, "进入游戏信息未知");
                        }

                        @Override
                        public void game_info_success(String json) {
                            LogUtil.w(Constant.tagWarn, "进入游戏信息成功");
                        }

                        @Override
                        public void game_info_defeat(String reason) {
                            LogUtil.w(Constant.tagWarn, "进入游戏信息失败");
                        }
                    });
                    break;
                case EVENT_UPLOAD_ROLE:
                    GameInfor gameUpload = (GameInfor) msg.obj;
                    superHelper.setData(gameUpload, new GameInforListen() {
                        @Override
                        public void defeat(String defeat) {
                            LogUtil.w(Constant.tagWarn, "更新角色信息未知");
                        }

                        @Override
                        public void game_info_success(String json) {
                            LogUtil.w(Constant.tagWarn, "更新角色信息成功");
                        }

                        @Override
                        public void game_info_defeat(String reason) {
                            LogUtil.w(Constant.tagWarn, "更新角色信息失败");
                        }
                    });
                    break;
                case EVENT_PAY:
                    // Declared final so that the listener below can read the game order number
                    // when it reports back.
                    final MellerelPay mellerelPay = (MellerelPay) msg.obj;
                    superHelper.pay(mellerelPay, new PayListen() {

                        // Reads data.order_id from the SDK result as channel_order and sends the
                        // page {"action":"payNotify","data":{"order_id":<game
                        // order>,"status":<status>,"channel_order":<channel id>}}. If the result
                        // has no "data" object, getJSONObject throws, the exception is printed,
                        // and the page gets nothing.
                        private void pay_to_js(String cpOrderId, String json, String status) {
                            try {
                                JSONObject result = new JSONObject(json);
                                String channel_order = result.getJSONObject("data").optString("order_id");
                                result = new JSONObject();
                                result.put("action", "payNotify");
                                JSONObject data = new JSONObject();
                                data.put("order_id", cpOrderId);
                                data.put("status", status);
                                data.put("channel_order", channel_order);
                                result.put("data", data);
                                // The notification is reposted as EVENT_PAY_RESULT rather than
                                // passed to callJavascript here, so the WebView call always runs
                                // in a handler pass on the main thread.
                                handler.sendMessage(handler.obtainMessage(EVENT_PAY_RESULT, result.toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void defeat(String json) {
                            LogUtil.w(Constant.tagWarn, "支付未知");
                            // Status codes sent to the page: "1" for success, "2" for failure and
                            // "3" for the unknown outcome reported through defeat.
                            pay_to_js(mellerelPay.getGame_order_sn(), json, "3");
                        }

                        @Override
                        public void pay_success(String json) {
                            LogUtil.w(Constant.tagWarn, "支付成功");
                            pay_to_js(mellerelPay.getGame_order_sn(), json, "1");
                        }

                        @Override
                        public void pay_defeat(String json) {
                            LogUtil.w(Constant.tagWarn, "支付失败");
                            pay_to_js(mellerelPay.getGame_order_sn(), json, "2");
                        }
                    });
                    break;
                case EVENT_EXIT:
                    // EndGame decides between confirm and cancel. Confirm requests finish() and
                    // then System.exit(0) ends the whole process at once. Cancel only logs, so the
                    // activity stays open.
                    superHelper.EndGame(new LogoutGameListen() {
                        @Override
                        public void confirm() {
                            LogUtil.w(Constant.tagWarn, "确认退出");
                            GameActivity.this.finish();
                            System.exit(0);
                        }

                        @Override
                        public void cancel() {
                            LogUtil.w(Constant.tagWarn, "取消退出");
                        }
                    });
                    break;
                case EVENT_LOGIN_SUCCESS:
                    try {
                        // optString yields "" and optInt yields 0 for missing keys. For example,
                        // {"super_user_id":"u1","token":"t","auth":1} becomes
                        // {"action":"loginNotify","data":{"super_user_id":"u1","token":"t","birthday":"","auth":1}}.
                        JSONObject object = new JSONObject((String) msg.obj);
                        superUserId = object.optString("super_user_id");
                        String token = object.optString("token");
                        String birthday = object.optString("birthday");
                        int auth = object.optInt("auth");
                        JSONObject result = new JSONObject();
                        result.put("action", "loginNotify");
                        JSONObject data = new JSONObject();
                        data.put("super_user_id", superUserId);
                        data.put("token", token);
                        data.put("birthday", birthday);
                        data.put("auth", auth);
                        result.put("data", data);
                        callJavascript(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case EVENT_LOGOUT_SUCCESS:
                    // Tells the page which user logged out, using the stored superUserId, and then
                    // posts EVENT_LOGIN so the SDK login flow starts again.
                    try {
                        JSONObject result = new JSONObject();
                        result.put("action", "logout");
                        JSONObject data = new JSONObject();
                        data.put("super_user_id", superUserId);
                        result.put("data", data);
                        callJavascript(result.toString());
                        LogUtil.e(Constant.tagWarn, "注销账号");
                        handler.sendEmptyMessage(EVENT_LOGIN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case EVENT_PAY_RESULT:
                    callJavascript((String) msg.obj);
                    break;
                case EVENT_OPEN_STORE:
                    // The handler already runs on the main thread, so runOnUiThread executes this
                    // runnable at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GMHelper.geApi().openGMStore(FunctionType.GMStore, GameActivity.this, new IGmTopupListen() {
                                @Override
                                public void onTopupClick() {
                                    // If put throws, the object is still sent, as "{}".
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("action", "goPay");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callJavascript(jsonObject.toString());
                                }
                            });
                        }
                    });
                    break;
                case EVENT_OPEN_RESOURCE_STORE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The resource store is opened with no top-up listener, so it sends
                            // nothing back to the page.
                            GMHelper.geApi().openGMStore(FunctionType.ResourcesStore, GameActivity.this, null);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Called from GameApi on whatever thread the JavaScript bridge uses. Each method only posts a
     * message code, with the GameInfor or MellerelPay as msg.obj where one exists, so the bridge
     * call returns quickly and the real work runs on the main thread.
     */
    private GameApi.OnGameActionCallback actionCallback = new GameApi.OnGameActionCallback() {
        @Override
        public void onLogin() {
            handler.sendEmptyMessage(EVENT_LOGIN);
        }

        @Override
        public void onSwitchAccount() {
            handler.sendEmptyMessage(EVENT_SWITCH_ACCOUNT);
        }

        @Override
        public void onLogout() {
            handler.sendEmptyMessage(EVENT_LOGOUT);
        }

        @Override
        public void onEnterGame(GameInfor gameInfor) {
            handler.sendMessage(handler.obtainMessage(EVENT_ENTER_GAME, gameInfor));
        }

        @Override
        public void onCreateRole(GameInfor gameInfor) {
            handler.sendMessage(handler.obtainMessage(EVENT_CREATE_ROLE, gameInfor));
        }

        @Override
        public void onUpdateRole(GameInfor gameInfor) {
            handler.sendMessage(handler.obtainMessage(EVENT_UPLOAD_ROLE, gameInfor));
        }

        @Override
        public void onPay(MellerelPay mellerelPay) {
            handler.sendMessage(handler.obtainMessage(EVENT_PAY, mellerelPay));
        }

        @Override
        public void onOpenStore() {
            handler.sendMessage(handler.obtainMessage(EVENT_OPEN_STORE));
        }

        @Override
        public void onOpenRes() {
            handler.sendMessage(handler.obtainMessage(EVENT_OPEN_RESOURCE_STORE));
        }
    };

    /**
     * Delivers one JSON string to the page by calling its global CallbackFromAndroid with the
     * string as a single-quoted argument.
     */
    private void callJavascript(String json) {
        LogUtil.w(Constant.tagWarn, "action:" + json);
        // escape for a single-quoted JS string literal so the page receives the JSON unchanged
        String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
        // Before KITKAT (API 19) evaluateJavascript does not exist, so the call is made by loading
        // a javascript: URL instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:CallbackFromAndroid('" + escaped + "')");
        } else {
            // The value returned by the page's function is ignored.
            webView.evaluateJavascript("javascript:CallbackFromAndroid('" + escaped + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before the first loadUrl and before any link is routed, because both use
        // GAME_URL.
        GAME_URL = ManifestManage.init(getApplicationContext()).meta_data("Game_URL");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hardware acceleration is requested only from HONEYCOMB (API 11), the first level
            // that has this window flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Initialised here so that the GM store can be opened later through GMHelper.geApi().
        GMHelper.init(this);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        // The bridge is registered here, but the page only loads at the end of onCreate, so any
        // call from the page finds superHelper and its listeners already in place.
        initWebView();
        superHelper = SuperHelper.geApi();
        superHelper.activity_creat(this, savedInstanceState);
        // A logout reported through this registered listener is handled like a page-requested one:
        // success reloads the game page through onSwitchAccount.
        superHelper.register_logoutListen(new LogoutListen() {
            @Override
            public void defeat(String defeat) {
                LogUtil.w(Constant.tagWarn, "注销失败");
            }

            @Override
            public void logout_success(String json) {
                LogUtil.w(Constant.tagWarn, "注销成功");
                actionCallback.onSwitchAccount();
            }

            @Override
            public void logout_defeat(String string) {
                LogUtil.w(Constant.tagWarn, "注销失败");
            }
        });
        // Loaded last, after the WebView settings, the bridge and the SDK are all set up.
        webView.loadUrl(GAME_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Configures the WebView for the game page: JavaScript and DOM storage on, zoom off,
        // caching on, plus the link router and the "superapi" bridge.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // 设置是否能够执行Javascript
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许JS弹窗
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        // 不支持缩放
        webSetting.setBuiltInZoomControls(false);
        // 关闭内置的缩放控件
        webSetting.setUseWideViewPort(true);
        // 自适应屏幕
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        // 设置网页缓存
        webSetting.setDomStorageEnabled(true);
        // 启用HTML5的DOM缓存
        webSetting.setGeolocationEnabled(true);
        // 允许地理定位
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置缓存大小
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置应用缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new GameWebChromeClient());
        // Decides which navigations stay in the WebView. Only host and port are compared, not the
        // scheme, so the http and https forms of the game host both stay. Uri.getPort() gives -1
        // when no port is written, so a game URL without a port against a link to the same host
        // with ":8080" compares -1 with 8080, and that link is opened outside.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 游戏站点内的链接留在本页，其他站点交给浏览器打开，不能调用superapi
                Uri link = Uri.parse(url);
                Uri game = Uri.parse(GAME_URL);
                if (TextUtils.equals(game.getHost(), link.getHost()) && game.getPort() == link.getPort()) {
                    return false;
                }
                try {
                    // Any other site goes to an external app through ACTION_VIEW. If no app can
                    // handle it, the failure is logged, and true is still returned so the WebView
                    // does not load the link either.
                    startActivity(new Intent(Intent.ACTION_VIEW, link));
                } catch (ActivityNotFoundException e) {
                    LogUtil.w(Constant.tagWarn, "无法打开链接:" + url);
                }
                return true;
            }
        });
        // Pages call this as superapi.callAndroidFunction(json). Every request from the page
        // enters through actionCallback.
        webView.addJavascriptInterface(new GameApi(actionCallback), "superapi");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the SDK write its own state into the bundle.
        superHelper.activity_save_instance_state(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        superHelper.activity_restore_instance_state(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        superHelper.activity_newIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        superHelper.activity_start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        superHelper.activity_restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the activity, so page activity stops
        // while the activity is in the background.
        webView.onResume();
        superHelper.activity_resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        superHelper.activity_pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        superHelper.activity_stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages before the WebView is destroyed, so no pending SDK call or page
        // callback runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
        superHelper.activity_destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        superHelper.activity_configurationChanged(newConfig);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        superHelper.activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        superHelper.activity_Result(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly: it goes through EVENT_EXIT, where closing
        // depends on the confirm or cancel that EndGame reports.
        handler.sendEmptyMessage(EVENT_EXIT);
    }
}
