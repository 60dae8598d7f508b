/*
 * Sends requests built by CommonRequest's factory methods through
 * CommonOkHttpClient.requestForHeadset to echo endpoints, then inspects the echoed data object. It
 * checks the body fields of a JSON post and a multipart post, the query values of a GET, and the
 * headers of a signed post. send() stores whichever of onCommonResponse or onFailure fires into
 * one AtomicReference, waits for it and parses its string form. A failure is parsed the same way,
 * so a failure that is not JSON ends the test with a parse exception. The signing test recomputes
 * HMAC-SHA1 from the echoed Securekey and Apprequesttime headers and compares the result with
 * Signinfo.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.request;

import static org.junit.Assert.assertEquals;

import com.mivaro.aiheadsethm.commonlib.okhttp.ApiServerRule;
import com.mivaro.aiheadsethm.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataListener;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestTest {

    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Sends through CommonOkHttpClient and returns what the stand-in server saw. */
    private JSONObject send(Request request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Only onCommonResponse and onFailure store a result; onSuccess is ignored.
        CommonOkHttpClient.requestForHeadset(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
                result.set(reasonObj);
            }

            @Override
            public void onCommonResponse(Object response) {
                result.set(response);
            }
        }));
        // String.valueOf turns either outcome into text before parsing. getJSONObject("data")
        // throws if the echo has no such field.
        return new JSONObject(String.valueOf(ApiServerRule.await(result))).getJSONObject("data");
    }

    @Test
    public void jsonAndMultipartPosts() throws Exception {
        // The body string is sent as JSON, so the echo parses mode back as the number 2.
        JSONObject json = send(CommonRequest.createPostRequest("t", server.url("echo/json.do"), "{\"mode\":2}"));
        assertEquals(2, json.getJSONObject("body").getInt("mode"));

        // The file lives in a TemporaryFolder that is removed after the test. Its content "hello"
        // is expected back as the echoed value of the file part.
        File file = tmp.newFile("note.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        RequestParams params = new RequestParams();
        // fileParams holds both a plain string and a File in one map, and the echo reports each as
        // a body field.
        params.fileParams.put("desc", "a note");
        params.fileParams.put("file", file);
        JSONObject multi = send(CommonRequest.createMultiPostRequest("t", server.url("echo/upload.do"),
                CommonRequest.getHeadParams(), params));
        assertEquals("a note", multi.getJSONObject("body").getString("desc"));
        assertEquals("hello", multi.getJSONObject("body").getString("file"));
        // A Userid header from getHeadParams is expected, with an empty value in this fresh app.
        assertEquals("", multi.getJSONObject("headers").getString("Userid"));
    }

    @Test
    public void getQueryKeepsReservedCharactersInValues() throws Exception {
        RequestParams params = new RequestParams();
        // The value contains a space, &, = and #. Left unencoded, each would split or cut off the
        // query.
        params.put("q", "a b&c=d#e");
        params.put("t", "1");

        JSONObject query = send(CommonRequest.createGetRequest("t", server.url("echo/get.do"), params))
                .getJSONObject("query");

        assertEquals("a b&c=d#e", query.getString("q"));
        assertEquals("1", query.getString("t"));
        // Exactly two keys shows that the & and = inside q did not create extra parameters.
        assertEquals(2, query.length());
    }

    @Test
    public void signedPostCarriesHmacOfTimeAndBody() throws Exception {
        String body = "{\"deviceId\":\"d1\"}";

        JSONObject headers = send(CommonRequest.createSignPostRequest("t", server.url("echo/sign.do"), body))
                .getJSONObject("headers");

        // The key is the fixed string joined with the per-request Securekey header. The message is
        // Apprequesttime followed by the body, both encoded as UTF-8.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(("YOUR_FIXED_SECURE_KEY" + headers.getString("Securekey"))
                .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((headers.getString("Apprequesttime") + body).getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lower-case hex digits, so the 20-byte HMAC-SHA1 gives a
            // 40-character string to compare.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), headers.getString("Signinfo"));
    }
}
