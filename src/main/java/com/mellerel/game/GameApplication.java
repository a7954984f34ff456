/*
 * Runs the SDK's SuperApplication startup and then starts the com.tencent.smtt browser core
 * initialisation. It logs when the core has finished and ignores the result of the view
 * initialisation.
 */
package com.mellerel.game;

import com.mellerel.application.SuperApplication;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

public class GameApplication extends SuperApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
                LogUtil.w(Constant.tagWarn, "内核初始化完成");
            }
        });
    }
}
