/*
 * Control view subclass that only forwards its context to the base class.
 */
package com.ixdalia.YouXi.Control;

import android.content.Context;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;

//下拉列表
public class YouXiCombox extends ZWTBaseControlView {

	public YouXiCombox(Context context) {
		super(context);
	}
	
}
