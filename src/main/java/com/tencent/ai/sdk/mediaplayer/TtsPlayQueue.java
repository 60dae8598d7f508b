/*
 * Holds one TTS request's audio buffers in two FIFO queues, urgent and normal, picked by the
 * isUrgent flag on each call, alongside the request's id, text, speaker, format and listener. Each
 * queue is guarded by its own monitor, so work on one never waits for the other. Buffers go in at
 * the tail through enqueue or at the head through offerFirst, and come out from the head through
 * dequeue. copyTo reads a queue without removing anything.
 */
package com.tencent.ai.sdk.mediaplayer;

import com.tencent.ai.sdk.tts.ITtsListener;

import java.util.LinkedList;
import java.util.Queue;

public class TtsPlayQueue {
	
	public int msgId;
	
	public String ttsFormat;
	public String text;
	public String speaker;
	
	public boolean autoPlay = true;
	
	public ITtsListener listener;
	
	public final Queue<TtsBuffer> normalQueue = new LinkedList<TtsBuffer>();
	public final Queue<TtsBuffer> urgentQueue = new LinkedList<TtsBuffer>();
	
	/**
	 * Locks the two queues one after the other, not together, so a buffer may be added to the
	 * normal queue after the urgent queue has already been emptied.
	 */
	public void clearQueues() {
		synchronized (this.urgentQueue) {
			this.urgentQueue.clear();
		}
		synchronized (this.normalQueue) {			
			this.normalQueue.clear();
		}
	}
	
	// Puts the buffer at the head of the chosen queue.
	public void offerFirst(TtsBuffer ttsBuffer, boolean isUrgent) {
		if (isUrgent) {
			synchronized (this.urgentQueue) {
				// The Queue interface has no head insert, so the contents are copied out, the
				// queue is cleared, the new buffer is offered, and the copy is added back; for
				// example [a, b] with c becomes [c, a, b].
				Queue<TtsBuffer> tempQueue = new LinkedList<TtsBuffer>();
				tempQueue.addAll(this.urgentQueue);
				this.urgentQueue.clear();
				this.urgentQueue.offer(ttsBuffer);
				this.urgentQueue.addAll(tempQueue);
				tempQueue.clear();
			}
		} else {
			synchronized (normalQueue) {
				Queue<TtsBuffer> tempQueue = new LinkedList<TtsBuffer>();
				tempQueue.addAll(this.normalQueue);
				this.normalQueue.clear();
				this.normalQueue.offer(ttsBuffer);
				this.normalQueue.addAll(tempQueue);
				tempQueue.clear();
			}
		}
	}
	
	/**
	 * Appends a snapshot of the chosen queue to the caller's queue and leaves the source
	 * unchanged.
	 */
	public void copyTo(Queue<TtsBuffer> queue, boolean isUrgent) {
		if (isUrgent) {
			synchronized (this.urgentQueue) {
				queue.addAll(this.urgentQueue);
			}
		} else {
			synchronized (this.normalQueue) {				
				queue.addAll(this.normalQueue);
			}
		}
	}
	
	public boolean isQueueEmpty(boolean isUrgent) {
		if (isUrgent) {
			synchronized (this.urgentQueue) {
				return this.urgentQueue.isEmpty();
			}
		} else {
			synchronized (this.normalQueue) {
				return this.normalQueue.isEmpty();
			}
		}
	}
	
	public int queueSize(boolean isUrgent) {
		int size = 0;
		if (isUrgent) {
			synchronized (this.urgentQueue) {
				size = this.urgentQueue.size();
			}
		} else {
			synchronized (this.normalQueue) {
				size = this.normalQueue.size();
			}
		}
		return size;
	}
	
	public void enqueue(TtsBuffer ttsBuffer, boolean isUrgent) {
		if (isUrgent) {
			synchronized (this.urgentQueue) {
				this.urgentQueue.offer(ttsBuffer);
			}
		} else {
			synchronized (this.normalQueue) {
				this.normalQueue.offer(ttsBuffer);
			}
		}
	}
	
	/**
	 * Returns null when the chosen queue is empty, because poll does not throw.
	 */
	public TtsBuffer dequeue(boolean isUrgent) {
		if (isUrgent) {
			synchronized (this.urgentQueue) {
				return this.urgentQueue.poll();
			}
		} else {
			synchronized (this.normalQueue) {
				return this.normalQueue.poll();
			}
		}
	}
}
