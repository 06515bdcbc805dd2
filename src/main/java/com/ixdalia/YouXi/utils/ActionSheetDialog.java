/*
 * Builds a bottom sheet in code. builder() creates the item block, the cancel item and the Dialog,
 * so it must run before setCancelable, setCanceledOnTouchOutside, addSheetItem or show, because
 * they all use what it sets up. Each added item goes into the rounded block, and a tap on it
 * dismisses the dialog before calling that item's listener with the item's number.
 */
package com.ixdalia.YouXi.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;

/** Bottom sheet: the added items in one block and a 取消 item under it; a tap closes it first. */
public class ActionSheetDialog {

	public enum SheetItemColor { Blue, Red }

	/** which is the item's 1-based place in add order. */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context m_context;
	private Dialog m_dialog;
	private LinearLayout m_itemLayout;
	/**
	 * Counts the items added so far; it numbers each item and tells addSheetItem whether a divider
	 * is needed.
	 */
	private int m_itemCount = 0;

	public ActionSheetDialog(Context context) {
		m_context = context;
	}

	public ActionSheetDialog builder() {
		int margin = dp(8);
		LinearLayout root = new LinearLayout(m_context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Side and bottom padding of 8 dp keep both blocks off the screen edges; the top is left
		// open.
		root.setPadding(margin, 0, margin, margin);

		m_itemLayout = new LinearLayout(m_context);
		m_itemLayout.setOrientation(LinearLayout.VERTICAL);
		m_itemLayout.setBackground(roundWhite());
		root.addView(m_itemLayout);

		TextView cancel = createItem("取消", Color.rgb(3, 123, 255));
		cancel.setBackground(roundWhite());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = margin;
		root.addView(cancel, params);

		m_dialog = new Dialog(m_context, R.style.ActionSheetDialogStyle);
		m_dialog.setContentView(root);
		Window window = m_dialog.getWindow();
		// The window is pinned to the bottom and stretched to full width, with its height
		// following the content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void setCancelable(boolean cancel) {
		m_dialog.setCancelable(cancel);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		m_dialog.setCanceledOnTouchOutside(cancel);
	}

	public void addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// A 1-pixel grey divider goes before every item except the first, so n items get n-1
		// dividers.
		if (m_itemCount > 0) {
			View line = new View(m_context);
			line.setBackgroundColor(Color.rgb(222, 222, 222));
			m_itemLayout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		}
		// The pre-increment numbers the first item 1 and the second 2; each click listener keeps
		// its own copy of which.
		final int which = ++m_itemCount;
		int textColor = color == SheetItemColor.Red ? Color.rgb(253, 74, 46) : Color.rgb(3, 123, 255);
		TextView item = createItem(text, textColor);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		m_itemLayout.addView(item);
	}

	public void show() {
		m_dialog.show();
	}

	private TextView createItem(String text, int textColor) {
		TextView item = new TextView(m_context);
		item.setText(text);
		item.setTextColor(textColor);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		item.setGravity(Gravity.CENTER);
		item.setMinHeight(dp(48));
		return item;
	}

	private GradientDrawable roundWhite() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setCornerRadius(dp(8));
		return drawable;
	}

	private int dp(int value) {
		// Converts dp to pixels and rounds to the nearest pixel: at density 1.5, dp(8) is
		// 8*1.5+0.5 = 12.5, which the cast truncates to 12.
		return (int) (value * m_context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
