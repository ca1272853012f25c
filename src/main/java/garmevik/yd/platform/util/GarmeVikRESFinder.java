/*
 * Resolves resource ids by name and type in the context's own package at runtime, so callers can
 * reach styles, layouts, views and strings by name.
 */
package garmevik.yd.platform.util;

import android.content.Context;

public class GarmeVikRESFinder {
    public static int getId(Context mContext, String typeName, String name) {
        int id = 0;
        try {
            // getIdentifier returns 0 when nothing matches, and a thrown exception also leaves 0.
            id = mContext.getResources().getIdentifier(name, typeName, mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static String getString(Context mContext, String name) {
        // An unknown name yields id 0, for which Context.getString throws
        // Resources.NotFoundException.
        return mContext.getString(getStringId(mContext, name));
    }

    /**
     * 获取指定名称的string资源的id。
     */
    public static int getStringId(Context context, String resName) {

        return getResourcesIdentifier(context, resName, "string");
    }


    /**
     * 获取resources的id。
     */
    private static int getResourcesIdentifier(Context context, String resName, String defType) {

        return context.getResources()
                .getIdentifier(resName, defType, context.getPackageName());
    }
}
