/*
 * Dialog that replaces its content with its own layout when it is created, and makes the negative
 * button dismiss it.
 */
package com.ixdalia.YouXi.Control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdalia.YouXi.R;

/**
 * 自定义 AlertDialog
 *
 */
public class YouXiAlertDialog extends AlertDialog{

	protected YouXiAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected YouXiAlertDialog(Context context) {
		super(context);
	}
	
	/**
	 * Public constructor that takes a theme; the other two constructors are reachable only from
	 * subclasses or the same package.
	 */
	public YouXiAlertDialog(Context context, int theme){
		super(context, theme);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.scenario_get_code_dialog);
		// The layout must contain a button with this id, or the listener call below fails on null.
		Button negativeBtn = (Button)super.findViewById(R.id.alert_dialog_nagetive);
	
		negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏
            	YouXiAlertDialog.this.dismiss();
            }
        });
	
	}
	
	
	
}
