/*
 * Checks that TtsPlayQueue keeps two separate queues chosen by a boolean flag. offerFirst puts a
 * buffer back at the head of the queue it names and leaves the other queue alone, and clearQueues
 * empties the queues so that dequeue then returns null.
 */
package com.tencent.ai.sdk.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsPlayQueueTest {

    @Test
    public void unplayedRestGoesBackToTheHeadOfItsOwnQueue() {
        TtsPlayQueue queue = new TtsPlayQueue();
        TtsBuffer first = new TtsBuffer();
        TtsBuffer second = new TtsBuffer();
        TtsBuffer rest = new TtsBuffer();
        TtsBuffer urgent = new TtsBuffer();
        queue.enqueue(first, false);
        queue.enqueue(second, false);
        queue.enqueue(urgent, true);
        queue.offerFirst(rest, false);

        LinkedList<TtsBuffer> copy = new LinkedList<>();
        queue.copyTo(copy, false);
        // The urgent buffer went to the true queue, so the false queue reads rest, first, second:
        // offerFirst put rest ahead of the two buffers that were enqueued earlier.
        assertEquals(Arrays.asList(rest, first, second), copy);
        assertEquals(3, queue.queueSize(false));
        assertSame(urgent, queue.dequeue(true));
        assertTrue(queue.isQueueEmpty(true));
        assertSame(rest, queue.dequeue(false));
        queue.clearQueues();
        assertNull(queue.dequeue(false));
    }
}
