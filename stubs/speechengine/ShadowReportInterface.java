// Stands in for the native speech engine (library jtaisdk): the media playback reports of
// ReportInterface, kept in the order they came, each as "event mediaId [time]".
package speechengine;

import com.tencent.ai.sdk.jni.ReportInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReportInterface.class, isInAndroidSdk = false)
public class ShadowReportInterface {
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected int aisdkReportMediaStarted(String mediaId) {
        reports.add("started " + mediaId);
        return 0;
    }

    @Implementation
    protected int aisdkReportMediaStopped(String mediaId, long startTime) {
        reports.add("stopped " + mediaId + " " + startTime);
        return 0;
    }

    @Implementation
    protected int aisdkReportMediaFinished(String mediaId, long startTime) {
        reports.add("finished " + mediaId + " " + startTime);
        return 0;
    }
}
