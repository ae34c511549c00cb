/*
 * Shows a per-member action dialog for one group and sends the chosen admin change or removal to
 * the server through GetHttpUtil. showDialog fills the shared alertdialog layout: a creator gets
 * an admin toggle in the first row and removal in the second, while anyone else gets only removal
 * in the first row with the second hidden. Each request's callback dismisses the dialog and, on
 * success, writes the change to the local database through WeChatDBManager and then calls the
 * optional update callback so the caller can refresh. Every request uses the groupId fixed at
 * construction.
 */
package com.jaltatec.chat.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.db.WeChatDBManager;
import com.jaltatec.chat.fragment.GroupUserFragment;
import com.jaltatec.chat.http.GetHttpUtil;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class GroupUsersDialogHelper {
    private int groupId;
    private Context context;
    private WeChatDBManager weChatDBManager;
    private static final String TAG = "GroupUsersDialogHelper";
    /**
     * May be null; every success path checks it before calling, so the helper works without a
     * refresh listener.
     */
    private GroupUserFragment.UpdateDataCallBack updateCallBack;

    public GroupUsersDialogHelper(Context context, int groupId, GroupUserFragment.UpdateDataCallBack updateDataCallBack) {
        this.groupId = groupId;
        this.context = context;
        updateCallBack = updateDataCallBack;
        // One database manager per helper, shared by all three request callbacks.
        weChatDBManager = new WeChatDBManager(context);
    }

    public void showDialog(final User user, boolean isCreator,
                           final List<User> sourceDataList) {
        // The dialog is shown before its window content is replaced, so the custom layout set next
        // is what appears instead of the builder's default content.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog);
        if (isCreator) {// 如果自己是群主的话 ，删除，设置管理员
            TextView content1 = (TextView) window.findViewById(R.id.tv_content1);

            // 如果type代表普通群成员，点击设置为管理员，如果type代表管理员，点击取消设置为管理员
            if (user.getGroupUserType() == 0) {
                // 设置为管理员
                content1.setText("设为管理员");
            } else {
                // 取消设置为管理员
                content1.setText("取消设置为管理员");
            }
            content1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The branch is chosen at click time from the user's current type; any
                    // non-zero type counts as admin and leads to cancelling.
                    if (user.getGroupUserType() == 0) {
                        // 设置为管理员
                        setGroupAdmin(user, dlg);
                    } else {
                        // 取消设置为管理员
                        cancelGroupAdmin(user, dlg);
                    }
                }
            });

            // For a creator, removal sits in the second row, which the layout may hide by default,
            // so it is made visible here.
            LinearLayout content2Layout = (LinearLayout) window.findViewById(R.id.ll_content2);
            content2Layout.setVisibility(View.VISIBLE);
            TextView content3 = (TextView) window.findViewById(R.id.tv_content2);
            setRemoveLayout(content3, user, sourceDataList, dlg);
        } else {
            // For a non-creator, the first row is relabelled as removal and the second row is
            // hidden, leaving removal as the only action.
            TextView content2 = (TextView) window.findViewById(R.id.tv_content1);
            setRemoveLayout(content2, user, sourceDataList, dlg);
            LinearLayout content2Layout = (LinearLayout) window.findViewById(R.id.ll_content2);
            content2Layout.setVisibility(View.GONE);
        }

    }

    /**
     * Labels the given row and binds it to removeGroupUser with the same user, source list and
     * dialog, so the creator and non-creator layouts share one removal path.
     */
    private void setRemoveLayout(TextView content3, final User user, final List<User> sourceDataList, final AlertDialog dlg) {
        // 移除群成员
        content3.setText("移除群成员");
        content3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeGroupUser(user, sourceDataList, dlg);
            }
        });
    }

    // 取消设为群管理员命令
    private void cancelGroupAdmin(final User user, final AlertDialog dlg) {
        try {
            // The dialog is dismissed on both outcomes once the request reports back; if starting
            // the request throws, the exception is printed and the dialog stays open.
            GetHttpUtil.cancelGroupAdmin(context, groupId, user.getId(),
                    new GetHttpUtil.GroupAdminCallBack() {
                        @Override
                        public void setGroupAdminResult(boolean isSuccess) {
                            dlg.dismiss();
                            if (!isSuccess) {
                                ToastUtil
                                        .showToast(context, "取消设为群管理员失败");
                            } else {// 成功
                                // 更新数据库
                                List<User> list = new ArrayList<>();
                                // The shared User object is changed in place, so any list holding
                                // it sees type 0 even before the refresh callback runs.
                                user.setGroupUserType(0);
                                list.add(user);
                                // The upsert takes a list, so the single changed user is wrapped
                                // in a one-element list.
                                weChatDBManager.insertorUpdateMyGroupUser(
                                        groupId, list);
                                if (updateCallBack != null) {
                                    updateCallBack.updateDataNotication();
                                }
                                ToastUtil.showToast(context, "取消设为群管理员成功");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设为群管理员
    private void setGroupAdmin(final User user, final AlertDialog dlg) {
        try {
            GetHttpUtil.setGroupAdmin(context, groupId, user.getId(),
                    new GetHttpUtil.GroupAdminCallBack() {
                        @Override
                        public void setGroupAdminResult(boolean isSuccess) {
                            dlg.dismiss();
                            if (!isSuccess) {
                                ToastUtil.showToast(context, "设为群管理员失败");
                            } else {// 成功
                                // 更新数据库
                                List<User> list = new ArrayList<>();
                                // Both the admin type and the star sort letter are saved with the
                                // user in the upsert below.
                                user.setGroupUserType(1);
                                user.setSortLetters("☆");
                                list.add(user);
                                weChatDBManager.insertorUpdateMyGroupUser(
                                        groupId, list);
                                if (updateCallBack != null) {
                                    updateCallBack.updateDataNotication();
                                }

                                ToastUtil.showToast(context, "设为群管理员成功");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除群成员
    private void removeGroupUser(final User user, final List<User> list, final AlertDialog dlg) {
        try {
            // Only onUserQuitGroupSuccess handles this request's result; the group-name callback
            // is left empty.
            GetHttpUtil.AdminDeleteGroupUser(context, groupId, user.getId(),
                    new GetHttpUtil.GroupHttpListener() {
                        @Override
                        public void onUpdateGroupNameSuccess(boolean isSuccess) {

                        }

                        @Override
                        public void onUserQuitGroupSuccess(boolean isSuccess) {
                            dlg.dismiss();
                            if (isSuccess) {
                                // 更新数据库
                                weChatDBManager.quitGroup(user.getId(), groupId);
                                // 更新页面
                                list.remove(user);
                                if (updateCallBack != null) {
                                    updateCallBack.updateDataNotication();
                                }
                                ToastUtil.showToast(context, "移除成功");
                            } else {
                                ToastUtil.showToast(context, "移除失败");
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 以当前系统时间，获取当前时间串，精确到毫秒
    private String getNowTime() {
        Date date = new Date(System.currentTimeMillis());
        // SS in SimpleDateFormat prints milliseconds with at least two digits, so 7 ms ends the
        // string in "07" and 123 ms in "123", giving 12 or 13 characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        String dateStr = dateFormat.format(date);
        return dateStr;
    }
}
