package com.ixdalia.YouXi.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link in a text; a phone number (type 1) opens the dialer through its view.
 */
public class YouXiURLSpan extends URLSpan {

	private YouXiBaseView m_View = null;
	private int m_Type = 0;
	public YouXiURLSpan(String url, Context context) {
		super(url);
	}

	public void SetYouXiView(YouXiBaseView view, int type)
	{
		m_View = view;
		m_Type = type;
	}

	@Override
	public void onClick(View widget) {
		if(m_View != null && m_Type == 1)
			m_View.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(getURL())));
		else
			super.onClick(widget);
	}
}
