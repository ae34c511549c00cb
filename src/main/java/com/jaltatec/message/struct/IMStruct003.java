/*
 * Type 3 acknowledgement carrying a message id, an ack type and a timestamp in a fixed 51-byte
 * payload. toByteArray writes the type byte, the length, the id bytes, the ack type and the time.
 * getIMStruct reads back starting at the length, so callers must already have consumed the type
 * byte.
 */
package com.jaltatec.message.struct;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.ByteBuffer;

/**
 * ack消息
 *
 */
public class IMStruct003 extends IMStructAdpter {
	private long time;
	private String msgId=null;
	private byte ackType=0;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public byte getAckType() {
		return ackType;
	}

	public void setAckType(byte ackType) {
		this.ackType = ackType;
	}

	@Override
	public byte getMessageType() {
		return 3;
	}

	@Override
	public String toString() {
		return " ack msgId=" + msgId;
	}
	@Override
	public byte[] toByteArray() {
		int msgLenght = getMsgLength();
		byte[] bytes = new byte[5 + msgLenght];
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.put(getMessageType());
		buffer.putInt(msgLenght);
		// The reader takes exactly 42 id bytes, so the id must encode to 42 bytes for ackType and
		// time to land where getIMStruct expects them.
		buffer.put(msgId.getBytes());
		buffer.put(ackType);
		buffer.putLong(time);
		return buffer.array();
	}

	@Override
	public int getMsgLength() {
		// 42 id bytes + 1 ack type + 8 time = 51; toByteArray allocates 56 with the type byte and
		// the length.
		return 	 42+1+8;
	}

	@Override
	public IMStruct copy() {
		IMStruct003 imStruct003=new IMStruct003();
		// toClientId is not carried into the copy.
		imStruct003.setFromClientId(getFromClientId());
		imStruct003.setMsgId(getMsgId());
		imStruct003.setAckType(getAckType());
		imStruct003.setTime(getTime());
		return imStruct003;
	}
	public static IMStruct getIMStruct(byte[] b){
		// Copies the array into a new heap ByteBuf so the ByteBuf reader can be reused.
		ByteBuf buffer = Unpooled.buffer();
		buffer.writeBytes(b);
		return getIMStruct(buffer);
	}
	public static IMStruct getIMStruct(ByteBuf b){
		IMStruct003 imStruct003=new IMStruct003();
		imStruct003.setMsgLength(b.readInt());
		byte[] msgIdByte=new byte[42];
		b.readBytes(msgIdByte);
		// Unlike the pMsgId read in the factory, the id is not trimmed, so any padding stays in
		// the string.
		imStruct003.setMsgId(new String(msgIdByte));
		imStruct003.setAckType(b.readByte());
		imStruct003.setTime(b.readLong());
		return imStruct003;
	}

}
