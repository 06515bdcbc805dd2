package com.telrofen.group.CloudFramework.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.android.Control.ZWTLabel;
import com.telrofen.group.CloudFramework.android.Control.ZWTListView;
import com.telrofen.group.CloudFramework.android.Control.ZWTRefreshListView;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControl;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The framework's views and controls, shown in the started app's window and touched as a finger does. */
public class FrameworkViewsTest extends AppTestBase {

	/** A label's auto height counts the line that ends at a hard line break. */
	@Test
	public void labelHeightCountsEachLine() {
		ZWTLabel label = new ZWTLabel(RuntimeEnvironment.getApplication(), 0);
		label.SetViewZWTRect(0, 0, 300, 20);
		label.setText("第一行");
		label.SetAutoHeightLabel();
		int line = label.GetZWTRect().getHeight() - 10;
		label.setText("第一行\n第二行");
		label.SetAutoHeightLabel();
		assertEquals(10 + 2 * line, label.GetZWTRect().getHeight());
	}

	/** With a delete source, rows that are a subclass of ZWTBaseControlView, or of another class, show; also when reused. */
	@Test
	public void deletableListShowsItsRows() {
		start();
		for (boolean cells : new boolean[] {true, false}) {
			ZWTListView list = deletableList(cells);
			assertEquals("[行0, 行1, 行2]", texts(list).toString());
			list.reloadData();
			settle();
			assertEquals("[行0, 行1, 行2]", texts(list).toString());
		}
	}

	private ZWTListView deletableList(boolean cells) {
		ZWTListView list = new ZWTListView(app);
		list.SetDataSource(new ZWTListView.ZWTListViewDataSource() {
			public int getCount(ZWTListView l) {
				return 3;
			}

			public View getView(int pos, View convert, ZWTListView l) {
				TextView text = convert == null ? new TextView(app) : (TextView) (cells ? ((ViewGroup) convert).getChildAt(0) : convert);
				text.setText("行" + pos);
				if (convert != null || !cells)
					return text;
				ZWTBaseControlView cell = new ZWTBaseControlView(app) {};
				cell.SetViewZWTRect(0, 0, 300, 40);
				cell.addControl(text);
				return cell;
			}
		});
		list.SetDelDataSource(pos -> {});
		app.setContentView(list);
		settle();
		return list;
	}

	/** Showing a new view of a class deeper in the stack sends the view on top to the background. */
	@Test
	public void viewOnTopGoesToTheBackground() {
		start();
		ZWTApplicationBase.ShowView(new Probe(app));
		Probe top = new OtherProbe(app);
		ZWTApplicationBase.ShowView(top);
		ZWTApplicationBase.ShowView(new Probe(app));
		assertEquals(1, top.backgrounds);
	}

	static class Probe extends ZWTBaseView {
		int backgrounds;

		Probe(Context context) {
			super(context);
		}

		@Override
		public Class<?> GetResourceClass() {
			return R.drawable.class;
		}

		@Override
		public void OnBackground() {
			backgrounds++;
		}
	}

	static class OtherProbe extends Probe {
		OtherProbe(Context context) {
			super(context);
		}
	}

	/** A control with a long press: a tap clicks once; a press the parent cancels does nothing; a held press long-clicks on the UI thread. */
	@Test
	public void longPressControl() {
		start();
		List<String> events = new ArrayList<>();
		LinearLayout box = new LinearLayout(app);
		ZWTBaseControl[] c = new ZWTBaseControl[3];
		for (int i = 0; i < 3; i++) {
			int n = i;
			c[i] = new ZWTBaseControl(app);
			c[i].SetLongClick();
			c[i].SetTouchListener();
			c[i].setOnClickListener(v -> events.add(n + ":click"));
			c[i].setOnLongClickListener(v -> events.add(n + ":long " + (Looper.myLooper() == Looper.getMainLooper())));
			box.addView(c[i], 100, 100);
		}
		app.setContentView(box);
		settle();
		touch(c[0], MotionEvent.ACTION_DOWN, 10);
		touch(c[0], MotionEvent.ACTION_UP, 10);
		touch(c[1], MotionEvent.ACTION_DOWN, 10);
		touch(c[1], MotionEvent.ACTION_CANCEL, 10);
		touch(c[2], MotionEvent.ACTION_DOWN, 10);
		waitUntil(() -> events.size() >= 2);
		touch(c[2], MotionEvent.ACTION_UP, 10);
		assertEquals("[0:click, 2:long true]", events.subList(0, 2).toString());
	}

	/** A list swapped into a pull-to-refresh view after its first layout still pulls, and a full pull refreshes once. */
	@Test
	public void swappedListPullsAndRefreshesOnce() throws Exception {
		start();
		ZWTRefreshListView view = new ZWTRefreshListView(app);
		view.SetRefreshListView(new ListView(app));
		app.setContentView(view);
		settle();
		ListView list = new ListView(app);
		view.SetRefreshListView(list);
		settle();
		AtomicInteger refreshes = new AtomicInteger();
		view.SetOnRefreshViewListener(refreshes::incrementAndGet);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y <= 600; y += 30)
			touch(list, MotionEvent.ACTION_MOVE, y);
		touch(list, MotionEvent.ACTION_UP, 600);
		Thread.sleep(300);
		assertEquals(1, refreshes.get());
	}

	private static void touch(View v, int action, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}
}
