/*
 * Drives CommonHeadsetTask against echo endpoints, and calls onCommonResponse directly, to check
 * what a GET and a POST send and how the task sorts responses. Every test shares one listener that
 * writes both success JSON and errors into the same AtomicReference, so each assertion reads the
 * latest outcome. echo() saves a token through PreferenceUtils before execute, and the tests
 * expect it back as the Bjdev-tk header. responseRules sends no request: it feeds bodies in turn,
 * then checks the listener result and the broadcasts Robolectric recorded.
 */
package com.mivaro.aiheadsethm.commonlib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.PreferenceUtils;
import com.mivaro.aiheadsethm.commonlib.okhttp.ApiServerRule;
import com.mivaro.aiheadsethm.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.JsonResponseListener;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommonHeadsetTaskTest {

    @Rule
    public ApiServerRule server = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last outcome: a JSONObject on success, or the error object otherwise.
     * responseRules casts it to the type each case expects.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private CommonHeadsetTask task(String url) {
        return new CommonHeadsetTask(app, url, "test").setListener(new JsonResponseListener() {
            @Override
            public void onNetErrorResponse(Object error) {
                result.set(error);
            }

            @Override
            public void onNetResponse(JSONObject response) {
                result.set(response);
            }
        });
    }

    /**
     * The token is saved before execute, since the request headers are expected to carry it.
     */
    private JSONObject echo(CommonHeadsetTask task) throws Exception {
        PreferenceUtils.setToken(app, "tk-42");
        task.execute();
        // The cast fails with a ClassCastException if the error path ran instead.
        return ((JSONObject) ApiServerRule.await(result)).getJSONObject("data");
    }

    @Test
    public void getSendsCommonAndCustomParamsWithToken() throws Exception {
        // setMethod switches the task to GET. The custom deviceId and the common format parameter
        // are both expected in the query string.
        JSONObject sent = echo(task(server.url("echo/get.do")).setMethod(CommonHeadsetTask.METHOD_GET)
                .setCustomParams(Collections.singletonMap("deviceId", "d1")));

        assertEquals("GET", sent.getString("method"));
        assertEquals("d1", sent.getJSONObject("query").getString("deviceId"));
        assertEquals("json", sent.getJSONObject("query").getString("format"));
        assertEquals("tk-42", sent.getJSONObject("headers").getString("Bjdev-tk"));
    }

    @Test
    public void postSendsFormAndJsonBodyParamsWithToken() throws Exception {
        // There is no setMethod call here, yet the echo is expected to report POST.
        JSONObject sent = echo(task(server.url("echo/post.do"))
                .setOtherBodyParams(Collections.singletonMap("name", "耳机"))
                .setPostjsonParams(Collections.<String, Object>singletonMap("volume", 5)));

        assertEquals("POST", sent.getString("method"));
        assertEquals("耳机", sent.getJSONObject("body").getString("name"));
        // The postjson map is expected to arrive serialized as one JSON string in a form field
        // named postjson.
        assertEquals("{\"volume\":5}", sent.getJSONObject("body").getString("postjson"));
        // appversion is expected in the query even on a POST.
        assertEquals("6.0.1", sent.getJSONObject("query").getString("appversion"));
        assertEquals("tk-42", sent.getJSONObject("headers").getString("Bjdev-tk"));
    }

    @Test
    public void responseRules() {
        // The URL is never requested; only the response handling is exercised.
        CommonHeadsetTask task = task("unused");

        // Code 1000 is passed to the listener as JSON and sends no broadcast.
        task.onCommonResponse("{\"code\":1000,\"data\":{}}");
        assertEquals(1000, ((JSONObject) result.get()).optInt("code"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Code 4110 also reaches the listener. It additionally sends the TOKEN_EXPIRED broadcast,
        // addressed to this app's package; since the list was empty before, it is entry 0.
        task.onCommonResponse("{\"code\":4110}");
        assertEquals(4110, ((JSONObject) result.get()).optInt("code"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.mivaro.aiheadsethm.action.TOKEN_EXPIRED", sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());

        // A body that is not JSON is reported as an OkHttpException with ecode -2.
        task.onCommonResponse("<html>gateway error</html>");
        assertEquals(-2, ((OkHttpException) result.get()).getEcode());
    }
}
