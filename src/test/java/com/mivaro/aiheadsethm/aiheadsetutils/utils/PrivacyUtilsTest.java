/*
 * Fetches the privacy policy list from a local ApiServer run by ApiServerRule, through
 * GetPrivacyPolicyInfoTask and PrivacyUtils. It then checks the URLs, change flags, message and
 * request JSON that PrivacyUtils derives from the saved list. The listener stores either the array
 * or "code:error" in result, and ApiServerRule.await runs the main looper until that is set. Other
 * tests serve a different file, stop the server, or feed raw responses to the task.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mivaro.aiheadsethm.commonlib.okhttp.ApiServerRule;
import com.mivaro.aiheadsethm.commonlib.task.GetPrivacyPolicyInfoTask;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUtilsTest {

    /**
     * Starts the server before each test and points the configured base URL at it, restoring that
     * URL afterwards.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stays null until a callback fires; await polls it, so each fetch needs a fresh test
     * instance.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final PrivacyUtils.GetPrivacyPolicyInfoListener listener = new PrivacyUtils.GetPrivacyPolicyInfoListener() {
        @Override
        public void onSuccess(JSONArray array) {
            result.set(array);
        }

        @Override
        public void onError(int code, String error) {
            result.set(code + ":" + error);
        }
    };

    private Object fetch() throws InterruptedException {
        PrivacyUtils.getPrivacyPolicyInfoAndSave(app, new GetPrivacyPolicyInfoTask(app, true), listener);
        return ApiServerRule.await(result);
    }

    @Test
    public void fetchedListAnswersUrlsAndChanges() throws Exception {
        // The rule's default data file holds five policies.
        assertEquals(5, ((JSONArray) fetch()).length());

        // While a network is active, the headset statement URL is the h5 URL from the fetched
        // list.
        assertEquals("http://127.0.0.1/privacy/headset.html", PrivacyUtils.getHeadsetPrivacyStatementUrl(app));
        assertEquals("file:///android_asset/PrivacyYFBYS.htm", PrivacyUtils.getPrivacyYFBYSUrl(app));
        // The default list marks the mall policy as changed and the YFB one as unchanged.
        assertTrue(PrivacyUtils.isPrivacyChanged(app, PrivacyUtils.PrivacyEbuyFlag));
        assertFalse(PrivacyUtils.isPrivacyChanged(app, PrivacyUtils.PrivacyYFBFlag));
        assertTrue(PrivacyUtils.isPrivacyListChanged(app));
        // Names of changed policies are joined with 、 inside the sentence; with none the sentence
        // drops the names (see listWithNoChangedPolicy).
        assertEquals("您需要同意《耳机隐私政策》、《商城隐私政策》方可使用本软件", PrivacyUtils.getChangedListString(app));
        // Changed policies are listed by id, here 101 and 103.
        assertEquals("{\"policyList\":[{\"policyId\":101},{\"policyId\":103}]}",
                PrivacyUtils.getPolicyChangedListJson(app, ""));

        // With no active network, the headset URL falls back to the bundled page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/PrivacyHaoting.htm", PrivacyUtils.getHeadsetPrivacyStatementUrl(app));
    }

    @Test
    public void listWithNoChangedPolicy() throws Exception {
        // A one-entry list that the assertions below show counts as unchanged.
        File list = tmp.newFile("list.json");
        Files.write(list.toPath(), ("[{\"policyFlag\":1,\"h5Url\":\"http://127.0.0.1/p.html\",\"state\":1,"
                + "\"policyId\":7,\"name\":\"p\"}]").getBytes(StandardCharsets.UTF_8));
        server.serve(list);

        fetch();

        assertFalse(PrivacyUtils.isPrivacyListChanged(app));
        assertEquals("{\"policyList\":[]}", PrivacyUtils.getPolicyChangedListJson(app, ""));
        assertEquals("您需要同意方可使用本软件", PrivacyUtils.getChangedListString(app));
        // policyFlag 1 selects this entry as the headset statement.
        assertEquals("http://127.0.0.1/p.html", PrivacyUtils.getHeadsetPrivacyStatementUrl(app));
    }

    @Test
    public void serverDownReportsErrorAndKeepsOfflinePages() throws Exception {
        // With the server stopped, the request fails to connect.
        server.stop();

        String error = (String) fetch();

        // Connection failure is reported with code -1 and a message naming the host.
        assertTrue(error, error.startsWith("-1:") && error.contains("127.0.0.1"));
        assertEquals("file:///android_asset/PrivacyHaoting.htm", PrivacyUtils.getHeadsetPrivacyStatementUrl(app));
    }

    @Test
    public void taskResponseRules() {
        GetPrivacyPolicyInfoTask task = new GetPrivacyPolicyInfoTask(app, true);
        task.setGetPrivacyPolicyInfoListener(listener);

        // Code 4110 is passed to the listener and also broadcasts TOKEN_EXPIRED.
        task.onCommonResponse("{\"code\":4110,\"msg\":\"token expired\"}");
        assertEquals("4110:token expired", result.get());
        assertEquals("com.mivaro.aiheadsethm.action.TOKEN_EXPIRED",
                shadowOf((Application) app).getBroadcastIntents().get(0).getAction());

        // A response with code 1000 and nothing else is reported as an error with code -2.
        task.onCommonResponse("{\"code\":1000}");
        assertTrue(((String) result.get()).startsWith("-2:"));
    }
}
