/*
 * Builds the dialog for entering a network's SSID, security type and password, and hands the
 * confirm click to a PasswordConfirmListener that is given this dialog. The ssidInput and
 * passwordInput fields are package-visible so other classes can read them. They stay null until
 * onCreate has run.
 */
package com.nortator.tvmgrserver.wifi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;

public class AddNetworkDialog extends Dialog {
	Context context = null;
	EditText ssidInput = null;
	private ImageView leftArrow = null;
	private TextView typeText = null;
	private ImageView rightArrow = null;
	EditText passwordInput = null;
	private Button confirmButton = null;

	public AddNetworkDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AddNetworkDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up, or findViewById returns null and
		// setting the click listener throws.
		setContentView(R.layout.dialog_add_network);
		ssidInput = (EditText) findViewById(R.id.et_ssid);
		leftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
		typeText = (TextView) findViewById(R.id.tv_type);
		rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
		passwordInput = (EditText) findViewById(R.id.et_passwd);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		
		confirmButton.setOnClickListener(new PasswordConfirmListener(this));
	}
}
