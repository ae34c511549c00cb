/*
 * Type 4 message wrapping an opaque body, serialized as the type byte, a 4-byte body length and
 * the body. The body starts empty, so an unset message serializes to 5 bytes.
 */
package com.jaltatec.message.struct;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * type=0x04
 * 
 *
 */
public class IMStruct004 extends IMStructAdpter {
	private byte[] body=new byte[0];


	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setBody(String vsbody) {
		// A null string leaves the current body unchanged instead of clearing it.
		if (vsbody != null) {
			try {
				this.body = vsbody.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public byte[] getBody(){
		return body;
	}
	@Override
	public byte getMessageType() {
		return 4;
	}

	@Override
	public byte[] toByteArray() {
		byte[] bytes=new byte[5+body.length];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.put(getMessageType());
		buffer.putInt(body.length);
		buffer.put(body);
		return buffer.array();
	}

	@Override
	public IMStruct copy() {
		IMStruct004 imStruct004=new IMStruct004();
		// The copy shares the same body array rather than duplicating it.
		imStruct004.setBody(body);
		return imStruct004;
	}
}
