/*
 * Signs a parameter map the same way as the customer-service variant, with the secret taken from
 * the static GarmeVikSDKBean.appKey rather than an argument. The sorted entries, the lowercased
 * string before the key, and the final hash are each appended to files named after operationName
 * plus a suffix through GarmeVikFileOutput. These files make it possible to compare each signing
 * step.
 */
package garmevik.yd.platform.util;

import android.util.Log;

import garmevik.yd.platform.Bean.GarmeVikSDKBean;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GarmeVikMD5 {
    static char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static String md5(Map<String, Object> paramsMap, String operationName) {
        // Key order makes the joined string independent of map iteration order.
        List<Map.Entry<String, Object>> mappingList = new ArrayList<Map.Entry<String, Object>>(paramsMap.entrySet());
        //通过比较器实现比较排序
        Collections.sort(mappingList, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> mapping1, Map.Entry<String, Object> mapping2) {
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });

        GarmeVikFileOutput.outputStream(operationName + "_签名前排序", mappingList.toString());
        Log.d("GarmeVik", " 签名前排序 :" + mappingList.toString());

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> mapping : mappingList) {
            if (!(mapping.getKey() == null || mapping.getKey().equals(""))) {
                String k = mapping.getKey();
                Object v = mapping.getValue();


                // For example, {sign=null, amount=6, id=""} leaves only "amount=6&". An empty
                // result makes the deleteCharAt below throw.
                if (!"null".equals(v) && !(v == "") && !(v == null) && !(String.valueOf(v).length() == 0)) {
                    sb.append(k + "=" + paramsMap.get(k) + "&");
                }
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        // Captured before the key is appended, so the logged and saved text never contains the
        // key.
        String unsignedData = sb.toString().toLowerCase();
        String data = sb.append(GarmeVikSDKBean.appKey).toString().toLowerCase();
        GarmeVikFileOutput.outputStream(operationName + "_LowerCase", unsignedData);
        Log.i("GarmeVik_签名_LowerCase", unsignedData);

        // The whole string, key included, is lowercased before MD5.
        String sign = getMD5(data).trim();
        GarmeVikFileOutput.outputStream(operationName + "_md5", sign);
        Log.i("GarmeVik_签名_Trim", sign);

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
            // High nibble, then low; byte 0x0F becomes "0f", and 16 digest bytes give 32
            // characters.
            msgNew[index++] = hexDigits[byte0 >>> 4 & 0xf];
            msgNew[index++] = hexDigits[byte0 & 0xf];
        }

        return new String(msgNew);
    }

}
