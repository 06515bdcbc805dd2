/*
 * Binds a list of comment dictionaries to list rows and reuses inflated rows through a ViewHolder
 * kept in the view tag. Each row shows an avatar, the user name, the time and the content. When
 * "backName" is not empty it is put in front of the content in gray. The row whose "id" equals the
 * string saved under "comment_item_id" in SPManager gets a solid gray background, and every other
 * row gets the normal drawable. The list is kept by reference, so a caller that changes it must
 * notify the adapter.
 */
package com.ixdalia.YouXi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.base.YouXiBaseAdapter;
import com.ixdalia.YouXi.utils.SPManager;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;

public class YXGroupCommentAdapter extends YouXiBaseAdapter
{
	private ArrayList<ZWTDictionary> m_AdapterList;
	private Context m_context;

	public YXGroupCommentAdapter(Context context, ArrayList<ZWTDictionary> commentList)
	{
		this.m_AdapterList = commentList;
		this.m_context = context;
	}

	@Override
	public int getCount()
	{
		return m_AdapterList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_AdapterList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			convertView = View.inflate(m_context, R.layout.group_comment_item, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// These lookups run on every call, not only at inflation, so the holder's fields are set
		// again for recycled rows too.
		holder.commentRL = (RelativeLayout) convertView.findViewById(R.id.comment_parent_rl);
		holder.commentIcon = (ImageView) convertView.findViewById(R.id.comment_heat);
		holder.commentUserName = (TextView) convertView.findViewById(R.id.comment_name);
		holder.commentUserTime = (TextView) convertView.findViewById(R.id.comment_time);
		holder.commentUserContent = (TextView) convertView.findViewById(R.id.comment_content);

		// Setting the default logo first means a recycled row starts from it rather than from the
		// previous row's avatar; AddWebImageView from the base adapter then takes the picHead URL.
		holder.commentIcon.setImageResource(R.drawable.default_logo);

		ZWTDictionary comment = m_AdapterList.get(position);
		String picHead = comment.GetKeyValue("picHead");
		holder.commentUserName.setText(comment.GetKeyValue("userName"));
		holder.commentUserTime.setText(comment.GetKeyValue("createTime"));

		String backName = comment.GetKeyValue("backName");
		String content = comment.GetKeyValue("content");
		AddWebImageView(picHead, holder.commentIcon);
		if (backName == null || "".equals(backName))
		{
			holder.commentUserContent.setText(content);
		}
		else
		{
			// Example: backName "Tom" and content "hi" give "Tom :hi", and the gray span covers
			// indices 0 to 5, exactly "Tom :".
			backName += " :";
			content = backName + content;
			SpannableStringBuilder ssb = new SpannableStringBuilder(content);
			ssb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, backName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.commentUserContent.setText(ssb);
		}

		// 与已保存的评论 id 相同的条目高亮显示
		String readItemIdArray = SPManager.getInstance(m_context).getString("comment_item_id", "");
		String itemId = m_AdapterList.get(position).GetKeyValue("id");
		// The saved value is compared as one whole string, so at most the row with that one id is
		// highlighted; a null itemId makes equals return false.
		if(readItemIdArray.equals(itemId))
		{
			holder.commentRL.setBackgroundColor(Color.rgb(0x77, 0x77, 0x77));
		}
		else
		{
			// Both branches set a background, which clears the gray from a recycled row that was
			// highlighted before.
			holder.commentRL.setBackgroundResource(R.drawable.group_item_rect_bg);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views; it is created only when a row is first inflated.
	 */
	public class ViewHolder
	{
		public RelativeLayout commentRL;
		ImageView commentIcon;
		TextView commentUserName;
		TextView commentUserTime;
		TextView commentUserContent;
	}
}
