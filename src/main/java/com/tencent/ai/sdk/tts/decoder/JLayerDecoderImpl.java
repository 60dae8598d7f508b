/*
 * Decodes an MP3 stream frame by frame with JLayer and converts each frame's 16-bit samples into
 * little-endian bytes, which it passes on through BaseDecoder's fire methods. The loop runs while
 * the inherited isStopRead flag stays false and stops when readFrame returns null. Format info is
 * reported once per decode call, from the first decoded frame.
 */
package com.tencent.ai.sdk.tts.decoder;

import com.tencent.ai.sdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class JLayerDecoderImpl extends BaseDecoder {
	
	public JLayerDecoderImpl(){
		LogUtils.i("Decoder", "Decoder-JLayerDecoderImpl");
	}

    @Override
	public void read(byte[] b) {
		
	}
	
    @Override
	public void decode(InputStream is) throws IOException, BitstreamException, DecoderException{
		Decoder decoder = new Decoder();
		Bitstream bitstream = new Bitstream(is);
		Header header = null;
		byte[] pcmBuffer = null;
		short[] decoded = null;
		SampleBuffer output = null;
		int frameCount = 0, j = 0;
		int len = 0;
		// Both flags are reset, so each decode call treats its input as a new stream and reports
		// format info again.
		isStopRead = false;
		isGetMp3InfoFinished = false;
		try {
		while(!isStopRead){
			header = bitstream.readFrame();
			if(header==null){
				break;
			}
			isDecoding = true;
				long decodeTime = System.currentTimeMillis();
				output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				if(!isGetMp3InfoFinished){
					fireOnDecodeInfo(output.getSampleFrequency(), output.getChannelCount());
					isGetMp3InfoFinished = true;
				}
			
			decoded = output.getBuffer();
			// getBuffer is JLayer's fixed-size array; getBufferLength counts this frame's samples.
			len = output.getBufferLength() * 2;
			pcmBuffer = new byte[len];
			// little-endian 16-bit PCM
			for(j=0; j<len/2; j++){
				// Example: the sample 0x1234 becomes the bytes 0x34 then 0x12.
				pcmBuffer[j * 2] = (byte) (decoded[j] & 0x00ff);
				pcmBuffer[j * 2 + 1] = (byte) ((decoded[j] >> 8) & 0x00ff);
			}
			// The first two frames are passed to avoidNullPcm and sent only if it returns
			// non-null; later frames are sent as they are.
			if(frameCount==0 || frameCount==1){
				byte[] pcm = avoidNullPcm(pcmBuffer);
				if(pcm!=null){
					fireOnDecodePcm(pcm, false);
				}
			}else{
				fireOnDecodePcm(pcmBuffer, false);
			}
			frameCount++;
			bitstream.closeFrame();
			LogUtils.i("Decoder", "after decode pcm.length:" + len + "," + (System.currentTimeMillis() - decodeTime));
		}
		} finally {
			isDecoding = false;
			// A one-byte end marker is always sent when the loop exits, whether the stream ended,
			// the loop was stopped or a frame could not be read or decoded.
			fireOnDecodePcm(new byte[1], true);
			fireOnDecodeFinished();
			// The caller's stream is closed after the end marker and the finished event.
			is.close();
		}
	}
}
