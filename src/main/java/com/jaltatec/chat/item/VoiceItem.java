/*
 * Shows a voice message as a speaker icon beside a fixed label and plays it on tap. setIMStruct002
 * picks the icon by the message's direction. It then installs a ChatVoicePlayClickListener built
 * from the message and that icon, which handles playback.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.adapter.ChatVoicePlayClickListener;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;

/**
 * 语音消息体：喇叭图标，点击播放或停止
 */
public class VoiceItem extends LinearLayout implements IMessageItem {

    private final ImageView voiceIconView;
    private final TextView lengthView;

    public VoiceItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 90 dp in pixels; at density 3.0 that is 270 px.
        setMinimumWidth((int) (90 * getResources().getDisplayMetrics().density));
        voiceIconView = new ImageView(context);
        addView(voiceIconView);
        lengthView = new TextView(context);
        lengthView.setTextColor(getResources().getColor(R.color.black_deep_chat));
        lengthView.setText("语音");
        addView(lengthView);
    }

    @Override
    public View messageView() {
        return this;
    }

    @Override
    public ViewSize messageViewSize() {
        return null;
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {
        // The sender id is compared as text with the chatUserId property; a missing property never
        // matches, so the message is then shown as received.
        boolean fromMe = String.valueOf(message.getFromUserId()).equals(EnvironmentVariable.getProperty("chatUserId"));
        voiceIconView.setImageResource(fromMe ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing);
        // Each bind installs a new listener over the old one, so a reused view plays the message
        // bound last.
        setOnClickListener(new ChatVoicePlayClickListener(message, voiceIconView, null, getContext()));
    }

    @Override
    public boolean getIsInUse() {
        return isShown();
    }

    @Override
    public void setIsInUse(boolean isInUse) {

    }

    @Override
    public void prepareForReuse() {

    }
}
