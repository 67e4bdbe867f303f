/*
 * Shows short toasts through one shared Toast, using the application context saved by init, which
 * must run before either show method.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 *
 */
public class ToastUtils {
    private static Toast sToast;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void show(int string) {
        show(sContext.getString(string));
    }

    public static void show(String string) {
        // Reusing the first Toast and only changing its text makes a new message replace the one
        // on screen.
        if (sToast == null) {
            sToast = Toast.makeText(sContext, string, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(string);
        }
        sToast.show();
    }
}
