// Stands in for the native speech engine's fade-out library (fade_out): FadeOut#handlePCM
// scales len bytes of 16-bit little-endian PCM by the volume.
package speechengine;

import com.tencent.ai.sdk.jni.FadeOut;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FadeOut.class, isInAndroidSdk = false)
public class ShadowFadeOut {

    @Implementation
    protected int handlePCM(byte[] samples, byte[] res, int len, double volume) {
        for (int i = 0; i + 1 < len; i += 2) {
            short sample = (short) ((samples[i] & 0xff) | (samples[i + 1] << 8));
            int scaled = (int) Math.round(sample * volume);
            res[i] = (byte) scaled;
            res[i + 1] = (byte) (scaled >> 8);
        }
        return 0;
    }
}
