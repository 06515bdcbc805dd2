package com.ixdalia.YouXi;

import com.telrofen.group.CloudFramework.android.ui.ZWTBaseView;

import org.junit.Test;

/** The README's start: the launcher under Robolectric against the stub server; prints the view on screen and writes target/start.png. */
public class StartApp extends AppTestBase {
	@Test
	public void run() throws Exception {
		ZWTBaseView view = start();
		System.out.println("View on screen: " + view.getClass().getName());
		screenshot("start");
	}
}
