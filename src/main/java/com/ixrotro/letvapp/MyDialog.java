/*
 * Builds a themed dialog with a title and up to two buttons. The Builder gathers the title, button
 * texts and listeners through chained setters. create then inflates the layout, fills in the title
 * and wires each button through setButton. A button whose text was never set is hidden.
 */
package com.ixrotro.letvapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义对话框：标题，确定与取消按钮
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each field stays null until its setter runs, so create accepts any subset of setters, in any
	 * order.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建对话框
		 */
		public MyDialog create() {
			MyDialog dialog = new MyDialog(context, R.style.MyDialog);
			// The content view must be set before the findViewById lookups below and in setButton,
			// or they would find nothing.
			dialog.setContentView(R.layout.mydialog);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			// The BUTTON_POSITIVE and BUTTON_NEGATIVE constants are passed as "which", so one
			// shared listener can tell the two buttons apart.
			setButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * 设置按钮文字与点击事件，未设置的按钮隐藏
		 */
		private void setButton(final MyDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// A null text hides the button even when a listener was given, and then no click
			// handler is attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// A click only forwards to the listener. The dialog does not dismiss itself, so
			// closing it is the listener's job.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
