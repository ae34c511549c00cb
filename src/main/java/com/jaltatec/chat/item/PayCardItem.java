/*
 * Shows a payment-receipt card whose rows are built once in the constructor from a fixed set of
 * three key/value pairs. setIMStruct002 ignores its message, so every instance shows the same
 * content. Tapping the card only shows a Toast.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatec.chat.R;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayCardItem extends LinearLayout implements IMessageItem {
    private Context mContext;

    public PayCardItem(Context context) {
        super(context);
        mContext = context;
        setBackgroundResource(R.drawable.radius_bg);
        LinearLayout.LayoutParams mLineaLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(mLineaLayoutParams);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击消费凭证", 500).show();
            }
        });
        initView();
    }

    /**
     * 初始化 各种数据
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Attaching the frame to this view lets this.findViewById reach the detail container
        // inside it.
        ViewGroup group = (ViewGroup) inflater.inflate(
                R.layout.chat_item_pay_frame, this);
        // 详情部分
        LinearLayout chat_item_pay_detail = (LinearLayout) this
                .findViewById(R.id.chat_item_pay_detail);

        Map<String, String> map = new HashMap<String, String>();
        map.put("支付方式：", "零钱");
        map.put("商品详情：", "thinkPad T440");
        map.put("交易单号：", "1508934235");

        // HashMap iteration order is unspecified, so the rows may not appear in the order they
        // were put into the map.
        Set<String> keySet = map.keySet();// 得到所有的key
        for (String key : keySet) {
            // With a null root, the row's XML layout params are not applied, and each row is added
            // to the detail container with default params.
            LinearLayout chat_item_callingcard_detailitem = (LinearLayout) inflater
                    .inflate(R.layout.chat_item_pay_detailitem, null);
            TextView chat_item_callingcard_detailitem_key = (TextView) chat_item_callingcard_detailitem
                    .findViewById(R.id.chat_item_callingcard_detailitem_key);
            chat_item_callingcard_detailitem_key.setText(key);
            TextView chat_item_callingcard_detailitem_value = (TextView) chat_item_callingcard_detailitem
                    .findViewById(R.id.chat_item_callingcard_detailitem_value);
            chat_item_callingcard_detailitem_value.setText(map.get(key));
            chat_item_pay_detail.addView(chat_item_callingcard_detailitem);
        }
    }

    @Override
    public View messageView() {
        return this;
    }

    @Override
    public ViewSize messageViewSize() {
        return null;
    }

    /**
     * Empty, so the card keeps the fixed rows from initView whatever message is bound.
     */
    @Override
    public void setIMStruct002(IMStruct002 message) {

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

    public interface OnPublicNumberItemClickListener {
        public void onClick(int position);

    }
}
