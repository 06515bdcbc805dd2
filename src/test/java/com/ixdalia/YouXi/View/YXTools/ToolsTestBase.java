package com.ixdalia.YouXi.View.YXTools;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.YouXi.AppTestBase;
import com.ixdalia.YouXi.base.NetAPICallBackBase;
import com.telrofen.group.CloudFramework.android.ui.ZWTApplicationBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tools tab's tests: a script imported for a fresh user, and taps on what the screens show. */
public abstract class ToolsTestBase extends AppTestBase {
	/** Three scenes in two episodes: 李白 plays 1-1 and 1-2, 杜甫 1-1 and 2-1, 店家 2-1. */
	protected static final String SCRIPT = "{\"name\":\"长安夜话\",\"episodes\":["
			+ "{\"scenes\":[{\"site\":\"客栈\",\"time\":\"日\",\"place\":\"内\",\"roles\":[\"李白\",\"杜甫\"],\"text\":\"李白：店家，上酒！\\n杜甫：兄台慢饮。\"},"
			+ "{\"site\":\"长街\",\"time\":\"夜\",\"place\":\"外\",\"roles\":[\"李白\"],\"text\":\"李白独行长街。\"}]},"
			+ "{\"scenes\":[{\"site\":\"客栈\",\"time\":\"夜\",\"place\":\"内\",\"roles\":[\"杜甫\",\"店家\"],\"text\":\"店家：客官，打烊了。\"}]}]}";

	protected String phone;

	/** Imports a script for phone as a tester does; returns the book's id. */
	protected static String importScript(String phone, String script) throws Exception {
		return new JSONObject(http("test/book?phone=" + phone, script)).getString("id");
	}

	/** A new user with SCRIPT, logged in, on the tools tab; returns the book's id. */
	protected String openTools() throws Exception {
		phone = newPhone();
		String id = importScript(phone, SCRIPT);
		loginAs(phone);
		tapTag(201);
		screen(YXTools.class);
		return id;
	}

	/** A call to an endpoint as the app makes it for the logged-in user; returns the reply's data. */
	protected static Object api(String path, String param) throws Exception {
		JSONObject p = new JSONObject(param).put("userId", NetAPICallBackBase.m_UserInfo.GetKeyValue("id"));
		return new JSONObject(http(path, new JSONObject().put("param", p).toString())).get("data");
	}

	/** Lets layout and drawing catch up after a change. */
	protected void settle() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	protected void tapTag(Object tag) {
		View v = ZWTApplicationBase.GetMainView().findViewWithTag(tag);
		if (v == null)
			fail("no view tagged " + tag + " on " + ZWTApplicationBase.GetMainView());
		v.performClick();
		idle();
	}

	/** Taps the view showing text (or the clickable view around it) on screen, or in the last dialog when there is one showing. */
	protected void tapText(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
		if (v == null)
			v = withText(ZWTApplicationBase.GetMainView(), text);
		if (v == null)
			fail("no \"" + text + "\" on " + ZWTApplicationBase.GetMainView() + ": " + texts(ZWTApplicationBase.GetMainView()));
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	protected static View withText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Every text shown under v, in order. */
	protected static List<String> texts(View v) {
		List<String> all = new ArrayList<>();
		if (v instanceof TextView && v.isShown())
			all.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	protected List<String> screenTexts() {
		settle();
		return texts(ZWTApplicationBase.GetMainView());
	}

	/** The first view of this class on screen. */
	protected static <T extends View> T view(Class<T> cls) {
		T v = first(ZWTApplicationBase.GetMainView(), cls);
		if (v == null)
			fail("no " + cls.getSimpleName() + " on " + ZWTApplicationBase.GetMainView());
		return v;
	}

	private static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v) && v.isShown())
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps row position of a list as its user does. */
	protected void tapRow(AdapterView<?> list, int position) {
		settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The rows a list shows, each as its texts joined by spaces. */
	protected List<String> rows(ListView list) {
		settle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(String.join(" ", texts(list.getChildAt(i))).trim());
		return rows;
	}
}
