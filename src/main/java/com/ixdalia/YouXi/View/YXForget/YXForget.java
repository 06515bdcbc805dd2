/*
 * Adds nothing to YouXiAPI beyond a constructor that passes the context through.
 */
package com.ixdalia.YouXi.View.YXForget;

import android.content.Context;

import com.ixdalia.YouXi.base.YouXiAPI;

public class YXForget extends YouXiAPI {

    public YXForget(Context context) {
        super(context);
    }
}
