/*
 * Feeds push messages into the app and checks what each one opens. push launches MainActivity with
 * the extras a push notification carries and lets the main looper run. It then returns the next
 * activity the application was asked to start, which the tests inspect. Each test covers one value
 * of the message's "open" field, and one covers a message body that is not JSON.
 */
package com.garmerex.push;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.garmerex.AppTest;
import com.garmerex.R;
import com.garmerex.activity.browse.BrowseActivity;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push reaches the app as the launch extras of MainActivity, which broadcasts it to
 * MessageReceiver; the receiver starts what the message's "open" names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	/** Opens MainActivity with a push whose extra JSON is extra; returns what the receiver started, or null. */
	private static Intent push(String extra) {
		server();
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, MainActivity.class);
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "青豆小说");
		i.putExtra(JPushInterface.EXTRA_ALERT, "有新消息");
		i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		launch(MainActivity.class, i);
		pump(100);
		// Null when nothing was started, which is how an ignored message shows.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pageMessageOpensThePageInTheApp() {
		Intent started = push("{\"id\":3,\"open\":1,\"url\":\"www.novelapp.example/news/3.html\"}");
		assertEquals(BrowseActivity.class.getName(), started.getComponent().getClassName());
		// The started intent is launched as it is, so the WebView check sees exactly the extras
		// the receiver handed over.
		BrowseActivity browse = launch(BrowseActivity.class, started);
		WebView web = (WebView) browse.findViewById(R.id.webView);
		assertEquals("http://www.novelapp.example/news/3.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void screenMessageStartsTheNamedScreenWithItsExtras() {
		Intent started = push("{\"id\":5,\"open\":2,"
				+ "\"pagename\":\"com.garmerex.activity.main.BooksContentActivity\",\"array\":\"title=樱花落在操场,from=push\"}");
		assertEquals(BooksContentActivity.class.getName(), started.getComponent().getClassName());
		// The message id 5 is handed over under all four keys.
		for (String k : new String[] { "id", "tid", "cid", "aid" }) {
			assertEquals(5, started.getIntExtra(k, 0));
		}
		// The "array" value splits on commas into key=value pairs, and each pair becomes a string
		// extra.
		assertEquals("樱花落在操场", started.getStringExtra("title"));
		assertEquals("push", started.getStringExtra("from"));
		BooksContentActivity details = launch(BooksContentActivity.class, started);
		waitFor("book 5", () -> "樱花落在操场".equals(text(details, R.id.title)));
	}

	@Test
	public void urlMessageOpensAnOutsideView() {
		Intent started = push("{\"open\":3,\"url\":\"http://www.novelapp.example/\"}");
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://www.novelapp.example/"), started.getData());
	}

	@Test
	public void messageThatIsNotJsonIsIgnored() {
		assertNull(push("今晚八点更新"));
	}
}
