/*
 * Runs a WebView browser for a set-top box portal and turns page actions and network loss into
 * native dialogs or video playback. onCreate sets up the view through init and registers a
 * JavaScript bridge under the name "wahaha". The bridge's exitProgram and playVideo calls are
 * moved to the main thread and act only while the current page shares scheme, host and port with
 * the portal url. The network is checked at start, then by a Timer every 30 seconds, and a loss
 * shows CUSTOM_DIALOG2. onCreateDialog builds dialogs by id, and confirming exit kills the
 * process. onDestroy cancels the timer and any pending posts.
 */
package com.ixrotro.letvapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 机顶盒首页类
 * 功能描述：负责首页浏览界面的初记载，页面监听机制，网络监听机制，网络连接
 */
public class IxrotroActivity extends Activity implements Cost{
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    static final int CUSTOM_DIALOG = 1;
    static final int DEFAULT_DIALOG = 2;
    static final int CUSTOM_DIALOG2 = 3;
    private Toast toast;
    private WebView playView;
    private WebSettings webSettings;
    /**
     * Filled by adapteScreen with the display's densityDpi.
     */
    int screenDensity;
    // 声明标签值，方便调试查错
    static final String TAG = "IxrotroActivity";
    // 设置无图像模式
    boolean blockLoadingNetworkImage = false;
    /**
     * Created during construction on the main thread; bridge calls and timer ticks post here so
     * views are touched only on that thread.
     */
    private Handler mHandler =new Handler();
    private Button button;
    /**
     * Starts at 0 for each instance and is read once in onCreate, so the first successful network
     * check always loads the portal.
     */
    int times = 0;
    private Timer timer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        init();//初始化
        adapteScreen();//屏幕分辨率适配
        // Page JavaScript reaches this object as wahaha. Its methods are called on a WebView
        // background thread, which is why each one posts to mHandler before doing any work.
        playView.addJavascriptInterface(new Object() { //javascript调用退出接口
                    public void exitProgram() {
                        mHandler.post(new Runnable() { //切换到主线程执行
                                    public void run() {
                                    	// fromPortal reads playView.getUrl, which must run on the
                                    	// main thread; it rejects calls from pages off the
                                    	// portal's origin.
                                    	if (!fromPortal()) return; //只响应首页同源页面
                            			showDialog(CUSTOM_DIALOG);//退出显示对话框
                                    }
                                });
                    }
                    // The address is passed unchanged as the "url" extra for MediaPlayerActivity
                    // to read.
                    public void playVideo(final String url) { //点播详情页面传递甲方视频地址
                       mHandler.post(new Runnable() { //切换到主线程执行
                                    public void run() {
                                    	if (!fromPortal()) return; //只响应首页同源页面
		                             	Intent intent = new Intent();
		                    			// Starting the player with this flag keeps onUserLeaveHint
		                    			// from firing, which would otherwise end the process as
		                    			// the video opens.
		                    			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		                    			intent.putExtra("url", url);
		                    			intent.setClass(IxrotroActivity.this, MediaPlayerActivity.class);
		                    			startActivity(intent);
                                    }
                                });
                    }
	            }, "wahaha"); // 注意调用名称
        // Every followed link is loaded into playView itself rather than handed to another app.
        playView.setWebViewClient(new WebViewClient(){ //在当前WebView内加载链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d("IxrotroActivity", "设置currentUrl:" + url);	
					view.loadUrl(url); 
				return super.shouldOverrideUrlLoading(view, url);
			}
        });
        playView.setWebChromeClient(new WebChromeClient() { //设置页面监听机制
        	@Override
        	public void onProgressChanged(WebView view, int progress) {
        		// Example: init sets the flag to true. The first page reaches 100, so images are
        		// unblocked and the flag becomes false. Later pages then load images normally,
        		// with no further setting changes.
        		if (progress >= 100 && blockLoadingNetworkImage) {
        			webSettings.setBlockNetworkImage(false);
        			blockLoadingNetworkImage = false;
        			}
        	}
        });
        boolean networkState = NetworkDetector.detect(IxrotroActivity.this);//检测网络连通性
        // If the first check fails, only the dialog is shown: the portal is never loaded and times
        // stays 0.
        if(!networkState){
        	showDialog(CUSTOM_DIALOG2);//网络错误显示对话框
        }else{
        	if(times==0){
        		playView.loadUrl(url);//加载默认URL
        		playView.requestFocus(View.FOCUS_DOWN);
        	}
			times ++;
        }
        // The first check runs after 36000 ms, then every 30000 ms. It runs on the Timer's own
        // thread, so it posts to mHandler before calling showDialog. Repeated failures reuse the
        // dialog that onCreateDialog built once for that id.
        timer = new Timer();
		timer.schedule(new TimerTask() {  
                  public void run() {  
                  mHandler.post(new Runnable() {  
                    public void run() {  
                        boolean networkState = NetworkDetector.detect(IxrotroActivity.this);
                        if(!networkState){
                        	showDialog(CUSTOM_DIALOG2);//网络错误显示对话框
                        }
                    } 
                 }); 
                }
              }, 36000, 30000);//36秒后开始，每隔30秒检测一次网络
    }
    @Override
	public void onStart() {
		super.onStart();
		Log.d("IxrotroActivity", "onStart:onStart()");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//按返回键操作
		// Only the first press acts (repeat count 0), so holding back does not pop several pages.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (playView.canGoBack()==false) { //不能返回显示确认对话框
				showDialog(CUSTOM_DIALOG);
			} else { //能够返回页面调用堆栈中的前一页
				playView.goBack();
			}
		}
		Log.d("IxrotroActivity", "keycode:" + keyCode);
		// Every key that reaches the activity is consumed, so the default back behavior of
		// finishing the activity never runs.
		return true;
	}
    /**
     * 初始化
     */
    @SuppressLint("NewApi")
	private void init(){
    	// Must run after setContentView so the WebView is found; every later step uses playView
    	// and webSettings.
    	playView = (WebView)findViewById(R.id.webView);
		webSettings = playView.getSettings();  
		
    	webSettings.setJavaScriptEnabled(true); //设置可以使用js脚本
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //设置提高渲染的优先级
        playView.setInitialScale(39); //设置缩放比例
        webSettings.setAllowFileAccess(true); //设置可以访问文件  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存内容
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 设置网页分辨率与显示器相同
        // Images stay blocked during the first load; onProgressChanged lifts the block at 100.
        webSettings.setBlockNetworkImage(true);  //设置不加载图像
		blockLoadingNetworkImage = true; //设置无图像模式
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存
        playView.getSettings().setUseWideViewPort(true); //设置加载进来的页面自适应手机屏幕
        playView.getSettings().setLoadWithOverviewMode(true); //设置页面显示宽度自适应屏幕
        webSettings.setBuiltInZoomControls(false); //设置不显示缩放控制
        webSettings.setSupportZoom(false); //设置不支持缩放
        webSettings.setNeedInitialFocus(false);  
    }
    
    /**
     * 当前页面是否与首页同源（协议、主机、端口）
     */
    private boolean fromPortal() {
    	// When no page has loaded, getUrl gives null. String.valueOf turns it into "null", which
    	// parses with no scheme, so the result is false instead of an exception.
    	Uri page = Uri.parse(String.valueOf(playView.getUrl())), home = Uri.parse(url);
    	return home.getScheme().equals(page.getScheme()) && home.getHost().equals(page.getHost()) && home.getPort() == page.getPort();
    }

    /**
     * //获得当前的设备信息
     */
    private void adapteScreen() {
		 DisplayMetrics metrics = getResources().getDisplayMetrics();
		 screenDensity = metrics.densityDpi;
		 Log.d(TAG, "densityDpi = " + screenDensity);
    }

    /**
     * 按home键退出程序
     */
    @SuppressLint("NewApi")
	@Override  
    public void onUserLeaveHint() {
    	// Runs when the user leaves by their own action, such as pressing home; the app then ends
    	// its process instead of staying in the background.
    	System.exit(0);// 程序just killProgress是不行的，会有回调的动作，所以加个退出程序也运行即可
    	int nPid = android.os.Process.myPid();
    	Log.d(TAG, "OnUserLeaveHint:获取nPid=" + nPid);
    	android.os.Process.killProcess(nPid);// 通过pid值结束对应程序
    	ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	manager.killBackgroundProcesses(getPackageName()); // 需要注意的是这个权限需要加进清单文件才可以，作用是在清单文件运行后的包所有进程都退掉，但是自己的进程没办法自己退掉。
    }
    
    /** 
     * 停止 应用 
     */  
    @Override  
    protected void onPause() {  
      super.onPause();  
      Log.d("IxrotroActivity", "onPause:onPause()");
    } 
    /** 
     * 停止
     */  
    @Override  
    protected void onStop() {  
       super.onStop();  
       Log.d("IxrotroActivity", "onStop()");
    } 
    /** 
     * 结束 应用 
     */  
    @Override  
    protected void onDestroy() {  
      super.onDestroy();  
      // Without this, the Timer thread keeps posting checks that would show dialogs on a destroyed
      // activity. The next line also drops runnables that were already posted.
      timer.cancel(); //停止网络检测
      mHandler.removeCallbacksAndMessages(null);
      Log.d("IxrotroActivity", "onDestory()");
    } 
    /** 
     * 运行 应用 
     */  
    @Override  
    protected void onResume() {  
      super.onResume();  
    } 
    /**
     * //提示对话框
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // showDialog calls this once per id and caches the result; an unknown id returns null and
        // no dialog appears.
        Dialog dialog = null;
        switch(id) {
        case DEFAULT_DIALOG:
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Default title")
                .setMessage("Default body")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(DEFAULT_DIALOG);
                    }
                });
            dialog = alertBuilder.create();
            break;
        case CUSTOM_DIALOG:
            MyDialog.Builder customBuilder = new
                    MyDialog.Builder(this);
            customBuilder.setTitle("您确定要退出示例电视课堂吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing rather than removing keeps the dialog cached for the next
                        // back press or exitProgram call.
                        dismissDialog(CUSTOM_DIALOG);
                        
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                		// Confirming exit kills the process outright, ending the timer and any
                		// activity with it.
                		int nPid = android.os.Process.myPid();
                    	android.os.Process.killProcess(nPid);
                    }
                });
            dialog = customBuilder.create();
            break;
        case CUSTOM_DIALOG2:
            MyDialog.Builder customBuilder2 = new
                    MyDialog.Builder(this);
            // Offers only a confirm button, so the user's one choice ends the process.
            customBuilder2.setTitle("暂无可用网络，请退出设置?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                		int nPid = android.os.Process.myPid();
                    	android.os.Process.killProcess(nPid);
                    }
                });
            dialog = customBuilder2.create();
            break;
        default:
            break;
        }
        return dialog;
	}
    
    /**
     * 关键类释放异常，杀进程结束
     */
    public static void exit(){
		  int nPid = android.os.Process.myPid();
     	  android.os.Process.killProcess(nPid);
    }
    
}
