/*
 * Bottom bar for an official-account chat. It builds one equal-width button for each entry of the
 * "menus" string-array argument, and each button sends its own label as a text message through the
 * SendMessageCallback. A keyboard button asks the listener to switch back to the normal sender
 * bar. Both callbacks are set from outside and may be null, in which case taps do nothing.
 */
package com.jaltatec.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltatec.chat.R;
import com.jaltatec.chat.struct.StructFactory;

/**
 * 公众号会话的底栏：公众号菜单（参数 "menus"，点击即把菜单名作为文字发给公众号），以及切回键盘的按钮
 */
public class ChatOfficialAccountsSenderFragment extends Fragment {

    private OnOfficialAccountKyeboardClickListener onOfficialAccountKyeboardClickListener;
    private ChatSenderFragment.SendMessageCallback sendMessageCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_official_sender, container, false);
        view.findViewById(R.id.btn_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOfficialAccountKyeboardClickListener != null) {
                    // Passes false for clickFromSenderFragment, while ChatSenderFragment's own
                    // keyboard button passes true, so one listener can tell which bar was tapped.
                    onOfficialAccountKyeboardClickListener.onOfficialAccountKyeboardClick(v, false);
                }
            }
        });
        LinearLayout menuLayout = view.findViewById(R.id.official_menu);
        // With no arguments or no "menus" entry, no menu buttons are added and the bar holds only
        // the keyboard button.
        String[] menus = getArguments() == null ? null : getArguments().getStringArray("menus");
        if (menus != null) {
            for (final String menu : menus) {
                Button button = new Button(getActivity());
                button.setText(menu);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sendMessageCallback != null) {
                            // Each button captures its own label through the final loop variable.
                            // The text struct is built with flag 2, where typed text in the sender
                            // bar uses 0.
                            sendMessageCallback.sendMessage(StructFactory.getInstance().createTextStruct(menu, (byte) 2));
                        }
                    }
                });
                // Width 0 with weight 1 splits the row evenly, so three menus each take a third.
                menuLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return view;
    }

    public void setOnOfficialAccountKyeboardClickListener(OnOfficialAccountKyeboardClickListener listener) {
        this.onOfficialAccountKyeboardClickListener = listener;
    }

    public void setSendMessageCallback(ChatSenderFragment.SendMessageCallback callback) {
        this.sendMessageCallback = callback;
    }

    public interface OnOfficialAccountKyeboardClickListener {
        void onOfficialAccountKyeboardClick(View v, boolean clickFromSenderFragment);
    }
}
