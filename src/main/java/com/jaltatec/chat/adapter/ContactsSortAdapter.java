/*
 * Feeds a sticky-header contact list with section indexing, grouping users by the first character
 * of their sort letters. getView shows each user's remark or nickname. Fixed entry nicknames get
 * bundled icons, the new-friend and group-notice entries get red count badges, and all other users
 * get a remote avatar through the shared ImageLoader. getHeaderView, getHeaderId and the
 * SectionIndexer methods all read getSortLetters, so headers and fast scroll line up only when
 * users with the same first letter are adjacent.
 */
package com.jaltatec.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.GroupNotifacationActivity;
import com.jaltatec.chat.activity.New_FriendsActivity;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.chat.widget.BadgeView;
import com.jaltatec.mobilecomps.contacts.User;
import com.jaltatec.thirdpartycomps.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {
	/**
	 * Held by reference, not copied; updateListView swaps in a new list.
	 */
	private List<User> list = null;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ContactsSortAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
		initImageLoader();

	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<User> list) {
		// Replaces the reference rather than merging, then has the view redraw every row.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled through the ViewHolder, so each branch below must set the avatar and
		// the badge state completely.
		final User mContent = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.title);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.badge = new BadgeView(mContext, holder.avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty remark falls back to the nickname.
		if (mContent.getReMark() == null || mContent.getReMark().equals("")) {
			holder.text.setText(mContent.getNickName());
		} else {
			holder.text.setText(mContent.getReMark());
		}
		// Hidden by default, so a recycled row that showed a badge does not keep it; only the two
		// counter entries turn it back on.
		holder.badge.setVisibility(View.GONE);
		// Special entries are matched on the exact nickname text, and each gets a bundled drawable
		// instead of a downloaded avatar.
		if ("群聊".equals(mContent.getNickName())) {
			holder.avatar.setImageResource(R.drawable.icon_group_chat);
		}else if ("组织机构".equals(mContent.getNickName())) {
			holder.avatar.setImageResource(R.drawable.icon_organization);
		} else if("人力资源系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.rlzy);
		} else if("内控系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.neikong);
		} else if("固定资产系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.gdzc);
		} else if("财务核算系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.czhs);
		} else if("生产监控系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.scjk2);
		} else if("生产日报系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.bj);
		} else if("CRM系统".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.crm);
		}else if("普联餐厅".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.ct);
		}else if("普联健身".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.jianshen);
		}else if("奥体中心".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.atzx);
		}else if("乒乓球室".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.ppq);
		}else if("篮球场".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.lanqiu);
		}else if("足球场".equals(mContent.getNickName())){
			holder.avatar.setImageResource(R.drawable.zuqiu);
		}else if ("新的朋友".equals(mContent.getNickName())) {
			holder.avatar.setImageResource(R.drawable.icon_official_account);
			// The count is a static field on New_FriendsActivity that is read only at bind time,
			// so the badge changes only when the list is redrawn.
			if (New_FriendsActivity.UNREADNEWFRIEND != 0) {
				holder.badge.setVisibility(View.VISIBLE);
				holder.badge.setBadgeMargin(3);
				holder.badge.setTextSize(13);
				holder.badge.setTag("badge");
				holder.badge.setText(String.valueOf(New_FriendsActivity.UNREADNEWFRIEND));
				holder.badge.setBadgeBackgroundColor(mContext.getResources()
						.getColor(R.color.red));
				holder.badge.show();
			} else {
				holder.badge.setVisibility(View.GONE);
			}

		} else if ("群通知".equals(mContent.getNickName())) {
			holder.avatar.setImageResource(R.drawable.icon_groupnotice);
			if (GroupNotifacationActivity.GROUPNOTICOUNT != 0) {
				holder.badge.setVisibility(View.VISIBLE);
				holder.badge.setBadgeMargin(3);
				holder.badge.setTextSize(13);
				holder.badge.setTag("badge");
				holder.badge.setText(String.valueOf(GroupNotifacationActivity.GROUPNOTICOUNT));
				holder.badge.setBadgeBackgroundColor(mContext.getResources()
						.getColor(R.color.red));
				holder.badge.show();
			} else {
				holder.badge.setVisibility(View.GONE);
			}
		} else {
			try {
				String url = "";
				// An avatar without "http" is passed as an empty URI, leaving the placeholder to
				// the display options. A null avatar throws here, and the catch sets the default
				// image.
				if (mContent != null && mContent.getAvatar().contains("http")) {
					url = mContent.getAvatar();
				}
				imageLoader.displayImage(url, holder.avatar, options);
			} catch (Exception e) {
				e.printStackTrace();
				holder.avatar.setImageResource(R.drawable.default_useravatar);
			}
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		CharSequence headerChar = list.get(position).getSortLetters();
		holder.text.setText(headerChar);
		// The "↑" section keeps its header row but hides the text.
		if ("↑".equals(headerChar)) {
			holder.text.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Section numbers are character codes: sort letters starting with "B" give section 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that returns the first user whose upper-cased first letter equals the
		// section, or -1 if none does. For example, section 66 matches the first entry starting
		// with "b" or "B".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// Returns the user objects themselves as the section array.
		return list.toArray();
	}

	@Override
	public long getHeaderId(int position) {
		// Header IDs use the same character code, so adjacent users with the same first letter
		// share one sticky header.
		return list.get(position).getSortLetters().charAt(0);
	}

	class ViewHolder {
		TextView text;
		ImageView avatar;
		public BadgeView badge;
	}

	class HeaderViewHolder {
		TextView text;
	}

	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = ImageUtil.getImageLoaderOptions(R.drawable.default_useravatar);

	}

}
