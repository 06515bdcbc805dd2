/*
 * Turns a list of filter dictionaries into an expandable list of groups with checkable children.
 * The constructor builds one GroupExpandableParent per dictionary, using its "type" as the group
 * name, and one GroupExpandableChild per "filterList" entry. Each child and its parent are linked
 * as observers of each other. Views are drawn from this model, while group and child counts are
 * read from the dictionary list, so the two agree only while that list is unchanged after
 * construction.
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
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.util.ArrayList;

/**
 * 排化列表的adapter。
 */
public class YXScreenExpandableListAdapter extends BaseExpandableListAdapter{

	/******************* define *********************/
	
	private ArrayList<ZWTDictionary> m_screenAdaterList = new ArrayList<ZWTDictionary>();
	/**
	 * Used to inflate both the group and the child row layouts.
	 */
	private Context m_adapterContext;
	/**
	 * Built once in the constructor, one entry per dictionary in the same order. The views read
	 * names, images and check states from it on every redraw.
	 */
	private ArrayList<GroupExpandableParent> parentGroup;
	
	/******************* function *********************/
	
	/**
	 * 构造方法。
	 * @param context
	 * @param screenDic
	 */
	public YXScreenExpandableListAdapter(Context context,ArrayList<ZWTDictionary> screenDic) {
		// The list reference itself is kept, not copied, and getGroupCount and getChildrenCount
		// read it directly.
		m_screenAdaterList = screenDic;
		m_adapterContext = context;
		parentGroup = new ArrayList<GroupExpandableParent>();
		// Must run after parentGroup is created, since it appends to it.
		addDicToExpandable();
	}
	
	/**
	 * 将dic列表中每个节点加入到list中。
	 */
	private void addDicToExpandable(){
		for(int i=0;i<m_screenAdaterList.size();i++){
			GroupExpandableParent parent = new GroupExpandableParent();
			String parentName = m_screenAdaterList.get(i).GetKeyValue("type");
			parent.setLeftName(parentName);
			// The right name starts empty rather than null, because getGroupView calls length on
			// it.
			parent.setRightName("");
			ArrayList<GroupExpandableChild> childGroup = new ArrayList<GroupExpandableChild>();
			// Each group gets exactly as many children as its "filterList" has entries, and all of
			// them start unchecked.
			int childSize = m_screenAdaterList.get(i).GetKeyValueArray("filterList").size();
			for(int j=0;j<childSize;j++){
				GroupExpandableChild child = new GroupExpandableChild();
				String childName = getChildName(i,j);
				child.setName(childName);
				child.setChecked(false);
				childGroup.add(child);
				// The two-way observer link is registered once per child, in both directions.
				child.addObserver(parent);
				parent.addObserver(child);
			}
			parent.setChildList(childGroup);
			parentGroup.add(parent);
		}
	}
	
	/**
	 * 获得Group列表。
	 * @return
	 */
	public ArrayList<GroupExpandableParent> getGroupExpandableParent(){
		return parentGroup;
	}
	
	/**
	 * 重写基类方法初始化被适配的视图列表。
	 */
	@Override
	public int getGroupCount() { return m_screenAdaterList.size(); }
	
	/**
	 * 重写基类方法初始化适配视图列表的子视图列表大小。
	 */
	@Override
	public int getChildrenCount(int groupPosition) { 
		ArrayList<Object> filterList = m_screenAdaterList.get(groupPosition).GetKeyValueArray("filterList");
		return filterList.size();
	}
	
	/**
	 * 重写基类方法获取父视图item对象。
	 */
	@Override
	public Object getGroup(int groupPosition){
		return parentGroup.get(groupPosition);
	}
	
	/**
	 * 重写基类方法获取父视图item的子视图item对象。
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition){
		return parentGroup.get(groupPosition).getChildList().get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions, so the first child of every group has id 0.
		return childPosition;
	}
	
	/**
	 * 基类稳定id,此处无作用。
	 * @return
	 */
	@Override
	public boolean hasStableIds() { return true; }
	
