// Stand-in for the platform SDK's SuperHelper (sign-in, billing and reporting service, which can't be had here).
// A plain stand-in: it signs in a guest, answers every pay unpaid and accepts every role report.
package com.mellerel.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SuperHelper {

    private static SuperHelper superHelper;

    private final String superUserId = UUID.randomUUID().toString();

    private Activity activity;

    private LogoutListen logoutListen;

    private int orderCount;

    public static synchronized SuperHelper geApi() {
        if (superHelper == null) {
            superHelper = new SuperHelper();
        }
        return superHelper;
    }

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void login(LoginListen listen) {
        try {
            JSONObject json = new JSONObject();
            json.put("super_user_id", superUserId);
            json.put("token", UUID.randomUUID().toString());
            json.put("birthday", "");
            json.put("auth", 0);
            listen.login_success(json.toString());
        } catch (JSONException e) {
            listen.login_defeat(e.getMessage());
        }
    }

    public void logout(LogoutListen listen) {
        listen.logout_success("{\"super_user_id\":\"" + superUserId + "\"}");
    }

    public void register_logoutListen(LogoutListen listen) {
        this.logoutListen = listen;
    }

    public void setData(GameInfor gameInfor, GameInforListen listen) {
        listen.game_info_success("{\"status\":\"ok\"}");
    }

    public void pay(MellerelPay mellerelPay, PayListen listen) {
        String orderId = "SO" + System.currentTimeMillis() + "-" + (++orderCount);
        listen.pay_defeat("{\"data\":{\"order_id\":\"" + orderId + "\"}}");
    }

    public void EndGame(final LogoutGameListen listen) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.cancel();
                    }
                })
                .show();
    }

    // The activity callbacks: nothing to do in a stand-in.
    public void activity_save_instance_state(Bundle outState) {
    }

    public void activity_restore_instance_state(Bundle savedInstanceState) {
    }

    public void activity_newIntent(Intent intent) {
    }

    public void activity_start() {
    }

    public void activity_restart() {
    }

    public void activity_resume() {
    }

    public void activity_pause() {
    }

    public void activity_stop() {
    }

    public void activity_destroy() {
    }

    public void activity_configurationChanged(Configuration newConfig) {
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void activity_Result(int requestCode, int resultCode, Intent data) {
    }
}
