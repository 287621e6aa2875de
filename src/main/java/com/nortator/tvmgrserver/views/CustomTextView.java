package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortator.tvmgrserver.TVMgrApplication;

/**
 * A TextView that uses the application-wide typeface when one is available.
 */
public class CustomTextView extends TextView
{
	public CustomTextView(Context context)
	{
		super(context);
		setFonts();
	}

	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFonts();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setFonts();
	}

	private void setFonts()
	{
		// With no application typeface, the theme's default font is kept. All three constructors
		// apply this.
		if (TVMgrApplication.getTypeface() != null)
		{
			this.setTypeface(TVMgrApplication.getTypeface());
		}
	}
}
