/*
 * Subclass that only passes the context to its base.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;

import com.ixdalia.YouXi.base.YouXiAPI;

public class YouXiControView extends YouXiAPI{

	public YouXiControView(Context context){
		super(context);
	}

}
