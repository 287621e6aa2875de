/*
 * Shows a warning dialog with delete and cancel buttons, and passes each click to a listener
 * object that is given this dialog.
 */
package com.nortator.tvmgrserver.wifi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.nortator.tvmgrserver.R;

//Wifi不在警告对话框
public class NetworkNotInAreaDialog extends Dialog {
	private Button deleteButton = null;
	private Button cancelButton = null;

	public NetworkNotInAreaDialog(Context context) {
		super(context);
	}
	
	public NetworkNotInAreaDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the buttons are looked up, or findViewById returns null
		// and setOnClickListener throws.
		setContentView(R.layout.dialog_network_not_in_area);
		
		deleteButton = (Button) findViewById(R.id.btn_delete);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		//设置删除按钮点击事件
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		//设置取消按钮点击事件
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
