/*
 * A list view whose rows come from a data source, with optional swipe-left-to-delete.
 * SetDataSource and SetDelDataSource share one adapter, made on first use, whose count and row
 * views come from the data source. Each row sits in a LinearLayout. When a delete source is set
 * and the row is a ZWTBaseControlView, the row goes into a container with a hidden red delete
 * button, and a DelDataSource listener slides the row left to show it. The button's tag holds
 * position + 100; the click and item-tap code subtract 100 to get the row back.
 */
package com.telrofen.group.CloudFramework.android.Control;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

public class ZWTListView extends ListView{
	private listViewAdapter adapter = null;
	public ZWTListView(Context context) {
		super(context);
	}
	
	
	/**
	 * Setting a source does not refresh the list; call reloadData for that.
	 */
	public void SetDataSource(ZWTListViewDataSource DataSource)
	{
		if(adapter == null){
			adapter = new listViewAdapter();
			setAdapter(adapter);
		}
		
		adapter.dataSource = DataSource;
	}
	
	/**
	 * getView reads this only when it builds a new row layout, so rows built earlier get no delete
	 * button.
	 */
	public void SetDelDataSource(ZWTListViewDelDataSource DataSource)
	{
		if(adapter == null){
			adapter = new listViewAdapter();
			setAdapter(adapter);
		}
		
		adapter.delDataSource = DataSource;
	}
	
	public void reloadData(){
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only this reference is cleared; the list still holds the adapter given to setAdapter, and a
	 * later setter makes and sets a new one.
	 */
	public void onDestroy(){
		adapter = null;
	}
	
	public interface ZWTListViewDataSource {
		public int getCount(ZWTListView list);
		/**
		 * convertView is null for a new row, or the earlier inner row view to refill; on reuse the
		 * returned view is ignored.
		 */
		public View getView(int pos, View convertView, ZWTListView list);
	}
	
	public interface ZWTListViewDelDataSource {
		public void OnListViewDel(int pos);
	}
	
	class listViewAdapter extends BaseAdapter{
		private ZWTListView listView = ZWTListView.this;
		
		ZWTListViewDataSource dataSource = null;
		public ZWTListViewDelDataSource delDataSource = null;

		@Override
		public int getCount() {
			// No data source means zero rows.
			return dataSource == null ? 0 : dataSource.getCount(listView);
		}

		@Override
		public Object getItem(int pos) {
			// Both the item and its id are just the position.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			
			// With no data source the recycled view, or null, is returned unchanged.
			View v = view;
			
			if(dataSource != null){
				// A recycled view is taken to be the LinearLayout built below.
				LinearLayout layout = (LinearLayout)view;//使用LinearLayout将新生成的View装在里面,当然你也可以用其他的
				if(layout == null){	
					layout = new LinearLayout(listView.getContext());
					
					View rowView = dataSource.getView(pos, null,listView);
					
					if(delDataSource != null){
						// A row view that is a ZWTBaseControlView, or a subclass, gets the delete
						// wrapper; a row of another class is shown as it is.
						if(rowView instanceof ZWTBaseControlView){
							ZWTBaseControlView MainView = new ZWTBaseControlView(listView.getContext());
							MainView.SetViewZWTRect(((ZWTBaseControlView)rowView).GetZWTRect());
								ZWTButton button = new ZWTButton(listView.getContext());
								ZWTSize size = MainView.GetZWTSize();
								// The button fills the right ninth: a width of 450 gives x =
								// (450*8)/9 = 400 and width 50.
								button.SetViewZWTRect((size.width << 3) / 9, 0, size.width / 9, size.height);
								button.setBackgroundColor(Color.RED);
								button.SetText("删除");
								button.setVisibility(View.GONE);
								// The position is stored with an offset of 100 and decoded by
								// subtracting 100.
								button.setTag(pos + 100);
								final listViewAdapter adapter = this;
								button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The tag is updated on every reuse, so it gives the
										// position the row shows now.
										int number  =  Integer.valueOf(v.getTag().toString());
										adapter.delDataSource.OnListViewDel(number - 100);
									}
								});
							MainView.addControl(rowView);
							MainView.addControl(button);
							
							layout.addView(MainView);
							// One touch listener per new row layout; it holds its own swipe state.
							layout.setOnTouchListener(new DelDataSource());
						}
						else
							layout.addView(rowView);
					}
					else
						layout.addView(rowView);
				}
				else{
					// On reuse, the first child is either the delete container or the plain row.
					View rowView = layout.getChildAt(0);
					
					if(delDataSource != null && rowView instanceof ZWTBaseControlView){
						ZWTBaseControlView MainView = (ZWTBaseControlView) rowView;
						rowView = MainView.getChildAt(0);
						// A reused row that was left slid open is reset to left 0 with its button
						// hidden, so it never shows up already swiped.
						if (((ZWTBaseControlView) rowView).GetZWTRect().left != 0) {
							ZWTSize size = MainView.GetZWTSize();
							((ZWTBaseControlView) rowView).SetViewZWTRect(0, 0,size.width, size.height);
							MainView.getChildAt(1).setVisibility(View.GONE);
						}
						final ZWTButton button = (ZWTButton) MainView.getChildAt(1);
						button.setTag(pos + 100);
					}
					
					// The inner row is passed back for refilling; the return value is not used, so
					// the source must update that view in place.
					dataSource.getView(pos, rowView,listView);
				}
				
				v = layout;
			}
				
