/*
 * Drives the launcher from a fresh start through the login choice, each bottom-bar tab by its tag,
 * and the two-press Back exit.
 */
package com.ixdalia.YouXi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ixdalia.YouXi.View.YXDiscovery.YXDiscovery;
import com.ixdalia.YouXi.View.YXGroupNews.YXGroupNewsView;
import com.ixdalia.YouXi.View.YXLogin.YXLoginView;
import com.ixdalia.YouXi.View.YXPersonalCenter.YXPersonalCenter;
import com.ixdalia.YouXi.View.YXTools.YXTools;

import org.junit.Test;

public class StartTest extends AppTestBase {

	/** No stored user: the login choice; the bottom bar opens the four tabs; Back twice leaves the app. */
	@Test
	public void startTabsAndDoubleBackExit() {
		assertTrue(start() instanceof YXLoginView);
		click(R.id.main_btn_stroll);
		YXGroupNewsView news = screen(YXGroupNewsView.class);
		clickTag(201);
		screen(YXTools.class);
		clickTag(202);
		screen(YXDiscovery.class);
		clickTag(203);
		screen(YXPersonalCenter.class);
		clickTag(200);
		// Going back to tag 200 must show the very same news view object, so the tab is reused
		// rather than rebuilt.
		assertSame(news, screen(YXGroupNewsView.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		// The first Back only shows the toast; the activity must still be running until the second
		// press.
		assertFalse(app.isFinishing());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(app.isFinishing());
	}
}
