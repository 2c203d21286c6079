package com.sdk.util;

import android.content.Context;

public class ResUtils {

    /**
     * Id of the string resource with this name in the host app, 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
