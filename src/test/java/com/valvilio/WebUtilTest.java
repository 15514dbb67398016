/*
 * Checks FastJsonUtils round trips and its null answers to bad input. It then posts a query with
 * WebHttp to an AppServer on a free local port, which echoes the class, skip and limit back and
 * refuses a call without the app key header.
 */
package com.valvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvilio.entity.AppSynres;
import com.valvilio.web.util.FastJsonUtils;
import com.valvilio.web.util.WebHttp;

import appserver.AppServer;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class WebUtilTest {

	@Test
	public void fastJsonRoundTripsAndRefusesBadInput() {
		AppSynres synres = new AppSynres();
		synres.welcomepager = "/res/welcome.png";
		synres.delaytime = 1500;
		synres.guidelist = new String[] { "/res/g1.png", "/res/g2.png" };
		AppSynres back = FastJsonUtils.toBean(FastJsonUtils.toJsonString(synres), AppSynres.class);
		assertEquals("/res/welcome.png", back.welcomepager);
		assertEquals(1500, back.delaytime);
		assertArrayEquals(synres.guidelist, back.guidelist);

		// Truncated JSON and an empty string give null instead of throwing.
		assertNull(FastJsonUtils.toBean("{\"delaytime\":", AppSynres.class));
		assertNull(FastJsonUtils.toListArray("", AppSynres.class));
		// Fields missing from an element keep their defaults; each element fills only the fields
		// it names.
		List<AppSynres> list = FastJsonUtils.toListArray("[{\"version\":2},{\"sharetitle\":\"t\"}]", AppSynres.class);
		assertEquals(2, list.get(0).version);
		assertEquals("t", list.get(1).sharetitle);
	}

	@Test
	public void postJsonDataSendsHeadersAndReturnsReply() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports.
		AppServer server = new AppServer(0, Files.createTempDirectory("appserver").toFile());
		try {
			WebHttp webHttp = new WebHttp();
			String url = "http://127.0.0.1:" + server.getPort() + "/7/find";
			String query = "{\"data\":{\"limit\":5,\"skip\":10},\"c\":\"Task\"}";
			JSONObject reply = JSON.parseObject(webHttp.postJsonData(webHttp.createDefault(), url,
					Collections.singletonMap("X-Bmob-App-Key", "key"), query));
			assertEquals("Task", reply.getString("c"));
			assertEquals(10, reply.getIntValue("skip"));
			assertEquals(5, reply.getIntValue("limit"));
			assertEquals(0, reply.getJSONArray("results").size());

			// Without the header the server answers 401, and postJsonData still returns that
			// reply's body as text.
			String refused = webHttp.postJsonData(webHttp.createDefault(), url,
					Collections.<String, String>emptyMap(), query);
			assertEquals(401, JSON.parseObject(refused).getIntValue("code"));
		} finally {
			server.stop();
		}
	}
}
