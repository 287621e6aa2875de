/*
 * Button that, in each of its three constructors, applies the application-wide typeface from
 * TVMgrApplication when one is set, and keeps the default font otherwise.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.nortator.tvmgrserver.TVMgrApplication;

public class CustomButton extends Button
{
	public CustomButton(Context context)
	{
		super(context);
		setFonts();
	}

	public CustomButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFonts();
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setFonts();
	}

	private void setFonts()
	{
		if (TVMgrApplication.getTypeface() != null)
		{
			this.setTypeface(TVMgrApplication.getTypeface());
		}
	}
}
