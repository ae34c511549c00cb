/*
 * Type 0 message with no payload: it serializes to the single type byte, and a copy is just a new
 * empty instance.
 */
package com.jaltatec.message.struct;

import java.nio.ByteBuffer;

public class IMStruct000 extends IMStructAdpter {
	@Override
	public byte getMessageType() {
		// Same value as messageType_0, which the factory matches to build this class.
		return 0;
	}

	@Override
	public IMStruct copy() {
		IMStruct000 imStruct000 = new IMStruct000();
		return imStruct000;
	}


	@Override
	public byte[] toByteArray() {
		byte[] bytes=new byte[1];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.put(getMessageType());
		return buffer.array();
	}
}
