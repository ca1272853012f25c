/*
 * Builds a signature for a parameter map. Entries are sorted by key and empty values are dropped.
 * The rest are joined as key=value pairs with '&', the caller's key is appended, and the whole
 * string is lowercased. It is then hashed with MD5 through getMD5 and digest, giving 32 lowercase
 * hex characters. The map and the sorted list are logged before signing.
 */
package garmevik.yd.platform.util;

import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GarmeVikKefuMD5 {
    static char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static String md5(Map<String, Object> paramsMap, String key) {
        String mString = "Bundle{";

        for (String key2 : paramsMap.keySet()) {
            mString += " " + key2 + " => " + paramsMap.get(key2) + ";";
        }
        mString += " }Bundle";
        Log.d("GarmeVik", "md5_map= " + mString);

        // Sorting a copy of the entries by key fixes the order regardless of how the map iterates,
        // so equal parameters always give equal signatures.
        List<Map.Entry<String, Object>> mappingList = new ArrayList<Map.Entry<String, Object>>(paramsMap.entrySet());
        //通过比较器实现比较排序
        Collections.sort(mappingList, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> mapping1, Map.Entry<String, Object> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        Log.d("GarmeVik", " 签名前排序 :" + mappingList.toString());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> mapping : mappingList) {
            if (!(mapping.getKey() == null || mapping.getKey().equals(""))) {
                String k = mapping.getKey();
                Object v = mapping.getValue();

                // Skips values that are null, the text "null", or that print as empty; for example
                // {b=2, a=1, c=""} gives "a=1&b=2&".
                if (!"null".equals(v) && !(v == "") && !(v == null) && !(String.valueOf(v).length() == 0)) {
                    sb.append(k + "=" + paramsMap.get(k) + "&");
                }
            }
        }

        // Removes the trailing '&'. At least one entry must pass the filter, because on an empty
        // builder deleteCharAt(-1) throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);
        Log.i("garmevik", "kefu before sign data =====>>>>>" + sb.toString().toLowerCase());
        // Lowercasing after the key is appended means keys, values and the key are all hashed in
        // lowercase.
        String data = sb.append(key).toString().toLowerCase();
        String sign = getMD5(data).trim();
        Log.i("GarmeVik", "kefu sign data =====>>>>>" + sign);

        return sign;
    }


    private static final String getMD5(String md5) {
        try {
            byte[] btInput = md5.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);

            return digest(mdInst);
        } catch (Exception e) {
            System.out.println("Error:" + e.getMessage());
            // A null here reaches the trim call in md5.
            return null;
        }
    }

    private static String digest(MessageDigest digest) {
        byte[] msg = digest.digest();
        int len = msg.length;
        char msgNew[] = new char[len * 2];
        int index = 0;
        for (int i = 0; i < len; i++) {
            byte byte0 = msg[i];
            // The byte is sign-extended to int, so shifting and masking with 0xf isolates the high
            // nibble, and the next line the low one; 0xAB becomes "ab".
            msgNew[index++] = hexDigits[byte0 >>> 4 & 0xf];
            msgNew[index++] = hexDigits[byte0 & 0xf];
        }

        return new String(msgNew);
    }

}
