/*
 * Thin Dialog subclass whose constructors pass the context and optional theme resource straight to
 * the platform Dialog.
 */
package com.ixdalia.YouXi.base;

import android.app.Dialog;
import android.content.Context;

public class YouXiDialogBase extends Dialog {

    public YouXiDialogBase(Context context) {
        super(context);
    }

    public YouXiDialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }
}
