/*
 * One chunk of synthesized PCM audio with its session, segment and text details, carried through
 * the play queue.
 */
package com.tencent.ai.sdk.mediaplayer;

public class TtsBuffer {

    public byte[] data;

    public int dataLength;

    public int segmentId;

    public int sessionId;

    public String text;

    public boolean isEnd;

    public boolean hasData;

    public boolean isFirst;

    public boolean reserved;

}
