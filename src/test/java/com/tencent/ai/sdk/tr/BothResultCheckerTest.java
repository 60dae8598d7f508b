/*
 * Tests how BothResultChecker chooses between an online and an offline semantic result, using a
 * tsr_conf.cfg written into a temporary folder. The file sets confidence bounds of 0.8 and 0.4,
 * prefers alarm from the offline engine and prefers music from the online engine. The result
 * helper builds each SemanticResult with a JSON service string that holds the domain and its
 * semantic confidence.
 */
package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BothResultCheckerTest {
    @Rule
    public final TemporaryFolder temporary = new TemporaryFolder();
    private final BothResultChecker checker = new BothResultChecker();

    @Before
    public void loadConfig() throws Exception {
        File dir = temporary.getRoot();
        Files.write(new File(dir, "tsr_conf.cfg").toPath(), ("maxConfidence=0.8\nminConfidence=0.4\n"
                + "pre_off_used_domains=alarm\npre_on_used_domains=music\n").getBytes());
        checker.loadConfig(dir.getPath());
    }

    private static BothResultChecker.SemanticResult result(boolean online, double confidence, String service,
            double semanticConfidence) {
        BothResultChecker.SemanticResult result = new BothResultChecker.SemanticResult();
        result.online = online;
        result.confidence = confidence;
        result.service = "{\"service\":\"" + service + "\",\"semantic\":{\"confidence\":" + semanticConfidence + "}}";
        return result;
    }

    @Test
    public void firstResultIsTakenOnlyForItsPreferredDomain() {
        BothResultChecker.SemanticResult localAlarm = result(false, 0.5, "alarm", 0.9);
        // The same local alarm is taken at semantic confidence 0.9 and refused at 0.5; its result
        // confidence is 0.5 in both cases.
        assertSame(localAlarm, checker.checkFirstResult(localAlarm));
        assertNull(checker.checkFirstResult(result(false, 0.5, "alarm", 0.5)));
        BothResultChecker.SemanticResult cloudMusic = result(true, 0.1, "music", 0.1);
        // Online music is taken even at confidence 0.1, while online chat is refused even at 0.9,
        // since chat appears in neither domain list.
        assertSame(cloudMusic, checker.checkFirstResult(cloudMusic));
        assertNull(checker.checkFirstResult(result(true, 0.9, "chat", 0.9)));
    }

    @Test
    public void betterResultByDomainThenConfidence() {
        BothResultChecker.SemanticResult online = result(true, 0.5, "chat", 0.5);
        BothResultChecker.SemanticResult offline = result(false, 0.9, "chat", 0.5);
        // With both results in chat: offline at 0.9 beats online at 0.5, offline lowered to 0.6
        // loses to online at 0.5, and online at 0.85 beats offline at 0.9. The argument order
        // changes between calls, so the winner does not depend on position.
        assertSame(offline, checker.selectBetterResult(online, offline));
        offline.confidence = 0.6;
        assertSame(online, checker.selectBetterResult(offline, online));
        online.confidence = 0.85;
        offline.confidence = 0.9;
        assertSame(online, checker.selectBetterResult(online, offline));
        BothResultChecker.SemanticResult localAlarm = result(false, 0.1, "alarm", 0.9);
        // A result in its preferred domain wins at confidence 0.1: the local alarm beats the
        // online chat result, and the cloud music result then beats the local alarm.
        assertSame(localAlarm, checker.selectBetterResult(online, localAlarm));
        BothResultChecker.SemanticResult cloudMusic = result(true, 0.1, "music", 0);
        assertSame(cloudMusic, checker.selectBetterResult(localAlarm, cloudMusic));
    }
}
