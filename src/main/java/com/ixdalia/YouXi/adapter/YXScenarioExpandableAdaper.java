/*
 * Backs an expandable list whose groups are GroupExpandableParent objects and whose children come
 * from each parent's getChildList. A group row shows an image resource, a left name and an
 * optional right name. A child row shows a name and a checkbox that mirrors isChecked and is
 * visible only when checked. Rows are reused through the ViewHolder and ChildViewHolder tags, but
 * each bind looks up the child views again. Group and child ids are their positions.
 */
package com.ixdalia.YouXi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.domain.GroupExpandableChild;
import com.ixdalia.YouXi.domain.GroupExpandableParent;

import java.util.ArrayList;

public class YXScenarioExpandableAdaper extends BaseExpandableListAdapter
{
	private ArrayList<GroupExpandableParent> m_parentGroup;

	private Context m_context;

	public YXScenarioExpandableAdaper(Context context,
			ArrayList<GroupExpandableParent> parents)
	{
		m_parentGroup = parents;
		this.m_context = context;
	}

	@Override
	public int getGroupCount()
	{
		return m_parentGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Each parent must return a non-null child list, or counting its children throws.
		return m_parentGroup.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return m_parentGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return m_parentGroup.get(groupPosition).getChildList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is only the child's index, so child 0 of group 0 and child 0 of group 1 both get
		// id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		ViewHolder groupHolder;
		if (convertView == null)
		{
			groupHolder = new ViewHolder();
			convertView = View.inflate(m_context,
					R.layout.group_screen_expandable_parent, null);
			convertView.setTag(groupHolder);
		}
		else
		{
			groupHolder = (ViewHolder) convertView.getTag();
		}
		groupHolder.parentLeftTV = (TextView) convertView
				.findViewById(R.id.screen_expandable_parent_leftlv);
		groupHolder.ParentRightTV = (TextView) convertView
				.findViewById(R.id.screen_expandable_parent_rightlv);
		groupHolder.parentIV = (ImageView) convertView
				.findViewById(R.id.screen_expandable_parent_iv);
		// getImagId is used as a drawable resource id, so it must name an existing resource.
		groupHolder.parentIV.setBackgroundResource(m_parentGroup.get(
				groupPosition).getImagId()); 
		GroupExpandableParent outsideParent = m_parentGroup.get(groupPosition);
		groupHolder.parentLeftTV.setText(outsideParent.getLeftName());
		// 右侧文字可能为空，为空时显示空字符串
		String rightName = outsideParent.getRightName();
		if(rightName == null)
		{
			rightName = "";
		}
		groupHolder.ParentRightTV.setText(rightName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder childHolder;
		if (convertView == null)
		{
			childHolder = new ChildViewHolder();
			convertView = View.inflate(m_context,
					R.layout.group_screen_expandable_child, null);
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		childHolder.childLeftTV = (TextView) convertView
				.findViewById(R.id.screen_expandable_child_leftlv);
		childHolder.childCheckBox = (CheckBox) convertView
				.findViewById(R.id.screen_expandable_child_checkbox);

		// getChild returns Object, so the cast assumes every child list holds GroupExpandableChild
		// items.
		GroupExpandableChild child = (GroupExpandableChild) getChild(
				groupPosition, childPosition);
		childHolder.childLeftTV.setText(child.getName());
		// The checkbox only mirrors the model here; nothing in this adapter writes a change back
		// to the child.
		childHolder.childCheckBox.setChecked(child.isChecked());
		// 只有选中时才显示复选框
		if (childHolder.childCheckBox.isChecked())
		{
			childHolder.childCheckBox.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the checkbox's space, so unchecked rows keep the
			// same layout width as checked ones.
			childHolder.childCheckBox.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// 子view可选
		return true;
	}

	/**
	 * Group-row holder; its fields are set again on every getGroupView call.
	 */
	public class ViewHolder
	{
		TextView parentLeftTV;
		TextView ParentRightTV;
		ImageView parentIV;
	}

	/**
	 * Child-row holder; its fields are set again on every getChildView call.
	 */
	public class ChildViewHolder
	{
		TextView childLeftTV;
		CheckBox childCheckBox;
	}
}
