/*
 * Manual driver for WebHttp. It builds a client with createDefault, posts a fixed JSON query with
 * an app-key header to a remote find endpoint, and prints the response body to standard output.
 */
package com.valvilio.web.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebHttpTest {
    public static void main(String...args){
        WebHttpTest.test();
    }
    public static void test(){
        WebHttp webHttp = new WebHttp();
        DefaultHttpClient httpclient= webHttp.createDefault();
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("X-Bmob-App-Key", "YOUR_BMOB_APP_KEY");
        // The body carries client metadata, paging values limit 5 and skip 10 under data, a
        // version string, and Task as the target c.
        String jsonStr = "{\"client\":{\"caller\":\"Android\",\"ex\":{\"package\":\"com.example.sampleapp\",\"uuid\":\"9DC5FCF8B6692876C5A8EC8910556ADB\"}},\"data\":{\"limit\":5,\"skip\":10},\"v\":\"v3.2.7\",\"c\":\"Task\"}";
        String url = "http://open.bmob.cn/7/find";
       
        try {
            // Protocol and I/O failures are printed rather than rethrown, so main still ends
            // normally on them.
            String result = webHttp.postJsonData(httpclient, url, headerMap, jsonStr);
            System.out.println(result);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
