package com.ixdalia.YouXi.View.YXPersonalCenter;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXDiscovery.imageloader.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** What the personal centre's tests share: the 我的 tab, the wheel, the picker, the user's info on the server. */
abstract class PersonalTestBase extends AppTestBase {

	/** Logs in as a new user and opens the 我的 tab once it shows the profile; returns the phone. */
	protected String openPersonalCentre() {
		String phone = newPhone();
		loginAs(phone);
		clickTag(203);
		screen(YXPersonalCenter.class);
		waitUntil(() -> find(R.id.personal_sms_mainview).getVisibility() == View.VISIBLE);
		return phone;
	}

	/** Sets the logged-in user's head picture on the server, as the profile page uploads it. */
	protected static void uploadHead(int color) throws Exception {
		call("user/info/save", new JSONObject().put("userId", me()).put("headExt", "png").put("picHead", picture(color)));
	}

	/** Picks the album's newest picture in the picker and taps 完成. */
	protected void pickNewestPicture() {
		screen(MainActivity.class);
		GridView grid = viewOf(GridView.class);
		waitUntil(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		clickTag(101);
	}

	/** Drags a wheel up by some rows and lets go slowly, as a finger picks a value. */
	protected void dragWheel(int id, int rows) {
		View wheel = find(id);
		waitUntil(() -> wheel.getHeight() > 0);
		int row = ((ViewGroup) wheel).getChildAt(0).getHeight();
		float y = wheel.getHeight() / 2f, to = y - rows * row;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1900, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, to, 0));
		idle();
	}

	/** What user/info on the server now holds for the logged-in user. */
	protected String serverInfo(String key) {
		try {
			return call("user/info", new JSONObject().put("userId", me())).getJSONObject("userInfoMsg").getString(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The view the window shows (a view that failed to build can be shown without being the current one). */
	protected View shown() {
		return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}
}
