/*
 * Receives JSON commands from the page's script through callAndroidFunction and turns each
 * recognised "action" into one call on OnGameActionCallback. For role reports and payments it
 * first builds a GameInfor or a MellerelPay from the "data" object. The enterGame flag sorts role
 * reports: the first report after construction or after a logout counts as a role creation or a
 * server entry, and every later one as a level-up. Unrecognised actions are ignored. A JSON error,
 * including a missing required field, is caught and printed before any callback is made.
 */
package com.mellerel.game;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApi {

    private OnGameActionCallback actionCallback;

    /**
     * False until the first role report, and set back to false by "logout" and "clientlogout".
     */
    private boolean enterGame;

    public GameApi(OnGameActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @JavascriptInterface
    public void callAndroidFunction(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String action = object.optString("action");
            if (TextUtils.equals(action, "login")) {
                actionCallback.onLogin();
            } else if (TextUtils.equals(action, "logout")) {
                actionCallback.onLogout();
                // The reset means the next role report after a logout is again treated as a first
                // report.
                enterGame = false;
            }else if (TextUtils.equals(action, "clientlogout")) {
                Log.e("GameApi", "clientlogout");
                actionCallback.onLogout();
                enterGame = false;
            } else if (TextUtils.equals(action, "uploadGameRoleInfo")) {
                // service_id, service_name, role_id, role_name and role_level are required:
                // getString throws if one is missing, and no callback is made. describe,
                // experience and power_value default to "".
                JSONObject data = object.getJSONObject("data");
                // required field; throws if missing
                data.getString("super_user_id");
                String service_id = data.getString("service_id");
                String service_name = data.getString("service_name");
                String role_id = data.getString("role_id");
                String role_name = data.getString("role_name");
                String role_level = data.getString("role_level");
                String describe = data.optString("describe");
                String experience = data.optString("experience");
                String power_value = data.optString("power_value");
                GameInfor gameInfor = new GameInfor();
                gameInfor.setService_id(service_id);
                gameInfor.setService_name(service_name);
                gameInfor.setRole_id(role_id);
                gameInfor.setRole_name(role_name);
                gameInfor.setRole_level(role_level);
                gameInfor.setDescribe(describe);
                // Money, VIP level and party name are fixed values. role_time is the current epoch
                // time in milliseconds as a decimal string.
                gameInfor.setMoney("0");
                gameInfor.setPower_value(power_value);
                gameInfor.setExperience(experience);
                gameInfor.setVip("1");
                gameInfor.setPartyName("");
                gameInfor.setRole_time(System.currentTimeMillis() + "");
                // Example: a first report with role_level "1" or "0" is sent as "createrole", and
                // a first report with "5" is sent as "enterserver". Any later report is sent as
                // "levelup", whatever its level.
                if (enterGame) {
                    gameInfor.setRole_type("levelup");
                    actionCallback.onUpdateRole(gameInfor);
                } else {
                    // Set before the level check, so a role_level that is not a whole number still
                    // leaves the flag set for the next report.
                    enterGame = true;
                    if (Integer.valueOf(role_level) <= 1) {
                        gameInfor.setRole_type("createrole");
                        actionCallback.onCreateRole(gameInfor);
                    } else {
                        gameInfor.setRole_type("enterserver");
                        actionCallback.onEnterGame(gameInfor);
                    }
                }
            } else if (TextUtils.equals(action, "pay")) {
                // Every field read here with getString is required, including remark. Example:
                // "money" of "6.00" becomes 6.0f. The count is always 1, and pay_time is the
                // current epoch time in milliseconds.
                JSONObject data = object.getJSONObject("data");
                String good_id = data.getString("good_id");
                String good_name = data.getString("good_name");
                String game_order_sn = data.getString("game_order_sn");
                // required field; throws if missing
                data.getString("super_user_id");
                String serverid = data.getString("service_id");
                String servername = data.getString("service_name");
                String money = data.getString("money");
                String role_id = data.getString("role_id");
                String role_name = data.getString("role_name");
                String role_level = data.getString("role_level");
                String remark = data.getString("remark");
                float price = Float.valueOf(money);
                MellerelPay mellerelPay = new MellerelPay();
                mellerelPay.setCount(1);
                mellerelPay.setGame_order_sn(game_order_sn);
                mellerelPay.setGood_id(good_id);
                mellerelPay.setGood_name(good_name);
                mellerelPay.setMoney(price);
                mellerelPay.setPay_time(String.valueOf(System.currentTimeMillis()));
                mellerelPay.setRemark(remark);
                mellerelPay.setRole_id(role_id);
                mellerelPay.setRole_name(role_name);
                mellerelPay.setService_id(serverid);
                mellerelPay.setService_name(servername);
                mellerelPay.setRole_level(role_level);
                actionCallback.onPay(mellerelPay);
            } else if (TextUtils.equals(action, "openStore")) {
                actionCallback.onOpenStore();
            } else if (TextUtils.equals(action, "openResourseStore")) {
                actionCallback.onOpenRes();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by GameActivity, where each method posts a message for the main-thread handler.
     */
    public interface OnGameActionCallback {
        void onLogin();

        void onSwitchAccount();

        void onLogout();

        void onCreateRole(GameInfor gameInfor);

        void onEnterGame(GameInfor gameInfor);

        void onUpdateRole(GameInfor gameInfor);

        void onPay(MellerelPay mellerelPay);

        void onOpenStore();

        void onOpenRes();
    }
}
