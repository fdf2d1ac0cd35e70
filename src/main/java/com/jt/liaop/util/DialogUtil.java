/*
 * Shows a cancelable spinner progress dialog and dismisses it. showDialog builds and shows a
 * dialog only when passed null. A non-null dialog comes back untouched, message included, so
 * callers must keep the returned reference.
 */
package com.jt.liaop.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    public static ProgressDialog showDialog(Context context,
                                            ProgressDialog dialog, String note) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.setMessage(note);
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
