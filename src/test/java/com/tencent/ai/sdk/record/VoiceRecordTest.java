/*
 * Exercises VoiceRecord over Robolectric's ShadowAudioRecord, whose source decides what each
 * microphone read returns and how long it takes. The first test checks that audio data reaches the
 * listener, that state callbacks come before and after the recording, and that no data arrives
 * after stop. The microphone and recorder helpers build a slow, counting source and a listener
 * that records states, errors and data calls. Two tests use them: one restarts the recording
 * during a read, and one checks that a failed read ends the recording.
 */
package com.tencent.ai.sdk.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.tencent.ai.sdk.control.SdkTestSupport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
    @Test
    public void recordsTheMicrophoneUntilStopped() throws Exception {
        // The device's microphone: a square wave of amplitude 1000, 10 ms per read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples whose sign flips every 40 bytes: bytes 0 to
                // 39 hold 1000 and bytes 40 to 79 hold -1000. The test i + 1 < size leaves an odd
                // final byte unwritten.
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) ((i / 40) % 2 == 0 ? 1000 : -1000);
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports only whole samples: a size of 641 returns 640.
                return size - size % 2;
            }
        });
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch ended = new CountDownLatch(1);
        // Five data callbacks mean at least five reads have been delivered before the test stops
        // the recording.
        CountDownLatch enoughData = new CountDownLatch(5);
        VoiceRecord record = new VoiceRecord();
        record.setListener(new VoiceRecordListener() {
            @Override
            public void onGetRecordData(byte[] data, int length) {
                // Callbacks run on the recorder's thread while the test thread reads the stream,
                // so both sides lock on it.
                synchronized (recorded) {
                    recorded.write(data, 0, length);
                }
                enoughData.countDown();
            }

            // State 0 counts down the start latch; any other state counts down the end latch.
            @Override
            public void onGetRecordState(int state) {
                (state == 0 ? started : ended).countDown();
            }

            @Override
            public void onGetError(int error) {
                throw new AssertionError("error " + error);
            }
        });
        assertEquals(0, record.start());
        assertTrue(started.await(20, TimeUnit.SECONDS));
        assertTrue(enoughData.await(20, TimeUnit.SECONDS));
        record.stop();
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        int size;
        synchronized (recorded) {
            size = recorded.size();
            byte[] pcm = recorded.toByteArray();
            // Rebuilds the first sample from its two bytes. The low byte is masked to avoid sign
            // extension, which gives 1000 from the first half-period.
            assertEquals(1000, (short) ((pcm[0] & 0xff) | (pcm[1] << 8)));
        }
        // The size must stay the same over 100 ms, so no data reaches the listener once the end
        // state has been reported.
        Thread.sleep(100);
        synchronized (recorded) {
            assertEquals(size, recorded.size());
        }
    }

    /** A microphone whose every read takes 50 ms and returns what answer gives; counts reads and overlapping reads. */
    private static void microphone(AtomicInteger reads, AtomicInteger mostAtOnce, int answer) {
        // Counts reads currently in progress; mostAtOnce keeps the peak, so a value above 1 means
        // two threads read at the same time.
        AtomicInteger reading = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                mostAtOnce.accumulateAndGet(reading.incrementAndGet(), Math::max);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reading.decrementAndGet();
                // An answer of 0 means a full read of size bytes; any other value, such as an
                // AudioRecord error code, is returned unchanged.
                return answer == 0 ? size : answer;
            }
        });
    }

    /** A recorder whose listener notes each state and error, and counts data calls. */
    private static VoiceRecord recorder(List<Integer> states, AtomicInteger dataCalls) {
        VoiceRecord record = new VoiceRecord();
        record.setListener(new VoiceRecordListener() {
            @Override
            public void onGetRecordData(byte[] data, int length) {
                dataCalls.incrementAndGet();
            }

            @Override
            public void onGetRecordState(int state) {
                states.add(state);
            }

            @Override
            public void onGetError(int error) {
                // Errors go into the same list as states, so a test sees both in the order they
                // arrived.
                states.add(error);
            }
        });
        return record;
    }

    @Test
    public void restartingWhileAReadIsUnderwayRecordsOnOneThreadAtATime() {
        AtomicInteger mostAtOnce = new AtomicInteger();
        microphone(new AtomicInteger(), mostAtOnce, 0);
        List<Integer> states = Collections.synchronizedList(new ArrayList<>());
        VoiceRecord record = recorder(states, new AtomicInteger());
        assertEquals(0, record.start());
        // Waits for the start state, so the first recording thread is already reading when stop
        // and start follow.
        SdkTestSupport.waitFor(() -> states.size() == 1);
        // a session's start: stop the last recording, start the next, while the first thread reads
        record.stop();
        assertEquals(0, record.start());
        SdkTestSupport.waitFor(() -> states.size() == 3);
        record.stop();
        SdkTestSupport.waitFor(() -> states.size() == 4);
        // The states must be start, stop, start, stop, and no two reads may overlap, even though
        // each read takes 50 ms and the restart came during a read.
        assertEquals(Arrays.asList(0, 1, 0, 1), states);
        assertEquals(1, mostAtOnce.get());
    }

    @Test
    public void aFailedReadEndsTheRecordingAndALaterStopIsHarmless() {
        AtomicInteger reads = new AtomicInteger();
        AtomicInteger dataCalls = new AtomicInteger();
        microphone(reads, new AtomicInteger(), AudioRecord.ERROR_DEAD_OBJECT);
        VoiceRecord record = recorder(Collections.synchronizedList(new ArrayList<>()), dataCalls);
        assertEquals(0, record.start());
        // mRecordInstance is cleared by the failed read on the recording thread, so the test polls
        // until it becomes null.
        SdkTestSupport.waitFor(() -> reads.get() > 0 && record.mRecordInstance == null);
        assertEquals(null, record.mRecordInstance);
        // Exactly one read happened and none of it reached onGetRecordData, so the error ended the
        // reading loop at once.
        assertEquals(1, reads.get());
        assertEquals(0, dataCalls.get());
        // the next session's start stops the ended recording first
        record.stop();
    }
}
