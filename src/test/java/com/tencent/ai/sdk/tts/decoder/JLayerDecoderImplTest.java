/*
 * Runs the JLayer-based MP3 decoder on MP3s encoded in-process with the LAME encoder from a
 * synthetic tone, so the expected rate, channel count and loudness are known. `listen` attaches a
 * listener that logs the info, each PCM block's length and end flag, and "finished", and tracks
 * the peak sample. That listener removes itself when it hears "finished", so each `listen` call
 * serves one decode. The tests check frame sizes, the end marker, self-removal, cleanup after a
 * failed frame, dropping of silent leading frames, and interruption.
 */
package com.tencent.ai.sdk.tts.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.sdk.control.SdkTestSupport;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JLayerDecoderImplTest {
    private final JLayerDecoderImpl decoder = new JLayerDecoderImpl();
    private final List<String> calls = new ArrayList<>();
    /**
     * Largest absolute sample over every PCM block heard, compared against the tone's 8000
     * amplitude.
     */
    private int peak;

    /**
     * With `interruptAtFirstPcm`, `interruptDecode` is called from inside the first PCM callback,
     * so decoding stops after one block.
     */
    private void listen(boolean interruptAtFirstPcm) {
        decoder.addOnDecodeListener(new IDecoder.IDecodeListener() {
            @Override public void onDecodeInfo(int sampleRate, int channels) { calls.add("info " + sampleRate + " " + channels); }
            @Override public void onDecodePcm(byte[] pcm, boolean isEnd) {
                calls.add("pcm " + pcm.length + " " + isEnd);
                peak = Math.max(peak, SdkTestSupport.peak(pcm));
                if (interruptAtFirstPcm) {
                    decoder.interruptDecode();
                }
            }
            @Override public void onDecodeFinished() {
                calls.add("finished");
                decoder.removeOnDecodeListener(this);
            }
        });
    }

    /** A 16 kHz mono MP3 of a 500 Hz tone of amplitude 8000, ms long. */
    private static byte[] mp3(int ms) {
        return mp3(ms, 16000, 32);
    }

    /** The same samples as a mono MP3 of the rate and bit rate (kbit/s). */
    private static byte[] mp3(int ms, float rate, int kbps) {
        byte[] pcm = SdkTestSupport.tone(8000, 500, ms);
        LameEncoder encoder = new LameEncoder(new AudioFormat(rate, 16, 1, true, false), kbps,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // `encodeFinish` flushes the frames still buffered after `encodeBuffer`; each output is
        // copied out before the buffer is reused.
        out.write(buffer, 0, encoder.encodeBuffer(pcm, 0, pcm.length, buffer));
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        return out.toByteArray();
    }

    @Test
    public void decodesFramesToLittleEndianPcmThenAnEndMarker() throws Exception {
        listen(false);
        decoder.decode(new ByteArrayInputStream(mp3(250)));
        // Every decode starts with the info call and ends with a 1-byte PCM block flagged as the
        // end, followed by "finished".
        assertEquals("info 16000 1", calls.get(0));
        assertEquals(Arrays.asList("pcm 1 true", "finished"), calls.subList(calls.size() - 2, calls.size()));
        List<String> frames = calls.subList(1, calls.size() - 2);
        // A 16 kHz MP3 frame holds 576 samples, which is 1152 bytes of 16-bit mono; 250 ms is 4000
        // samples, or about 6.9 frames, hence at least 7 frames.
        assertTrue(frames.size() >= 7);
        assertTrue(frames.stream().allMatch("pcm 1152 false"::equals));
        // The peak falls near the encoded 8000 amplitude, within a margin allowed for codec loss.
        assertTrue(peak > 6000 && peak < 10000);
        int heard = calls.size();
        decoder.decode(new ByteArrayInputStream(mp3(62)));
        // A second decode adds no lines, because the listener detached itself on "finished".
        assertEquals("the listener removed itself when finished", heard, calls.size());
    }

    @Test
    public void decodesEverySampleOfAFrameOf1152Samples() throws Exception {
        listen(false);
        decoder.decode(new ByteArrayInputStream(mp3(250, 32000, 64)));
        assertEquals("info 32000 1", calls.get(0));
        List<String> frames = calls.subList(1, calls.size() - 2);
        assertTrue(frames.size() >= 4);
        // At 32 kHz a frame holds 1152 samples, so each full block is 2304 bytes.
        assertTrue(frames.stream().allMatch("pcm 2304 false"::equals));
    }

    @Test
    public void aFrameThatFailsToDecodeStillEndsTheStreamAndClosesIt() throws Exception {
        byte[] corrupt = mp3(250);
        corrupt[1015] = (byte) 192;
        boolean[] closed = {false};
        ByteArrayInputStream in = new ByteArrayInputStream(corrupt) {
            @Override public void close() { closed[0] = true; }
        };
        listen(false);
        // The decode error still propagates to the caller, but the end marker and "finished" are
        // still delivered, `isDecoding` is reset and the input stream is closed.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> decoder.decode(in));
        assertEquals(Arrays.asList("pcm 1 true", "finished"), calls.subList(calls.size() - 2, calls.size()));
        assertFalse(decoder.isDecoding);
        assertTrue(closed[0]);
    }

    @Test
    public void dropsSilentLeadingFramesAndStopsWhenInterrupted() throws Exception {
        // Three back-to-back copies of the warm-up data decode to a single 1152-byte block before
        // the end marker.
        byte[] silence = new byte[DecoderWarmupData.DATA.length * 3];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(DecoderWarmupData.DATA, 0, silence, i * DecoderWarmupData.DATA.length, DecoderWarmupData.DATA.length);
        }
        listen(false);
        decoder.decode(new ByteArrayInputStream(silence));
        assertEquals(Arrays.asList("info 16000 1", "pcm 1152 false", "pcm 1 true", "finished"), calls);

        calls.clear();
        // The first listener detached itself when the previous decode finished, so only this new
        // listener records the next decode.
        listen(true);
        decoder.decode(new ByteArrayInputStream(mp3(250)));
        assertEquals(Arrays.asList("info 16000 1", "pcm 1152 false", "pcm 1 true", "finished"), calls);
    }
}
