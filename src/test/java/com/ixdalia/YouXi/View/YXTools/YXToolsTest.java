/*
 * Covers the tools tab itself: the VIP badge, which follows the stored user info each time the tab
 * is shown, and the upload page, whose WebView link copies an address to the clipboard and
 * confirms with a dialog.
 */
package com.ixdalia.YouXi.View.YXTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;

import com.ixdalia.YouXi.R;
import com.ixdalia.YouXi.View.YXTools.Scenario.YXScenario;
import com.ixdalia.YouXi.base.NetAPICallBackBase;

import org.junit.Test;

public class YXToolsTest extends ToolsTestBase {

	private boolean vipBadge(YXTools tools) {
		// sameAs compares the badge's pixels with the VIP icon resource.
		return ((BitmapDrawable) tools.m_VipImageView.getDrawable()).getBitmap().sameAs(tools.GetResource(R.drawable.yx_tool_vip_icon));
	}

	/** A user's tool opens; the badge follows the stored user's VIP state. (A visitor's leads to the login prompt: LoginTest.) */
	@Test
	public void toolsOpenWithTheVipStateOfTheUser() throws Exception {
		openTools();
		YXTools tools = screen(YXTools.class);
		assertTrue(!vipBadge(tools));
		tapText("剧本拆解");
		screen(YXScenario.class);
		// The stored user info is changed while away, and going back (tag 100) must show the
		// badge.
		NetAPICallBackBase.m_UserInfo.SetObject("isVip", "1");
		clickTag(100);
		assertTrue(vipBadge(screen(YXTools.class)));
	}

	/** The upload page explains the e-mail upload; its address link copies the address. */
	@Test
	public void uploadPageCopiesTheAddress() throws Exception {
		openTools();
		clickTag(101);
		YXAddDoc doc = screen(YXAddDoc.class);
		WebView web = doc.m_WebView;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("vip@support.example"));
		// Calling the WebView client directly stands in for tapping the address link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://vip@support.example/");
		idle();
		assertEquals("复制成功", dialogText());
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("vip@support.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
