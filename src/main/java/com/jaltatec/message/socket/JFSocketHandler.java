package com.jaltatec.message.socket;

import android.util.Log;

import com.jaltatec.message.manager.JFMessageManager;
import com.jaltatec.message.struct.IMStruct;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.message.struct.IMStruct003;
import com.jaltatec.message.struct.IMStructFactory;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Cuts the bytes read from the chat server into frames ([type:1][len:4][len bytes], type 0 being
 * the single byte 0x00) and hands each one on: the server's type 1 answer to the handshake
 * activates the channel, type 2 is a message (JFMessageManager.messageReceive), type 3 an ack
 * (ackType 0 accepted: receiptReceive; otherwise refused: messageDeliverFailure). Type 0 keeps the
 * connection alive.
 */
public class JFSocketHandler {
    private static final String TAG = "JFSocketHandler";
    private static final byte TYPE_ACK = 3;

    private final ByteBuf cumulation = Unpooled.buffer();
    private OnChannelActiveListener onChannelActiveListener;

    public void setOnChannelActiveListener(OnChannelActiveListener listener) {
        this.onChannelActiveListener = listener;
    }

    /** Forgets a partial frame of an earlier connection. */
    void reset() {
        cumulation.clear();
    }

    /** Takes len bytes read from the socket and handles every whole frame now buffered. */
    void channelRead(byte[] bytes, int len) {
        cumulation.writeBytes(bytes, 0, len);
        while (cumulation.isReadable()) {
            byte type = cumulation.getByte(cumulation.readerIndex());
            int frameLength = 1;
            if (type != IMStruct.messageType_0) {
                if (cumulation.readableBytes() < 5) {
                    break;
                }
                frameLength = 5 + cumulation.getInt(cumulation.readerIndex() + 1);
                if (cumulation.readableBytes() < frameLength) {
                    break;
                }
            }
            ByteBuf frame = cumulation.readSlice(frameLength);
            try {
                frameRead(type, frame);
            } catch (RuntimeException e) {
                Log.e(TAG, "bad frame of type " + type, e);
            }
        }
        cumulation.discardReadBytes();
    }

    private void frameRead(byte type, ByteBuf frame) {
        switch (type) {
            case IMStruct.messageType_1:
                channelActive();
                break;
            case IMStruct.messageType_2:
                JFMessageManager.getInstance().messageReceive((IMStruct002) IMStructFactory.getIMStruct(frame));
                break;
            case TYPE_ACK:
                frame.readByte();
                IMStruct003 ack = (IMStruct003) IMStruct003.getIMStruct(frame);
                if (ack.getAckType() == 0) {
                    JFMessageManager.getInstance().receiptReceive(ack);
                } else {
                    JFMessageManager.getInstance().messageDeliverFailure(ack.getMsgId());
                }
                break;
            default:
                break;
        }
    }

    private void channelActive() {
        JFMessageManager.isChannelActive = true;
        if (onChannelActiveListener != null) {
            onChannelActiveListener.onChannelActiveSuccess();
        }
    }

    /** The connection could not be made or closed before the server took the handshake. */
    void channelActiveFail() {
        JFMessageManager.isChannelActive = false;
        if (onChannelActiveListener != null) {
            onChannelActiveListener.onChannelActiveFail();
        }
    }

    public interface OnChannelActiveListener {
        void onChannelActiveSuccess();

        void onChannelActiveFail();
    }
}
