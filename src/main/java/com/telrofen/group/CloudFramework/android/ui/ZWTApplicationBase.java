package com.telrofen.group.CloudFramework.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telrofen.group.CloudFramework.ZWTJniObject;
import com.telrofen.group.CloudFramework.ZWTNetAPI;
import com.telrofen.group.CloudFramework.utilit.ZWTRect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * ZWT Application Class
 */
public class ZWTApplicationBase extends Activity {

	/**
	 * This list is shared by all activity instances. Its last element is the view on screen.
	 * ToBack, ShowView and ClearOtherView lock on the list itself.
	 */
	private static ArrayList<ZWTBaseView> viewStack = new ArrayList<ZWTBaseView>(); // ViewStack
	private static ZWTApplicationBase instance = null; // Application Instance
	static ZWTBaseView currentView = null; // Current View
	/**
	 * Keyed by name. The count is the number of SetCacheBmp calls not yet matched by
	 * releaseCacheBmp. The map is created on first use.
	 */
	static private Map<String, CacheBmpMessage> bmpCache = null; // Bitmap Cache

	/**
	 * Message for user use
	 */
	class ZWTViewMessage {
		/**
		 * View
		 */
		ZWTBaseControlView view;
		/**
		 * Message
		 */
		Message message;
	}

	/**
	 * when true, the window is created without a title bar
	 */
	public boolean m_IsNoTitle = true;

	/**
	 * Created in onCreate, so callbacks run on the thread that ran onCreate. sendViewMessage and
	 * sendViewMessageDelayed need onCreate to have run first.
	 */
	private Handler messageHandler = null;

	/**
	 * Set Application Path
	 * 
	 * @param path
	 */
	public void SetAppDirPath(String path) {
		// Setup the Network Path
		ZWTNetAPI.SetPath(path);

		// Setup the Crash Message File Path
		ZWTCrashHandler.SetCrashPath(path);
	}