	/**
	 * 重写基类方法加载parent布局,此处初始化parent布局中控件，并添加内容。
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent){
		ViewHolder groupHolder;
		// A row is inflated only when no recycled view is offered; a recycled view carries its
		// holder in its tag.
		if(null == convertView){
			groupHolder = new ViewHolder();
			convertView = View.inflate(m_adapterContext, R.layout.group_screen_expandable_parent, null);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (ViewHolder) convertView.getTag();
		}
		// The widgets are looked up again on every call, so the holder always refers to the
		// current row's views.
		groupHolder.parentLeftTV = (TextView) convertView.findViewById(R.id.screen_expandable_parent_leftlv);
		groupHolder.ParentRightTV = (TextView) convertView.findViewById(R.id.screen_expandable_parent_rightlv);
		groupHolder.parentIV = (ImageView) convertView.findViewById(R.id.screen_expandable_parent_iv);
		groupHolder.parentIV.setBackgroundResource(parentGroup.get(groupPosition).getImagId());
		GroupExpandableParent outsideParent = parentGroup.get(groupPosition);
		//将左右两侧名称写入TextView中，右侧过长时截断
		groupHolder.parentLeftTV.setText(outsideParent.getLeftName());
		String rightName = outsideParent.getRightName();
		// Names longer than 12 characters become their first 10 plus "...", so a 15-character name
		// shows as 13 characters, while one of exactly 12 is shown whole.
		if(rightName.length()>12){
			rightName = rightName.substring(0, 10)+"...";
		}
		groupHolder.ParentRightTV.setText(rightName);		
		return convertView;
	}
	
	/**
	 * 重写基类方法加载child布局,此处初始化child布局中控件，并添加内容。
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent){
		ChildViewHolder childHolder;
		if(null == convertView){
			childHolder = new ChildViewHolder();
			convertView = View.inflate(m_adapterContext, R.layout.group_screen_expandable_child, null);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		childHolder.childLeftTV = (TextView) convertView.findViewById(R.id.screen_expandable_child_leftlv);
		childHolder.childCheckBox = (CheckBox) convertView.findViewById(R.id.screen_expandable_child_checkbox);
		// The name and check state come from the child model, not the dictionary, so model changes
		// appear on the next redraw.
		GroupExpandableChild child = (GroupExpandableChild) parentGroup.get(groupPosition).getChildList().get(childPosition);
		childHolder.childLeftTV.setText(child.getName());
		childHolder.childCheckBox.setChecked(child.isChecked());
		//将各个child的checkBox根据是否被选中来设置是否显示
		if(childHolder.childCheckBox.isChecked()){
			childHolder.childCheckBox.setVisibility(View.VISIBLE);
		}else{
			childHolder.childCheckBox.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 重写基类方法提供child是否可被选择。
	 */
	@Override
	public boolean isChildSelectable(int groupPosition,int childPosition){ 
		return true; 
	}
	
	/**
	 * 获取child的名称：第一组取字典中的name，其余组取元素本身的字符串。
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	private String getChildName(int groupPosition,int childPosition){
		Object entry = m_screenAdaterList.get(groupPosition).GetKeyValueArray("filterList").get(childPosition);
		String childName;
		// Entries in group 0's filterList must be ZWTDictionary, otherwise the cast throws
		// ClassCastException. Other groups use each entry's toString, so a String entry is used as
		// it is.
		if(0==groupPosition){
			ZWTDictionary dic = (ZWTDictionary) entry;
			childName = dic.GetKeyValue("name");
		}else{
			childName = entry.toString();
		}
		return childName;
	}
	
	public class ViewHolder{
		TextView parentLeftTV;
		TextView ParentRightTV;
		ImageView parentIV;
		
	}
	public class ChildViewHolder{
		TextView childLeftTV;
		CheckBox childCheckBox;
	}
}
