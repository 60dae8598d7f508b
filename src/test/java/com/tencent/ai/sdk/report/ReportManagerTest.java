/*
 * Checks that the ReportManager singleton passes media started, stopped and finished events to the
 * engine in call order, as ShadowReportInterface records them.
 */
package com.tencent.ai.sdk.report;

import static org.junit.Assert.assertEquals;

import speechengine.ShadowReportInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void mediaEventsReachTheEngineInOrder() {
        // The recorded list is static, so it is cleared first.
        ShadowReportInterface.reports.clear();
        ReportManager manager = ReportManager.getInstance();
        manager.reportMediaStarted("song-1");
        manager.reportMediaStopped("song-1", 5L);
        // An empty media id is reported as -1.
        manager.reportMediaFinished("", 7L);
        assertEquals(Arrays.asList("started song-1", "stopped song-1 5", "finished -1 7"), ShadowReportInterface.reports);
    }
}
