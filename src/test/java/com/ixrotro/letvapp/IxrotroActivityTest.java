/*
 * Robolectric tests drive IxrotroActivity through its WebView, the JavaScript interface registered
 * as "wahaha", the back key and network checks. Results are read from shadow state. Dialogs are
 * found through ShadowDialog.getLatestDialog and process exit through ShadowProcess.wasKilled, so
 * tests check the last dialog shown instead of holding a reference. Page calls go through
 * callPage, which invokes the interface by reflection and then runs main-thread work, so later
 * asserts can see a posted dialog or a started activity.
 */
package com.ixrotro.letvapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class IxrotroActivityTest {

	// 按清单启动：Robolectric 创建 PayApplication 与桌面入口活动，如同 Android
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the test follows
		// whichever activity the manifest names.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through creation to a resumed, visible state, so startup work
		// such as loading the first page is done before the asserts.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		System.out.println("首页加载: " + shadowOf(webView).getLastLoadedUrl());
		assertTrue(app instanceof PayApplication);
		// The first page must match the URL given by the ixrotro.url system property.
		assertEquals(System.getProperty("ixrotro.url"), shadowOf(webView).getLastLoadedUrl());
		assertNotNull(shadowOf(webView).getJavascriptInterface("wahaha"));
		// With the network available at start, no dialog may have been shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	// 链接在当前WebView内加载；页面加载完成后恢复加载图像
	@Test
	public void pageLoadsLinksAndImagesInPlace() {
		Activity activity = Robolectric.setupActivity(IxrotroActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// Calling the client directly mimics a link click; the URL must end up loaded in this same
		// WebView.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/b.htm");
		assertEquals("http://127.0.0.1:8080/b.htm", shadowOf(webView).getLastLoadedUrl());
		// Images stay blocked during loading. Progress 100 marks the load as complete, after which
		// they must be unblocked.
		assertTrue(webView.getSettings().getBlockNetworkImage());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertFalse(webView.getSettings().getBlockNetworkImage());
	}

	@Test
	public void backKeyGoesBackOrAsksToExit() {
		Activity activity = Robolectric.setupActivity(IxrotroActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// With history available, back goes one page back and shows no dialog.
		shadowOf(webView).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(ShadowDialog.getLatestDialog());

		// Without history, back asks for confirmation instead, and the texts are checked verbatim.
		shadowOf(webView).setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出示例电视课堂吗?", text(dialog, R.id.dialog_title));
		assertEquals("确定", text(dialog, R.id.positiveButton));
		assertEquals("取消", text(dialog, R.id.negativeButton));
		// Cancel must close the dialog and leave the process alive.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pageExitAsksThenEnds() throws Exception {
		Activity activity = Robolectric.setupActivity(IxrotroActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		webView.loadUrl("http://127.0.0.2:8080/x.htm"); // 别的站点的页面不能调用接口
		callPage(activity, "exitProgram");
		assertNull(ShadowDialog.getLatestDialog());
		// Only after Cost.url is loaded may the same call take effect.
		webView.loadUrl(Cost.url);
		callPage(activity, "exitProgram");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您确定要退出示例电视课堂吗?", text(dialog, R.id.dialog_title));
		// Confirming kills the process, which ShadowProcess records instead of ending the test
		// JVM.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pagePlaysVideo() throws Exception {
		Activity activity = Robolectric.setupActivity(IxrotroActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		webView.loadUrl("http://127.0.0.2:8080/x.htm"); // 别的站点的页面不能调用接口
		callPage(activity, "playVideo", "http://127.0.0.1:8000/a.mp4");
		// Nothing may be started while the other host's page is loaded.
		assertNull(shadowOf(activity).getNextStartedActivity());
		webView.loadUrl(Cost.url);
		callPage(activity, "playVideo", "http://127.0.0.1:8000/a.mp4");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The captured intent is fed to a real MediaPlayerActivity to check that the url extra
		// reaches the VideoView and that playback started.
		Activity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		VideoView videoView = (VideoView) player.findViewById(R.id.videoView);
		assertEquals("http://127.0.0.1:8000/a.mp4", shadowOf(videoView).getVideoPath());
		assertTrue(videoView.isPlaying());
	}

	// 无网络或网络未连接：显示网络错误对话框，只有确定，不加载页面
	@Test
	public void noNetworkShowsErrorDialog() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A non-null but DISCONNECTED network info covers the isConnected branch, so detect must
		// still return false.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(NetworkDetector.detect(RuntimeEnvironment.getApplication()));
		// No active network at all, set before the activity starts so its startup check sees it.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity activity = Robolectric.setupActivity(IxrotroActivity.class);
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("暂无可用网络，请退出设置?", text(dialog, R.id.dialog_title));
		// A GONE negative button means that dialog was built without negative text, so only
		// confirm remains.
		assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	// 启动后断网：36秒后定时检测显示网络错误对话框
	@Test
	public void timerCatchesNetworkDrop() throws Exception {
		Activity activity = Robolectric.setupActivity(IxrotroActivity.class);
		// The network drops only after startup, so the startup check passes and only the periodic
		// check can catch it.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// This is a real wall-clock sleep, not an advance of the paused Robolectric clock. Idle
		// then runs whatever the check posted to the main looper.
		Thread.sleep(37000);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is looked up by its id constant, so it must be shown through the activity's
		// id-based dialog mechanism.
		assertTrue(shadowOf(activity).getDialogById(IxrotroActivity.CUSTOM_DIALOG2).isShowing());
	}

	/**
	 * Returns a view's text; Button extends TextView, so button labels are read the same way.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	// 如页面一样调用 wahaha 接口，再执行切换到主线程的任务
	private static void callPage(Activity activity, String name, Object... args) throws Exception {
		// Fetches the object registered under "wahaha", the same one a page would call.
		Object wahaha = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("wahaha");
		// Each public method with the given name is invoked with the same args. An unknown name
		// does nothing, and a wrong argument count makes invoke throw IllegalArgumentException.
		for (java.lang.reflect.Method method : wahaha.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				// setAccessible lets invoke reach public methods declared on a non-public class,
				// such as an anonymous one.
				method.setAccessible(true);
				method.invoke(wahaha, args);
			}
		}
		// Interface calls may post work to the main thread. Idling runs it, so dialogs and started
		// activities become visible to the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
