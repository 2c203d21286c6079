package com.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the SDK's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
