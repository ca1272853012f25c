/*
 * Keeps saved account/password pairs and a few login flags in the activity's private
 * SharedPreferences and mirrors them in static fields. readLocalUser has to run first, because it
 * loads the flags and parses the stored JSON array into sLocalUsers. writeLocalUser and
 * delLocalUser then edit that array in memory and rewrite the whole array under one preference
 * key. Loading also picks the password of the last-login account, or takes the first saved entry
 * when no last login is recorded. The flag writers set the static field and commit the matching
 * preference at once.
 */
package garmevik.yd.platform.model;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikLocalUser {

    /**
     * ACCOUNT_KEY and PWD_KEY name the fields inside each saved JSON entry, while the next four
     * keys name separate preference entries.
     */
    static final String ACCOUNT_KEY = "account";
    static final String PWD_KEY = "pwd";
    static final String AUTO_LOGIN_KEY = "autoLogin";
    static final String LAST_LOGIN_KEY = "lastLogin";
    static final String DEVICE_ACTIVE_KEY = "deviceActivate";
    static final String DEVICE_REGIST_KEY = "deviceRegist";

    static final String LAST_LOGIN_TS = "lastLoginTs";

    /**
     * The whole account list is stored under this one key as a single JSON array string.
     */
    private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";

    /**
     * Holds one {account, pwd} object per saved account. It is null until readLocalUser runs, and
     * delLocalUser replaces it wholesale.
     */
    static JSONArray sLocalUsers;
    static boolean sDeviceActivate = false;
    static boolean sDeviceRegist = false;
    public static boolean sAutoLogin = true;
    public static String sLastLoginAccount;
    public static String sLastLoginPwd;


    /**
     * Adds the pair or updates its password, saves the list only if it changed, and makes this
     * account the last login.
     */
    public static void writeLocalUser(Activity act, String account, String pwd) {
        // With no last login known yet, this account is recorded first, so the equality check near
        // the end has a non-null value to compare.
        if (sLastLoginAccount == null) {
            writeLastLogin(act, account);
            sLastLoginPwd = pwd;
        }
        boolean bSave = false;
        try {
            int length = sLocalUsers.length();
            boolean bFind = false;
            // The scan matches on account and stops at the first match.
            for (int i = 0; i < length; i++) {
                JSONObject keyPairs = sLocalUsers.getJSONObject(i);
                String strAcct = (String) keyPairs.get(ACCOUNT_KEY);
                if (strAcct.equals(account)) {
                    bFind = true;
                    String strPwd = (String) keyPairs.get(PWD_KEY);
                    // A known account with an unchanged password leaves bSave false, so no
                    // preference write happens.
                    if (!strPwd.equals(pwd)) {
                        bSave = true;
                        keyPairs.put(PWD_KEY, pwd);
                    }
                    break;
                }
            }
            // An unknown account is appended after all existing entries.
            if (!bFind) {
                bSave = true;
                JSONObject keyPairs = new JSONObject();
                keyPairs.put(ACCOUNT_KEY, account);
                keyPairs.put(PWD_KEY, pwd);
                sLocalUsers.put(keyPairs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bSave) {
            saveLocalUser(act);
        }
        // For example, if the last login is "a" and this call writes "b", the last login becomes
        // "b" both in memory and in preferences.
        if (!sLastLoginAccount.equals(account)) {
            writeLastLogin(act, account);
        }

        sLastLoginPwd = pwd;
    }

    /**
     * Serializes the entire array and commits it synchronously, replacing the previously stored
     * string.
     */
    private static void saveLocalUser(Activity act) {
        String accountsInfo = sLocalUsers.toString();
        SharedPreferences settings = act.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ACCOUNTS_INFO_KEY, accountsInfo);
        editor.commit();
    }

    /**
     * Rebuilds the list without every entry whose account equals the argument.
     */
    public static void delLocalUser(Activity act, String account) {

        boolean bSave = false;

        int length = sLocalUsers.length();
        JSONArray newJsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject keyPairs = sLocalUsers.getJSONObject(i);
                String strAcct = (String) keyPairs.get(ACCOUNT_KEY);
                if (!strAcct.equals(account)) {
                    newJsonArray.put(keyPairs);
                } else {
                    bSave = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The in-memory list is replaced even when nothing matched; preferences are written only
        // after a removal.
        sLocalUsers = newJsonArray;
        if (bSave) {
            saveLocalUser(act);
        }
    }

    /**
     * Missing entries fall back to these defaults: auto-login on, no last login, and both device
     * flags off.
     */
    static void readLocalSetting(SharedPreferences settings) {
        sAutoLogin = settings.getBoolean(AUTO_LOGIN_KEY, true);
        sLastLoginAccount = settings.getString(LAST_LOGIN_KEY, null);
        sDeviceActivate = settings.getBoolean(DEVICE_ACTIVE_KEY, false);
        sDeviceRegist = settings.getBoolean(DEVICE_REGIST_KEY, false);
    }

    /**
     * Returns true when at least one saved account was loaded.
     */
    public static boolean readLocalUser(Activity activity) {
        int nLocalUserCount = 0;
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        readLocalSetting(settings);
        // A missing key yields the empty string, which produces an empty list instead of a parse
        // error.
        String strAccounts = settings.getString(ACCOUNTS_INFO_KEY, "");
        try {
            if (!strAccounts.equals(""))
                sLocalUsers = new JSONArray(strAccounts);
            else
                sLocalUsers = new JSONArray();

            nLocalUserCount = sLocalUsers.length();
            // On an empty list it returns early, so sLastLoginPwd is not touched.
            if (nLocalUserCount <= 0)
                return false;
            // If the recorded last-login account is not in the list, sLastLoginPwd keeps whatever
            // value it had before.
            if(sLastLoginAccount != null){
                for(int i = 0 ;i < nLocalUserCount;i++){
                    JSONObject jsonObj = (JSONObject) sLocalUsers.get(i);
                    String strAcct = jsonObj.getString(ACCOUNT_KEY);
                    if(sLastLoginAccount.equals(strAcct)){
                        sLastLoginPwd = ((JSONObject) sLocalUsers.get(i)).getString(PWD_KEY);
                        break;
                    }
                }
            }else{
                // With no recorded last login, the first saved entry becomes the default, but only
                // in memory; nothing is written back.
                sLastLoginAccount = ((JSONObject) sLocalUsers.get(0)).getString(ACCOUNT_KEY);
                sLastLoginPwd = ((JSONObject) sLocalUsers.get(0)).getString(PWD_KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        // If parsing throws, the count is still 0 and the method returns false. A failure during
        // the later lookup still returns true.
        return nLocalUserCount > 0;
    }

    public static void writeLastLogin(Activity activity, String lastLogin) {
        sLastLoginAccount = lastLogin;
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_LOGIN_KEY, lastLogin);
        editor.commit();
    }

    /**
     * Writes only when the value changes, so repeating the same value does no preference I/O.
     */
    public static void writeAutoLogin(Activity activity, boolean autoLogin) {
        if (sAutoLogin != autoLogin) {
            sAutoLogin = autoLogin;
            SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(AUTO_LOGIN_KEY, sAutoLogin);
            editor.commit();
        }
    }

    /**
     * Unlike writeAutoLogin, this commits every time, even when the value has not changed.
     */
    public static void writeDeviceActivate(Activity activity, boolean activate) {
        sDeviceActivate = activate;
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(DEVICE_ACTIVE_KEY, activate);
        editor.commit();
    }

    /**
     * Works like writeDeviceActivate, but for the registration flag.
     */
    public static void writeDeviceRegist(Activity activity, boolean regist) {
        sDeviceRegist = regist;
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(DEVICE_REGIST_KEY, regist);
        editor.commit();
    }
}
