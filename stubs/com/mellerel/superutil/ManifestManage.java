// Stand-in for the platform SDK's ManifestManage: reads the application's <meta-data>.
package com.mellerel.superutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestManage {

    private final Context context;

    private ManifestManage(Context context) {
        this.context = context;
    }

    public static ManifestManage init(Context context) {
        return new ManifestManage(context);
    }

    public String meta_data(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(Constant.tagWarn, "读取meta-data失败: " + name);
            return null;
        }
    }
}
