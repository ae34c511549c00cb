/*
 * Decodes a serialized message by reading its first byte as the type code and dispatching to a
 * per-type reader that consumes the rest of the ByteBuf. Only codes 0, 1 and 2 are handled; any
 * other code, including 3 and 4, returns null. The byte[] overload copies into a new heap buffer
 * first.
 */
package com.jaltatec.message.struct;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class IMStructFactory {
	public static IMStruct getIMStruct(byte[] b){
		ByteBuf buffer = Unpooled.buffer();
		buffer.writeBytes(b);
		return getIMStruct(buffer);
	}
	public static IMStruct getIMStruct(ByteBuf b){
		IMStruct imStruct=null;
		byte messageType = b.readByte();
		switch (messageType) {
		case IMStruct.messageType_0:
			// Type 0 has no payload, so nothing further is read.
			imStruct = new IMStruct000();
			break;
		case IMStruct.messageType_1:
			imStruct=getIMStruct001(b);
			break;
		case IMStruct.messageType_2:
			imStruct=getIMStruct002(b);
			break;

		default:
			break;
		}
		return imStruct;
	}
	
	public static IMStruct getIMStruct001(ByteBuf b){
		IMStruct001 imStruct001 = new IMStruct001();
		// This int is the id length that IMStruct001 writes, stored as msgLength. The id itself is
		// every remaining byte, so trailing data would become part of the id.
		imStruct001.setMsgLength(b.readInt());
		byte[] bs = new byte[b.readableBytes()];
		b.readBytes(bs);
		imStruct001.setClientId(new String(bs));
		return imStruct001;
	}
	public static IMStruct getIMStruct002(ByteBuf b){
		IMStruct002 imStruct002 = new IMStruct002();
		// Reads the fields in the order IMStruct002.toByteArray writes them; IMStruct002 overrides
		// getMsgLength, so this stored value is not what getMsgLength returns.
		imStruct002.setMsgLength(b.readInt());
		imStruct002.setVersion(b.readShort());
		imStruct002.setFromUserId(b.readInt());
		imStruct002.setToUserId(b.readInt());
		imStruct002.setTime(b.readLong());
		imStruct002.setServerTime(b.readLong());
		imStruct002.setMsgId(b.readInt());
		imStruct002.setToUserType((byte)b.readByte());
		imStruct002.setMessageChildType(b.readShort());
		int bodyLength=b.readInt();
		// Rejects a negative or oversized length before allocating, so a corrupt length cannot
		// request a huge array.
		if (bodyLength < 0 || bodyLength > b.readableBytes()) {
			throw new IndexOutOfBoundsException("body length " + bodyLength
					+ " exceeds readable bytes " + b.readableBytes());
		}
		byte[] body=new byte[bodyLength];
		b.readBytes(body);
		imStruct002.setBody(body);
		// A flag of 1 means a 42-byte padded id follows; trim strips the zero padding because
		// String.trim removes characters up to and including space.
		if (b.readByte() == 1) {
			byte[] pMsgId = new byte[42];
			b.readBytes(pMsgId);
			imStruct002.setpMsgId(new String(pMsgId).trim());
		}
		imStruct002.setpUserId(b.readInt());
		return imStruct002;
	}

}
