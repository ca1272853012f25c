/*
 * Application subclass that, at process start, fills static fields of GarmeVikSDKBean from
 * manifest meta-data, picks an SDK language code from the device locale, then starts an optional
 * ad channel by reflection. attachBaseContext installs MultiDex first; onCreate sets the bean
 * fields before initApplication is called.
 */
package garmevik.yd.platform.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import androidx.multidex.MultiDex;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;

import java.lang.reflect.Method;
import java.util.Locale;

public class GarmeVikApplication extends Application {
    private Locale locale;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A key absent from the meta-data becomes the text "null", since String.valueOf turns
            // a null object into that string.
            GarmeVikSDKBean.packageId = String.valueOf(info.metaData.get("GARMEVIK_PACKAGE_ID"));
            GarmeVikSDKBean.appKey = String.valueOf(info.metaData.get("GARMEVIK_APPKEY"));
            GarmeVikSDKBean.gameID = String.valueOf(info.metaData.get("GARMEVIK_GAME_ID"));
            GarmeVikSDKBean.google_client_id = String.valueOf(info.metaData.get("GOOGLE_CLIENT_ID"));
            GarmeVikSDKBean.google_pay_key = String.valueOf(info.metaData.get("GOOGLE_PUBLIC_KEY"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the user's locale list is used; older devices use the
            // single default locale.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // For example, Taiwan Chinese gives "zh-TW", which maps to "zh-ft"; an unmatched pair such
        // as "fr-FR" falls to "en".
        String language = locale.getLanguage() + "-" + locale.getCountry();
        Log.d("garmevik", "language =" + language);
        if (language.equals("zh-TW") || language.equals("zh-HK")) {
            GarmeVikSDKBean.language = "zh-ft";
        } else if (language.equals("zh-CN")) {
            GarmeVikSDKBean.language = "zh-cn";
        } else if (language.equals("vi-VN")){
            GarmeVikSDKBean.language = "vi-VN";
        } else if (language.startsWith("ja")){
            GarmeVikSDKBean.language = "jp";
        } else if (language.startsWith("ko")){
            GarmeVikSDKBean.language = "ko-KR";
        } else{
            GarmeVikSDKBean.language = "en";
        }

        try {
            // Looked up by name, so the app runs without this class; if it is absent or its init
            // fails, the error is printed and startup goes on.
            Class<?> cls = Class.forName("yd.garmevik.ad.GarmeVikADChannel");
            Object o = cls.newInstance();
            Method initApplication = cls.getDeclaredMethod("initApplication", Context.class);
            initApplication.invoke(o, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