			return v; // 将view返回
		}
		
		// swipe-to-delete touch handling for a row
		class DelDataSource implements OnTouchListener {
			private listViewAdapter adapter = listViewAdapter.this;
			
			/**
			 * Raw X of the last move step and of the press; both are -1 until the first press.
			 */
			private float lastRawX = -1;
			private float downRawX = -1;
			
			public boolean onTouch(View v, MotionEvent event){
				// The layout must hold the container, whose children are the row (index 0) and the
				// button (index 1).
				LinearLayout Layout = (LinearLayout)v;
				ZWTBaseControlView MainView = ((ZWTBaseControlView) Layout.getChildAt(0));
				ZWTBaseControlView ViewCell = (ZWTBaseControlView) MainView.getChildAt(0);
				ZWTButton button = (ZWTButton) MainView.getChildAt(1);
				// The row's rectangle is read before the action is handled; the move branch shifts
				// it and applies it again.
				ZWTRect rt = ViewCell.GetZWTRect();
				
				float RawX = event.getRawX();
				
				boolean ret = false;
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastRawX = RawX;
					downRawX = RawX;
					// Returning true on press makes this listener receive the rest of the gesture.
					ret = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					ZWTSize size = ViewCell.GetZWTSize();
					int buttonWidth = button.GetZWTSize().width;
					// A short left swipe on an open row closes it: with a 100 px button, pressing
					// at 500 and lifting at 450 moves 50 < 100. Any other release is a tap, passed
					// to the item click listener only while the button is hidden, with a null
					// parent and id 0.
					if(downRawX > RawX && (downRawX - RawX) < buttonWidth && rt.left != 0){
						ViewCell.SetViewZWTRect(0, 0, size.width, size.height);
						if(button.getVisibility() != View.GONE)
							button.setVisibility(View.GONE);
						ret = true;
					}else{
						v.performClick();
						OnItemClickListener listener = adapter.listView.getOnItemClickListener();
						if(listener != null && button.getVisibility() == View.GONE ){
							listener.onItemClick(null, ViewCell, Integer.valueOf(button.getTag().toString()) - 100,0);
						}
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动中动态设置位置
					ZWTSize size = ViewCell.GetZWTSize();
					int buttonWidth = button.GetZWTSize().width;
					
					if (downRawX > RawX) {
						// Dragged left past the button width: the row snaps to -buttonWidth and
						// the button is shown, once.
						if ((downRawX - RawX) > buttonWidth) {
							if (button.getVisibility() != View.VISIBLE) {
								ViewCell.SetViewZWTRect(-buttonWidth, 0, size.width,size.height);
								button.setVisibility(View.VISIBLE);
							}
						} else if ((rt.left > -buttonWidth)) {
							// Within the button width the row follows the finger step by step:
							// lastRawX 500 and RawX 490 give t = 10, moving it 10 px left.
							int t = (int) (lastRawX - RawX);
							rt.left -= t;
							rt.right -= t;
							
							ViewCell.SetViewZWTRect(rt);
							lastRawX = RawX;
							return true;
						}
					}else {
						// Moving right of the press point snaps the row closed.
						if (button.getVisibility() != View.GONE) {
							ViewCell.SetViewZWTRect(0, 0, size.width,size.height);
							button.setVisibility(View.GONE);
						}
					}
					
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					int buttonWidth = button.GetZWTSize().width;
					// A cancel closes a row that is partly slid; a fully open row stays open.
					if (rt.left > -buttonWidth && (rt.left != 0)) {
						ZWTSize size = ViewCell.GetZWTSize();
						ViewCell.SetViewZWTRect(0, 0, size.width,size.height);
						if(button.getVisibility() != View.GONE)
							button.setVisibility(View.GONE);
					}
				}			
			// True for a press and for a closing release; a move returns true only in the
			// step-by-step slide.
			return ret;
			}
		}
		
	}
}
