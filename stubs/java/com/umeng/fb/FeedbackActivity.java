/*
 * Stand-in for the Umeng feedback SDK's FeedbackActivity (com.umeng.fb): a plain screen built in code,
 * a text box and a 提交 button; the text typed is appended to feedback.txt in the app's files dir,
 * then a toast and the screen closes.
 */
package com.umeng.fb;

import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

	private static final String FILE_NAME = "feedback.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		layout.addView(title);
		final EditText content = new EditText(this);
		content.setHint("请输入您的意见");
		content.setMinLines(4);
		layout.addView(content);
		Button submit = new Button(this);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					FileOutputStream out = openFileOutput(FILE_NAME, MODE_APPEND);
					out.write((content.getText().toString() + "\n").getBytes("UTF-8"));
					out.close();
					Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
		layout.addView(submit);
		setContentView(layout);
	}
}
