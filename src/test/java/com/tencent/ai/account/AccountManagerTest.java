/*
 * Exercises the AccountManager singleton on a running SDK: storing and clearing an account,
 * unbinding through its callback, and a relation report that fills mQbGuid. setUp starts the SDK
 * through SdkTestSupport. tearDown clears the account before shutting the SDK down, so no account
 * carries over from one test to the next.
 */
package com.tencent.ai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.sdk.control.SdkTestSupport;
import com.tencent.ai.sdk.control.SpeechManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * getInstance returns one shared object, so state left here would reach later tests; tearDown
     * clears it.
     */
    private final AccountManager manager = AccountManager.getInstance();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
    }

    @After
    public void tearDown() {
        manager.aisdkClearAccount();
        SdkTestSupport.shutDown();
    }

    /**
     * Builds a fresh, fully populated account on each call, so two calls can be compared through
     * toString.
     */
    private AISDKAccount account() {
        AISDKAccount account = new AISDKAccount();
        account.setAccountType(AISDKAccount.IDCENTER_ID_WX);
        account.setAppId("wx-app");
        account.setOpenId("open-1");
        account.setRefreshToken("refresh-1");
        account.setAccessToken("access-1");
        account.setQbId("qb-1");
        account.setExpireTime(7200L);
        account.setIsNeedRefresh(true);
        return account;
    }

    @Test
    public void accountReadsBackUntilCleared() {
        assertEquals(0, manager.aisdkSetAccount(account()));
        // Comparing against the toString of a new copy checks that the stored fields come back as
        // set, as far as toString shows them.
        assertEquals(account().toString(), manager.aisdkGetAccount().toString());

        manager.aisdkClearAccount();
        // After clearing, aisdkGetAccount still returns an object, but its openId is null.
        assertNull(manager.aisdkGetAccount().getOpenId());
    }

    @Test
    public void unbindReportsWhetherAnAccountWasBound() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The callback may run on another thread, so results go into a blocking queue that is read
        // with a 20-second poll.
        manager.setUnbindAccountCallback((ok, msg) -> results.add(ok + " " + msg));
        manager.aisdkSetAccount(account());

        manager.aisdkUnbindAccount();
        assertEquals("true success", results.poll(20, TimeUnit.SECONDS));
        // A second unbind, with nothing bound, is expected to report false and a JSON error
        // message.
        manager.aisdkUnbindAccount();
        assertTrue(results.poll(20, TimeUnit.SECONDS).startsWith("false {\"error\""));
    }

    @Test
    public void relationReportCompletesWithTheDeviceGuid() throws Exception {
        // The flag is reset to idle and the guid to empty, so the report starts over and the guid
        // check sees a newly filled value.
        manager.report = AccountManager.REPORT_IDEL_FLAG;
        manager.mQbGuid = "";
        manager.aisdkReportRelation(true);
        // Polls every 5 ms for up to 20 s. The assertion that follows fails if the report never
        // completes.
        SdkTestSupport.waitFor(() -> manager.report == AccountManager.REPORT_COMPLETE_FLAG);
        assertEquals(AccountManager.REPORT_COMPLETE_FLAG, manager.report);
        assertEquals(SpeechManager.getInstance().getGuidStr(), manager.mQbGuid);
    }
}
