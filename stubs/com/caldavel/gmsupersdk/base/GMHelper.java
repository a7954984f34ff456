// Stand-in for the GM store SDK's GMHelper (a store screen, which can't be had here):
// a plain dialog that names the store, with a close button and, when a listener is given, a top-up button.
package com.caldavel.gmsupersdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.caldavel.gmsupersdk.constant.FunctionType;

public class GMHelper {

    private static GMHelper gmHelper;

    public static void init(Activity activity) {
        geApi();
    }

    public static synchronized GMHelper geApi() {
        if (gmHelper == null) {
            gmHelper = new GMHelper();
        }
        return gmHelper;
    }

    public void openGMStore(FunctionType type, Activity activity, final IGmTopupListen listen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(type == FunctionType.GMStore ? "GM商城" : "资源商城")
                .setNegativeButton("关闭", null);
        if (listen != null) {
            builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listen.onTopupClick();
                }
            });
        }
        builder.show();
    }
}
