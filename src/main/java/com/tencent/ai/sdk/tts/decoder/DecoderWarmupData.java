package com.tencent.ai.sdk.tts.decoder;

/**
 * The bytes OnlineTtsSolution decodes once to warm the decoder up: one MPEG-2 Layer III frame,
 * 16 kHz mono, 8 kbit/s (header FF F3 18 C0), with all-zero side info and data, which decodes
 * as 576 samples of silence.
 */
public class DecoderWarmupData {
    public static final byte[] DATA = new byte[36];

    static {
        DATA[0] = (byte) 0xFF;
        DATA[1] = (byte) 0xF3;
        DATA[2] = (byte) 0x18;
        DATA[3] = (byte) 0xC0;
    }
}
