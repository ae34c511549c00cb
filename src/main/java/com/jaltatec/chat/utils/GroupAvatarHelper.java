/*
 * Builds a group's avatar from its members' avatars. The creator's avatar comes first, up to nine
 * images are loaded on a background thread, and a nine-grid view is made from them on the main
 * thread. createNewGroupAvatar then saves that view as a PNG in the chat image folder and stores
 * the file path in the group record. The view carries the group id as its tag, which getAvatarPath
 * uses to name the file.
 */
package com.jaltatec.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.groupimageview.NineGridImageView;
import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.model.Group;
import com.jaltatec.mobilecomps.contacts.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 群头像：取成员头像（群主在前）拼成九宫格图片，保存成文件并记入群组
 */
public class GroupAvatarHelper {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GroupAvatarHelper(Context context) {
        // Uses the application context when there is one, falling back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 按本地的群成员重新生成群头像
     */
    public void createNewGroupAvatar(final int groupId) {
        final WeChatDBManager dbManager = new WeChatDBManager(context);
        Group group = dbManager.getGroupWithUsers(groupId);
        // With no group or no member list, no avatar is built.
        if (group == null || group.getUsers() == null) {
            return;
        }
        List<String> avatars = new ArrayList<>();
        for (User user : group.getUsers()) {
            // The creator's avatar is inserted at the front, so it takes the first grid cell.
            if (user.getId() == group.getCreateId()) {
                avatars.add(0, user.getAvatar());
            } else {
                avatars.add(user.getAvatar());
            }
        }
        getAvatar(groupId, avatars, new LoadImageListener() {
            @Override
            public void loadImageComplete(NineGridImageView view) {
                // The group is read again once the images are ready, so the avatar is written onto
                // the record as it stands then, not the one read before loading.
                Group current = dbManager.getGroupWithUsers(groupId);
                current.setAvatar(getAvatarPath(view));
                dbManager.insertOrUpdateGroup(current);
            }
        });
    }

    /**
     * 在后台加载头像，拼好后在主线程回调
     */
    public void getAvatar(final int groupId, final List<String> avatarUrls, final LoadImageListener listener) {
        final DisplayImageOptions options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                // Only the first nine addresses are loaded.
                for (int i = 0; i < avatarUrls.size() && i < 9; i++) {
                    String url = avatarUrls.get(i);
                    if (url == null || !(url.startsWith("http") || url.startsWith("file://") || url.startsWith("drawable://"))) {
                        url = "drawable://" + R.drawable.default_useravatar;
                    }
                    Bitmap bitmap = null;
                    try {
                        bitmap = ImageLoader.getInstance().loadImageSync(url, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed load adds null, so the list keeps one entry per address tried.
                    bitmaps.add(bitmap);
                }
                // The view is built and the listener is called on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NineGridImageView view = new NineGridImageView(context);
                        view.setTag(groupId);
                        view.setImagesData(bitmaps);
                        listener.loadImageComplete(view);
                    }
                });
            }
        }).start();
    }

    /**
     * 把拼好的头像存为 chatpath/group_<群id>.png，返回文件路径
     */
    public String getAvatarPath(NineGridImageView view) {
        // For group 42 the file is chatpath plus group_42.png; each rebuild overwrites the same
        // file.
        String path = ImageUtil.chatpath + "group_" + view.getTag() + ".png";
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            try {
                view.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to write returns an empty path.
            return "";
        }
        return path;
    }

    public interface LoadImageListener {
        void loadImageComplete(NineGridImageView view);
    }
}
