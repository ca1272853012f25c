/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed setter
 * or getter from the runtime class of the value passed in. It also removes one key or all keys,
 * and deletes entries from a JSON array of trade records kept under "trade". Every write uses
 * commit, which completes before returning.
 */
package garmevik.yd.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarmeVikSharedPreferencesUtils {

    private static final String FILE_NAME = "share_date";

    public static void setParam(Context mContext, String key, Object object) {
        // The object must be non-null. Only String, Integer, Boolean, Float and Long are stored;
        // other types write nothing, though commit still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    public static Object getParam(Context mContext, String key, Object defaultObject) {
        // The default's class decides the getter, so the default must be non-null and of the
        // stored type; other default types return null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public static void clearAll(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    public static void clear(Context mContext, String key) {
        Log.d("GQ", "clear  =" + key);
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every object in the "trade" JSON array whose tradeNo equals the argument. If the key
     * is absent nothing changes, and any exception is only printed.
     */
    public static void delTradeNo(Context context, String tradeNo) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String values = sp.getString("trade", null);
            SharedPreferences.Editor editor = sp.edit();

            if (values != null) {
                JSONArray array = new JSONArray(values);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonobj = array.getJSONObject(i);
                    String tid = jsonobj.getString("tradeNo");
                    if (tid.equals(tradeNo)) {
                        if (i < 0)
                            return;
                        // Removes the element in place by reading JSONArray's private "values"
                        // list through reflection.
                        Field f = JSONArray.class.getDeclaredField("values");
                        f.setAccessible(true);
                        List<Object> val = (List<Object>) f.get(array);
                        if (i >= val.size())
                            return;
                        // Stepping i back means the loop's i++ re-checks this same index, which
                        // now holds the next element, so consecutive matches are all removed.
                        val.remove(i--);//下一项前移到当前位置
                    }
                    // The array is written back after each element is examined, not only once at
                    // the end.
                    editor.putString("trade", array.toString());
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
