/*
 * Shows the player layout, passes the launching intent's "url" extra to the VideoView and starts
 * playback at once, all within onCreate.
 */
package com.ixrotro.letvapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * 视频播放类
 * 功能描述：播放点播页面传递的视频地址
 */
public class MediaPlayerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoPath(getIntent().getStringExtra("url")); //设置视频地址
		videoView.start(); //开始播放
	}
}