	/**
	 * Get Application Path(Sdcard/Default),Public
	 * 
	 * @return
	 */
	public String GetAppDirPath() {
		// Setup the SDcard Android(/sdcard/)
		String SdcardState = Environment.getExternalStorageState();
		String Path = null;

		// External storage is preferred when mounted, otherwise internal files. This reads the
		// static instance, so it needs onCreate to have run. It returns null if neither path is
		// available.
		if (SdcardState != null && SdcardState.equals(Environment.MEDIA_MOUNTED)) {
			Path = Environment.getExternalStorageDirectory().getPath();
		} else {
			File FS = instance.getFilesDir();
			if (FS != null) {
				Path = FS.getPath();
			}
		}

		return Path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup
		if (instance != null) {
			// Only the first activity instance sets the application paths. Later instances only
			// replace the static reference.
			instance = this;
		} else {
			// Record Application
			instance = this;

			// Setup The Application Path
			String SavePath = GetAppDirPath();
			if (SavePath != null) {
				ZWTApplicationBase.this.SetAppDirPath(SavePath);
			}
		}

		// Title
		if (m_IsNoTitle) {
			// The window feature must be requested before any content is set, which is why this
			// comes before super.onCreate and setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		super.onCreate(savedInstanceState);
		if (messageHandler == null) {
			messageHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// arg1 1 carries a ZWTViewMessage for a view. arg1 2 makes obj the current
					// view, initialising it and bringing it to the foreground.
					if (msg.arg1 == 1) {
						// View Message
						ZWTViewMessage viewMsg = (ZWTViewMessage) msg.obj;
						// Send Message to View
						viewMsg.view.ViewMessageCallBack(viewMsg.message);
					} else if (msg.arg1 == 2) {
						// View State
						ZWTBaseView view = (ZWTBaseView) msg.obj;

						// Show View
						currentView = view;
						currentView.onInitView();
						currentView.OnForeground();
					}
					return false;
				}
			});
		}

		// A recreated activity reattaches the view that was current before.
		if (currentView != null) {
			setContentView(currentView);
		}
	}

	/**
	 * Build View Message
	 * 
	 * @param view
	 * @param message
	 * @return
	 */
	private Message buildViewMessage(ZWTBaseControlView view, Message message) {
		Message newviewMsg = new Message();

		ZWTViewMessage viewMsg = new ZWTViewMessage();
		viewMsg.view = view;
		viewMsg.message = message;

		newviewMsg.arg1 = 1;
		newviewMsg.obj = viewMsg;

		return newviewMsg;
	}

	/**
	 * Send View Message
	 * 
	 * @param view
	 * @param message
	 */
	public void sendViewMessage(ZWTBaseControlView view, Message message) {
		// Build
		Message newviewMsg = buildViewMessage(view, message);

		// Send
		messageHandler.sendMessage(newviewMsg);
	}

	/**
	 * Send View Message Delayed
	 * 
	 * @param view
	 * @param message
	 * @param delayMillis
	 */
	public void sendViewMessageDelayed(ZWTBaseControlView view, Message message, long delayMillis) {
		// Build
		Message newviewMsg = buildViewMessage(view, message);

		// Send
		messageHandler.sendMessageDelayed(newviewMsg, delayMillis);
	}

	@Override
	protected void onDestroy() {
		if (currentView != null) {
			// An empty view replaces the content so currentView no longer belongs to this window.
			setContentView(new View(this));
		}

		super.onDestroy();

		// GC
		System.gc();
	}

	/**
	 * Application on Background
	 */
	public void applicationOnBackground() {
		if (currentView != null) {
			currentView.OnBackground();
			setContentView(new View(this));
		}
	}

	/**
	 * Application on Foreground
	 */
	public void applicationOnForeground() {
		if (currentView != null) {
			currentView.OnForeground();
			setContentView(currentView);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		applicationOnBackground();
	}

	@Override
	protected void onStart() {
		super.onStart();
		applicationOnForeground();
	}

	/**
	 * Write a log message
	 * 
	 * @param Data
	 */
	public void ZWTLog(String Data) {
		ZWTJniObject.ZWTLog(Data);
	}

	/**
	 * Setup ZWTLog
	 * 
	 * @param IsSaveBoolString
	 *            Boolean value
	 * @param LogPath
	 *            Log File Full Path
	 */
	public void SetZWTLog(int IsSaveBoolString, String LogPath) {
		ZWTJniObject.SetZWTLog(IsSaveBoolString, LogPath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current view gets first refusal. An unhandled BACK goes to the view's onToBack and
		// never to the default finish.
		if ((currentView != null) && currentView.onKeyDown(keyCode, event)) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onToBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Application Back(if active or silent)
	 */
	public void onToBack() {
		if (currentView != null && !currentView.isDestroy()) {
			currentView.onToBack();
		}
	}

	/**
	 * Back To Father View
	 */
	public void ToBack() {
		// Thread-safe work
		synchronized (viewStack) {
			// With one view or none, this falls through to finish and kill the process. With no
			// activity instance it returns and does nothing.
			if (viewStack.size() > 1) {
				// Check Application
				if (instance == null) {
					return;
				}
				// Destroy older
				if (viewStack.size() > 1) {
					// Order: background, destroy unless already destroyed, remove, then attach and
					// foreground the new top view.
					currentView.OnBackground();
					if (!currentView.isDestroy()) {
						currentView.onDestroy();
					}
					viewStack.remove(currentView);

					// Set new Main View
					currentView = viewStack.get(viewStack.size() - 1);

					instance.setContentView(currentView);

					// Init Or Show
					currentView.OnForeground();

					System.gc();

					return;
				}
			}
		}
		// Close Application:
		finish();
		// Kill Application
		onKillProcess();

	}

	/**
	 * Kill the application
	 */
	public void onKillProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Show View
	 * 
	 * @param view
	 *            the view which you want to show.
	 */
	static public void ShowView(ZWTBaseView view) {
		ShowView(view, null, false);
	}

	/**
	 * Show View
	 * 
	 * @param view
	 *            the view which you want to show.
	 * @param Param
	 *            the View insert param(can null)
	 * @param isClean
	 *            clean stack
	 */
	static public void ShowView(ZWTBaseView view, Map<String, Object> Param, boolean isClean) {
		try {
			if (view == null || viewStack == null) {
				return;
			}

			// Thread-safe work
			synchronized (viewStack) {
				int Symbol;

				// If no match breaks the loop, Symbol ends equal to the stack size, which is how
				// the check below recognises a new view. A view already in the stack is removed here and
				// re-added on top.
				for (Symbol = 0; Symbol < viewStack.size(); Symbol++) {
					ZWTBaseView ViewIndex = viewStack.get(Symbol);
					if (isClean) {
						// View State
						ViewIndex.OnBackground();
						// View Destroy
						ViewIndex.onDestroy();
					} else {
						if (ViewIndex == view) {
							// Exist
							viewStack.remove(view);
							break;
						} else if (view.getClass() == ViewIndex.getClass() && instance.isClassOnlyView(view)) {
							// Destroy -- Release Older
							ViewIndex.OnBackground();
							ViewIndex.onDestroy();
							viewStack.remove(ViewIndex);
							// Setup: the view on top, if another, still goes to the background below
							Symbol = viewStack.size();
							if (currentView == ViewIndex)
								currentView = null;
							break;
						}
					}
				}
				if (isClean) {
					currentView = null;
					viewStack.clear();
					// Setup GC
					System.gc();
				}
				// Without an activity the view is neither shown nor pushed, though a clean has
				// already emptied the stack.
				if (instance == null) {
					// show Part
					return;
				}
				instance.setContentView(view);

				if (currentView != null) {
					// View State
					currentView.OnBackground();
				}
				// New View
				if (Symbol == viewStack.size() || viewStack.size() == 0) {
					if (currentView != view) {
						// View Param
						view.onInitViewParam(Param);
						// Init
						view.onInitView();
					}
				}
				// Record Current View
				currentView = view;
				// Show View
				view.OnForeground();

				// Add Stack
				viewStack.add(view);
			}

			if (currentView != null) {
				currentView.OnApplicationViewUpdata();
			}
		} catch (Exception e) {
			// Exceptions are never rethrown. They are logged only when an activity instance
			// exists.
			if (instance != null) {
				instance.ZWTApplicationError(e.toString());
			}
		}
	}

	/**
	 * if you rewrite the method, you can remove part ZWTBaseView from viewstack
	 * 
	 * @param view
	 * @return true--><br />
	 *         you will destroy all the same View on the viewstack(or will create
	 *         new view) <br />
	 *         false--><br />
	 *         you will reserver all the same view on the viewstack(or will create
	 *         new view)
	 */
	public boolean isClassOnlyView(ZWTBaseView view) {
		return true;
	}

	/**
	 * Clear Other View
	 */
	static public void ClearOtherView() {
		// Thread-safe work
		synchronized (viewStack) {
			// With fewer than two views nothing changes. Otherwise every view except currentView
			// is destroyed.
			if (viewStack.size() >= 2) {
				for (int Symbol = 0; Symbol < viewStack.size(); Symbol++) {
					ZWTBaseView ViewIndex = viewStack.get(Symbol);
					if (currentView != ViewIndex) {
						ViewIndex.OnBackground();
						ViewIndex.onDestroy();
					}
				}
				viewStack.clear();
				viewStack.add(currentView);
				// Setup GC
				System.gc();
			}
		}
	}

	/**
	 * Handle Application Runtime Error
	 */
	public void ZWTApplicationError(String Info) {
		ZWTLog("ZWTApplicationError: " + Info);
	}

	/**
	 * Create Only View
	 * 
	 * @return
	 */
	static public ZWTBaseView CreateOnlyView(ZWTBaseView view) {
		// Returns the earliest stacked view of exactly the same class, or the argument itself if
		// there is none.
		if (view != null) {
			for (int Symbol = 0; Symbol < viewStack.size(); Symbol++) {
				ZWTBaseView ViewIndex = viewStack.get(Symbol);
				if (ViewIndex.getClass() == view.getClass()) {
					view = ViewIndex;
					break;
				}
			}
		}

		return view;
	}

	/**
	 * Get MainView
	 * 
	 * @return
	 */
	static public ZWTBaseView GetMainView() {
		return currentView;
	}

	/**
	 * Get ZWTBaseViewList
	 * 
	 * @return
	 */
	static public ArrayList<ZWTBaseView> GetZWTBaseViewList() {
		// This is the live list, so callers that modify it should lock on it as this class does.
		return viewStack;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// A tap outside the focused EditText hides the keyboard. The touch is still dispatched
			// normally.
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {

		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a tap exactly on the edge counts as outside.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get Context Application
	 * 
	 * @return
	 */
	static public ZWTApplicationBase GetApplication() {
		return instance;
	}

	//// ZWT Class

	/**
	 * Setup view location and size. <br />
	 * if rt(Size)=({40,30})<br />
	 * if rt(Cgrsrt)=({10,10}) <br />
	 * last View Location{10,10,50,40}
	 * 
	 * @param view
	 * @param rt
	 */
	static public void SetViewZWTRect(View view, ZWTRect rt) {
		// Example: left/top 10,10 with size 40x30 gives margins 10,10 and a 40x30 view. The parent
		// must be a RelativeLayout.
		RelativeLayout.LayoutParams Parms = new RelativeLayout.LayoutParams(rt.getWidth(), rt.getHeight());
		Parms.leftMargin = rt.left;
		Parms.topMargin = rt.top;
		view.setLayoutParams(Parms);
	}

	/// Common Part

	/**
	 * Setup Cache Bitmap
	 */
	static class CacheBmpMessage {
		Bitmap bitmap = null;
		int count = 0;
	}

	static protected Bitmap GetCacheBmp(String name) {
		if (bmpCache != null) {
			for (Entry<String, CacheBmpMessage> entry : bmpCache.entrySet()) {
				if (entry.getKey().equals(name)) {
					return entry.getValue().bitmap;
				}
			}
		}
		return null;
	}

	static protected void SetCacheBmp(String name, Bitmap bmp) {
		if (bmpCache == null) {
			bmpCache = new HashMap<String, CacheBmpMessage>();
		}
		// Exist
		for (Entry<String, CacheBmpMessage> entry : bmpCache.entrySet()) {
			if (entry.getKey().equals(name)) {
				// For an existing name only the count rises. The new bmp is ignored and the cached
				// bitmap kept.
				entry.getValue().count++;
				return;
			}
		}
		// Add
		CacheBmpMessage msg = new CacheBmpMessage();
		msg.bitmap = bmp;
		msg.count++;
		bmpCache.put(name, msg);
	}

	static protected void releaseCacheBmp(String name) {
		if (bmpCache != null) {
			for (Entry<String, CacheBmpMessage> entry : bmpCache.entrySet()) {
				if (entry.getKey().equals(name)) {
					CacheBmpMessage msg = entry.getValue();
					msg.count--;

					// The bitmap is recycled when its last reference is released. Removing it
					// mid-iteration is safe only because the method returns at once. Unknown names
					// are ignored.
					if (msg.count == 0) {
						if (!msg.bitmap.isRecycled()) {
							msg.bitmap.recycle();
						}
						bmpCache.remove(name);
					}
					return;
				}
			}
		}
	}
}
