package com.ixdalia.YouXi.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixdalia.YouXi.AppTestBase;
import com.telrofen.group.CloudFramework.ZWTDictionary;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTPoint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own drawing and scrolling controls, drawn into pictures and touched. */
public class ControlsTest extends AppTestBase {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A marked run in a line: the plain text before and after it is drawn, the run has its fill and black text. */
	@Test
	public void richEditorDrawsMarkedAndPlainRuns() {
		YouxXiRichEditorView editor = new YouxXiRichEditorView(ctx);
		editor.SetViewZWTRect(0, 0, 600, 200);
		editor.SetDictionary(new ZWTDictionary("{\"list\":[{\"Start\":\"3\",\"End\":\"6\",\"bColor\":\"2\"}]}"), null);
		editor.SetText("abcdefgh");
		Bitmap bmp = paint(editor);
		Paint font = editor.GetFont();
		int x1 = 24 + (int) font.measureText("abc"), x2 = x1 + (int) font.measureText("def"), bottom = editor.GetFonHeight(font) + 10;
		assertTrue(dark(bmp, 24, x1, bottom) && dark(bmp, x1, x2, bottom) && dark(bmp, x2, x2 + (int) font.measureText("gh"), bottom));
		assertEquals(Color.WHITE, bmp.getPixel(26, 5));
		assertEquals(Color.GREEN, bmp.getPixel(x1 + 2, 5));
	}

	/** A new font size after the text was set draws the text wrapped again. */
	@Test
	public void richEditorKeepsTextAfterNewFont() {
		ZWTRichEditorView editor = new ZWTRichEditorView(ctx);
		editor.SetViewZWTRect(0, 0, 600, 200);
		editor.SetText("abc");
		Paint font = new Paint();
		font.setTextSize(50);
		editor.SetFont(font);
		assertTrue(dark(paint(editor), 0, 200, 100));
	}

	private static Bitmap paint(ZWTRichEditorView editor) {
		Bitmap bmp = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		editor.OnPaint(new ZWTHDC(new Canvas(bmp)));
		return bmp;
	}

	/** Whether a nearly black pixel lies between x from and to, above bottom. */
	private static boolean dark(Bitmap bmp, int from, int to, int bottom) {
		for (int x = from; x < to; x++)
			for (int y = 0; y < bottom; y++)
				if (Color.red(bmp.getPixel(x, y)) < 80 && Color.green(bmp.getPixel(x, y)) < 80)
					return true;
		return false;
	}

	/** A sample that reaches past the picture's right edge keeps each row in its place. */
	@Test
	public void sampleAtTheRightEdgeKeepsRows() {
		ZWTHDC hdc = new ZWTHDC(10, 10);
		hdc.m_bmp.eraseColor(Color.WHITE);
		for (int y = 0; y < 10; y++)
			hdc.m_bmp.setPixel(7, y, Color.RED);
		Bitmap part = hdc.GetBitmap(6, 0, 8, 4);
		for (int y = 0; y < 4; y++)
			assertEquals(Color.RED, part.getPixel(1, y));
	}

	/** Setting the content size scrolls nothing; a touch reaches a child at its own point through the views around it. */
	@Test
	public void scrollViewKeepsOffsetAndPassesTouchPoint() {
		start();
		ZWTBaseControlView box = new ZWTBaseControlView(app);
		ZWTScrollView scroll = new ZWTScrollView(app);
		scroll.SetViewZWTRect(0, 40, 200, 200);
		scroll.setContentSize(200, 600);
		Probe probe = new Probe(app);
		scroll.SetViewZWTRect(probe, 20, 50, 100, 100);
		scroll.addControl(probe);
		box.addControl(scroll);
		app.setContentView(box);
		settle();
		assertEquals(0, scroll.getScrollY());
		box.OnMouseEvent(new ZWTPoint(30, 110), 0);
		assertEquals("10,20", probe.got);
	}

	public static class Probe extends View {
		String got;

		Probe(Context context) {
			super(context);
		}

		public boolean OnMouseEvent(ZWTPoint point, Integer msg) {
			got = point.x + "," + point.y;
			return true;
		}
	}
}
