/*
 * Exercises the personal centre's two cards: the business card, which is edited and saved through
 * its editor, and the artist card, a web page built from the user's profile. Each test logs in a
 * fresh user through openPersonalCentre. It then checks the card's fields, its template colour and
 * the text handed to the share call. Menu items are reached by tag 101 and then by tapping their
 * text.
 */
package com.ixdalia.YouXi.View.YXPersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdalia.YouXi.R;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

public class CardTest extends PersonalTestBase {

	/** Job 3: my business card, shared; edited with a position from the wheel and the black template. */
	@Test
	public void myBusinessCard() throws Exception {
		String phone = openPersonalCentre();
		click(R.id.personal_mycard_ll);
		screen(YXPersonalMyCardView.class);
		// The card's fields fill in only once the server replies, so the test waits for the
		// background to show.
		waitUntil(() -> find(R.id.personal_mycard_bg).getVisibility() == View.VISIBLE);
		screenshot("personal-card");
		assertEquals("友戏" + phone.substring(7), text(R.id.personal_mycard_usernametv));
		assertEquals(phone, text(R.id.personal_mycard_phototv));
		clickTag(101);
		tapText("分享");
		assertEquals("（进入友戏App，拥有专属名片）", UMSocialService.LAST_SHARE.get(0).text);

		clickTag(101);
		tapText("编辑");
		screen(YXMyCardEditView.class);
		// The position wheel stays empty until its items load, and a drag before then would pick
		// nothing.
		waitUntil(() -> ((ViewGroup) find(R.id.my_wheelview_two)).getChildCount() > 0);
		type(R.id.personal_carded_copy_ed, "青青影视");
		type(R.id.personal_carded_email_ed, "qing@mail.example");
		click(R.id.personal_carded_zhiwei);
		dragWheel(R.id.my_wheelview_two, 1);
		assertEquals("导演", text(R.id.personal_carded_zhiwei_tv));
		screenshot("personal-card-edit");
		click(R.id.personal_carded_mod);
		screen(YXPersonalCardMod.class);
		click(R.id.cardmod_balck);
		screen(YXMyCardEditView.class);
		assertEquals("炫酷黑", text(R.id.mycard_mod_tv));
		clickTag(101);
		screen(YXPersonalMyCardView.class);
		assertEquals("保存成功!", toast());
		waitUntil(() -> "导演".equals(text(R.id.personal_mycard_zhiweitv)));
		assertEquals("青青影视", text(R.id.personal_mycard_hometv));
		assertEquals("qing@mail.example", text(R.id.personal_mycard_emailtv));
		// The black template is recognised by the white colour of the name text.
		assertEquals(Color.WHITE, ((TextView) find(R.id.personal_mycard_usernametv)).getCurrentTextColor());

		// Saved again without touching the template or the wheel: both are kept.
		clickTag(101);
		tapText("编辑");
		screen(YXMyCardEditView.class);
		waitUntil(() -> ((ViewGroup) find(R.id.my_wheelview_two)).getChildCount() > 0);
		type(R.id.personal_carded_username_ed, "青");
		clickTag(101);
		screen(YXPersonalMyCardView.class);
		waitUntil(() -> "青".equals(text(R.id.personal_mycard_usernametv)));
		assertEquals("导演", text(R.id.personal_mycard_zhiweitv));
		assertEquals(Color.WHITE, ((TextView) find(R.id.personal_mycard_usernametv)).getCurrentTextColor());
	}

	/** Job 4: my artist card, a page the server makes from my profile, and its share. */
	@Test
	public void myArtistCard() {
		openPersonalCentre();
		click(R.id.personal_modify);
		screen(YXPersonalDataView.class);
		click(R.id.data_content_rl);
		// The angle brackets test that the page escapes the introduction: the check expects &lt;
		// and &gt;.
		type(R.id.data_monfiy_content, "爱演<喜剧>");
		clickTag(101);
		screen(YXPersonalDataView.class);
		clickTag(100);
		click(R.id.personal_artist_ll);
		screen(YXPersonalArtist.class);
		WebView web = find(R.id.artist_web);
		// The page arrives as data loaded into the WebView, not as a URL.
		waitUntil(() -> shadowOf(web).getLastLoadData() != null);
		String page = shadowOf(web).getLastLoadData().data;
		assertTrue(page, page.contains("<h2>" + serverInfo("name") + "</h2>") && page.contains("简介：爱演&lt;喜剧&gt;"));
		clickTag(101);
		tapText("分享");
		// Only the first 30 characters are compared, so anything the share adds after them does
		// not matter.
		assertEquals("我的艺人卡，简直不能在美啦！（进入友戏App，拥有个性艺人卡）".substring(0, 30), UMSocialService.LAST_SHARE.get(0).text.substring(0, 30));
	}
}
