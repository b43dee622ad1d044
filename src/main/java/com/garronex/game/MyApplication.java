/*
 * Creates the single ad SDK object for the process when the application starts, and exposes both
 * the application and the SDK through the static application field.
 */
package com.garronex.game;

import androidx.multidex.MultiDexApplication;

import com.perfectgames.sdk.HuaweiAds;

public class MyApplication extends MultiDexApplication {
    public static MyApplication application;

    public HuaweiAds mSdk;

    @Override
    public void onCreate() {
        super.onCreate();
        String[] keys = new String[4];
        keys[0] = "YOUR_APP_KEY_1";
        keys[1] = "YOUR_APP_KEY_2";
        keys[2] = "YOUR_APP_KEY_3";
        keys[3] = "YOUR_APP_KEY_4";
        // Set before the SDK is built because MainActivity reaches mSdk through this static field.
        application = this;
        HuaweiAds.useAnalytics = false;
        mSdk = new HuaweiAds(application, keys);
        mSdk.setSplashType(3);
        // Names the activity class, by its full name, to the SDK.
        HuaweiAds.TARGET_ACTIVITY = "com.garronex.game.MainActivity";

        //设置公司信息
        String company = "著作权人：示例数码工作室\n" +
                "软著认证号：0000SA0000000";
        mSdk.setCompanyInfo(company);
    }


}
