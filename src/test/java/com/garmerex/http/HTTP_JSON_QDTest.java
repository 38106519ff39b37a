/*
 * Checks HTTP_JSON_QD, the app's reply parser, against every request type that HTTP_TYPE_QD
 * builds. It also checks that a parsed book bean written back to JSON reads back the same.
 * Reflection finds every static factory returning HTTP_TYPE and feeds each one a minimal success
 * reply, so a new request type without a parser fails here. A null reply and an unknown URL each
 * give their own fixed negative status.
 */
package com.garmerex.http;

import com.evsalix.HTTP_Listen.Type;
import com.evsalix.HTTP_TYPE;
import com.garmerex.bean.Bean_lxf_mybook;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class HTTP_JSON_QDTest {

	/** Every server request the app builds reaches a parser (the location_ keys are local caches). */
	@Test
	public void everyAppUrlHasAParser() throws Exception {
		JSONObject reply = new JSONObject("{\"status\":1,\"msg\":\"ok\",\"data\":[]}");
		for (Method m : HTTP_TYPE_QD.class.getDeclaredMethods()) {
			// Each match is invoked with no arguments, so every such factory is expected to take
			// none.
			if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == HTTP_TYPE.class) {
				HTTP_TYPE type = (HTTP_TYPE) m.invoke(null);
				if (!type.getUrl().contains("?location_"))
					assertEquals(type.getUrl(), 1, new HTTP_JSON_QD().getJson(reply, type).getStatus());
			}
		}
		// A null reply and a URL with no parser give two distinct statuses just above
		// Integer.MIN_VALUE, which the test pins.
		assertEquals(Integer.MIN_VALUE + 1, new HTTP_JSON_QD().getJson(null, HTTP_TYPE_QD.GET_TOP_LIST()).getStatus());
		assertEquals(Integer.MIN_VALUE + 2,
				new HTTP_JSON_QD().getJson(reply, new HTTP_TYPE("http://api.readerapp.example/api.php?do=x", null)).getStatus());
	}

	/** A book from the server, kept on the shelf as JSON and read back, keeps its fields and tag. */
	@Test
	public void bookSurvivesTheShelfRoundTrip() throws Exception {
		JSONObject reply = new JSONObject("{\"status\":1,\"msg\":\"ok\",\"data\":[{\"id\":3,\"title\":\"云端之上\","
				+ "\"author\":\"林\",\"tag_name\":\"都市\",\"read_num\":\"12\"}]}");
		Type t = new HTTP_JSON_QD().getJson(reply, HTTP_TYPE_QD.GET_TOP_LIST());
		Bean_lxf_mybook book = (Bean_lxf_mybook) t.getList().get(0);
		assertEquals("云端之上", book.getTitle());
		assertEquals("都市", book.getTag_name());
		// The shelf JSON has the same status and data shape as a server reply, so GET_BOOKS_LIST
		// parses it the same way.
		JSONObject shelf = new JSONObject().put("status", 1).put("data", new JSONArray().put(book.toJSONObject()));
		Bean_lxf_mybook back = (Bean_lxf_mybook) HTTP_JSON_QD.GET_BOOKS_LIST(shelf, new Bean_lxf_mybook()).get(0);
		assertEquals(book.getId(), back.getId());
		assertEquals("都市", back.getTag_name());
		// Guards against both ids being the int default 0, which would make the equality above
		// prove nothing.
		assertNotEquals(0, back.getId());
	}
}
