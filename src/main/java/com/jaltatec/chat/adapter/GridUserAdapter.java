/*
 * Binds a group's members to grid cells showing round avatars, followed by one extra cell that
 * opens the add-member screen. getCount reports one more than the member list, and getView treats
 * the last position as that add cell. Tapping a member cell opens the group's member screen. The
 * add cell first checks the logged-in user's rights within the Group and then starts
 * CreatChatRoomActivity.
 */
package com.jaltatec.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.ChatGroupSettingActivity;
import com.jaltatec.chat.activity.ChatGroupUserActivity;
import com.jaltatec.chat.activity.CreatChatRoomActivity;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.Group;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.chat.widget.RoundImageView;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridUserAdapter extends BaseAdapter {
    private List<User> objects;
    Context context;
    WeChatDBManager weChatDBManager;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Group group;

    public GridUserAdapter(Context context, List<User> objects,
                           Group group) {
        this.objects = objects;
        this.context = context;
        this.group = group;
        weChatDBManager = new WeChatDBManager(context);
        initImageLoader();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent. Only the round avatar stays visible; the name and the
            // square avatar views are hidden.
            convertView = LayoutInflater
                    .from(context)
                    .inflate(
                            R.layout.social_chatgroupfunctiongridview_item,
                            null);
            // 群人员的名字
            holder.text = (TextView) convertView
                    .findViewById(R.id.tv_username);
            holder.text.setVisibility(View.GONE);
            holder.circleAvatar = (RoundImageView) convertView.findViewById(R.id.icon1);
            //新的UI
            holder.circleAvatar.setVisibility(View.VISIBLE);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            //这个不用显示
            holder.avatar.setVisibility(View.GONE);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 此处用于加人功能
        if (position == getCount() - 1) {

            // The last position is the add cell. With 3 members getCount is 4, so positions 0 to 2
            // bind members and position 3 binds this button.
            convertView.setVisibility(View.VISIBLE);
            holder.circleAvatar.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.group_adduser));

            holder.circleAvatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 拿到登录者在群里的类型

                            User tempUser = null;
                            // Without the group's user list the caller's rights can't be checked,
                            // so the action is refused with a toast.
                            if (group.getUsers() != null) {
                                // Finds the logged-in user's membership entry; if the ID appears
                                // more than once, the last match is kept.
                                for (User user : group.getUsers()) {
                                    if (user.getId() == Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
                                        tempUser = user;
                                    }
                                }
                                // 群主或者管理员加人
                                if (group.getCreateId() == Integer
                                        .valueOf(EnvironmentVariable.getProperty("chatUserId"))
                                        || (tempUser != null && (tempUser.getGroupUserType() == 9 || tempUser.getGroupUserType() == 1))) {
                                    // 跳转到新建群聊
                                    Intent intent = new Intent(context,
                                            CreatChatRoomActivity.class);
                                    // Allowed for the group creator, or for a member whose group
                                    // user type is 9 or 1. The whole Group is passed to the next
                                    // screen as the "chatgroup" extra.
                                    intent.putExtra("chatgroup", group);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showToast(context,
                                            "只有群主或者管理员才能进行此操作");
                                }
                            } else {
                                ToastUtil.showToast(context,
                                        "暂时无法进行该操作");
                            }
                        }
                    });
        } else {
            // Member cells index objects directly, which is valid because position is below
            // objects.size() on this branch.
            final User user = objects.get(position);
            holder.circleAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every member cell opens the same screen with the group ID, not the tapped
                    // member. Starting it through the cast requires the context to be a
                    // ChatGroupSettingActivity.
                    Intent intent = new Intent(context,
                            ChatGroupUserActivity.class);
                    intent.putExtra("id", group.getGroupId());
                    ((ChatGroupSettingActivity) context)
                            .startActivity(intent);
                }
            });
            // 将数据和控件绑定到一起
            if (user.getAvatar().contains("http")) {
                // Avatars without "http" are shown with an empty URI, leaving the image to the
                // display options.
                imageLoader.displayImage(user.getAvatar(), holder.circleAvatar, options);
            } else {
                imageLoader.displayImage("", holder.circleAvatar,
                        options);
            }

        }
        return convertView;
    }

    @Override
    public int getCount() {
        // One extra slot for the add cell.
        return objects.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // Valid only for member positions; the last position, the add cell, has no entry in
        // objects.
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView avatar;
        TextView text;
        RoundImageView circleAvatar;
    }

    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);

    }

}
