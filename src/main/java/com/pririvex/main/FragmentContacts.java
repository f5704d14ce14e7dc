/*
 * Shows the contacts tab: a header of shortcut rows that open other screens, and an expandable
 * list of friend groups loaded from the server, whose members are fetched each time a group is
 * expanded. onActivityCreated binds views through findView, which also creates the shared adapter
 * and starts loadGroup. It then wires listeners in initView and registers ReceiveBroadCast for
 * BroadCastUtil.ACTION_CONTACTS, which onDestroyView unregisters. loadGroup replaces the adapter's
 * group list, and loadSub attaches members to the matching group. A long press reads tags set by
 * the adapter's row views to choose between the group edit dialog and a delete dialog for one
 * contact.
 */
package com.pririvex.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.FriendAddActivity;
import com.pririvex.FriendGroupActivity;
import com.pririvex.FriendGroupEditActivity;
import com.pririvex.FriendnewActivity;
import com.pririvex.GeniusnearbyActivity;
import com.pririvex.IdlersnearDetailActivity;
import com.pririvex.IdlersnearbyActivity;
import com.pririvex.SearchActivity;
import com.pririvex.ShopnearbyActivity;
import com.pririvex.app.App;
import com.pririvex.bean.ContactBean;
import com.pririvex.bean.GroupBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.JsonTwoBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.CommonRemDialog;
import com.yuntongxun.ecdemo.ui.TabFragment;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 通讯录
 */
public class FragmentContacts extends TabFragment implements View.OnClickListener {
	/**
	 * Request code passed with the intent when the group edit dialog opens FriendGroupEditActivity
	 * for a result.
	 */
	public static final int REQUEST_CODE = 1;
	TextView back;
	ImageView iv_right_text;
	TextView title;
	ImageView text_newfriendcount;
	TextView txt_search;
	/**
	 * Shortcut rows at the top of the screen; onClick maps each row's id to the screen it opens.
	 */
	LinearLayout bjl_item1, bjl_item2, bjl_item3, bjl_item4, bjl_item5;
	/**
	 * Created and registered in onActivityCreated and unregistered in onDestroyView; the same
	 * instance must reach both calls.
	 */
	private ReceiveBroadCast receiveBroadCast;
	ExpandableListView friend_group;
	/**
	 * Created in findView and shared by the load callbacks, the long-click handler and the group
	 * edit dialog, which reads its list.
	 */
	MyExpandableListAdapter eadapter;

	@Override
	public void onClick(View v) {
		// All clickable header views share this one handler, told apart by view id; unknown ids
		// fall through and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.bjl_item1:// 新的朋友
			Utils.start_Activity(getActivity(), FriendnewActivity.class,
					new Intent());
			// The stored value is reset to 0 before the marker is hidden. initView and
			// ReceiveBroadCast show the marker only when the value is 1, so without this reset the
			// marker would reappear on the next broadcast or view creation.
			XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(App.getApp(),
					"hasnewfriend", 0);
			text_newfriendcount.setVisibility(ImageView.GONE);
			break;
		case R.id.bjl_item2:// 分组
			Utils.start_Activity(getActivity(), FriendGroupActivity.class,
					new Intent());
			break;
		case R.id.bjl_item3:
			Utils.start_Activity(getActivity(), IdlersnearbyActivity.class,
					new Intent());
			break;
		case R.id.bjl_item4:
			Utils.start_Activity(getActivity(), GeniusnearbyActivity.class,
					new Intent());
			break;
		case R.id.bjl_item5:
			Utils.start_Activity(getActivity(), ShopnearbyActivity.class,
					new Intent());
			break;
		case R.id.txt_search:// 搜索
			Utils.start_Activity(getActivity(), SearchActivity.class,
					new Intent());
			break;
		case R.id.iv_right_text:
			Utils.start_Activity(getActivity(), FriendAddActivity.class,
					new Intent());
			break;
		}

	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onActivityCreated, so contact broadcasts stop updating
		// the marker and reloading groups once the view is gone.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView must run before initView, because initView attaches listeners to the views that
		// findView looks up and assigns.
		findView(getView());
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastUtil.ACTION_CONTACTS);
		receiveBroadCast = new ReceiveBroadCast();
		// The receiver is registered only after the views exist, so onReceive can reach
		// text_newfriendcount.
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * Besides binding views, this sets up the header's add button and title, attaches the adapter
	 * and the expand and child-click listeners, and ends by sending the first group request.
	 */
	public void findView(View view) {
		back = (TextView) view.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		iv_right_text = (ImageView) view.findViewById(R.id.iv_right_text);
		iv_right_text.setVisibility(ImageView.VISIBLE);
		iv_right_text.setImageResource(R.drawable.btn_add);
		iv_right_text.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("联系人");
		text_newfriendcount = (ImageView) view
				.findViewById(R.id.text_newfriendcount);
		txt_search = (TextView) view.findViewById(R.id.txt_search);
		bjl_item1 = (LinearLayout) view.findViewById(R.id.bjl_item1);
		bjl_item2 = (LinearLayout) view.findViewById(R.id.bjl_item2);
		bjl_item3 = (LinearLayout) view.findViewById(R.id.bjl_item3);
		bjl_item4 = (LinearLayout) view.findViewById(R.id.bjl_item4);
		bjl_item5 = (LinearLayout) view.findViewById(R.id.bjl_item5);
		friend_group = (ExpandableListView) view
				.findViewById(R.id.friend_group);
		// The adapter starts with an empty list, so the list shows no groups until the loadGroup
		// response arrives.
		eadapter = new MyExpandableListAdapter(getActivity());
		friend_group.setAdapter(eadapter);
		friend_group
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						Object obj = friend_group.getExpandableListAdapter()
								.getGroup(groupPosition);
						if (obj != null && obj instanceof GroupBean) {
							// 加载列表
							GroupBean gb = (GroupBean) obj;
							loadSub(gb.getId());
						}
					}
				});
		friend_group
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(
							ExpandableListView expandableListView, View view,
							int groupPosition, int childPosition, long id) {
						Object obj = expandableListView
								.getExpandableListAdapter().getChild(
										groupPosition, childPosition);
						if (obj != null && obj instanceof ContactBean) {
							ContactBean contact = (ContactBean) obj;
							Intent intent;
							intent = new Intent(getActivity(),
									ChattingActivity.class);
							// The chat screen gets the contact's login name as the recipient and
							// the nickname as the display name.
							intent.putExtra("recipients", contact.getLoginname());
							intent.putExtra("contact_user", contact.getNickname());
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);

						}
						// Returning true marks every child click as handled, even when the child
						// is not a ContactBean.
						return true;
					}
				});
		loadGroup();
	}

	public void initView() {
		bjl_item1.setOnClickListener(this);
		bjl_item2.setOnClickListener(this);
		bjl_item3.setOnClickListener(this);
		bjl_item4.setOnClickListener(this);
		bjl_item5.setOnClickListener(this);
		txt_search.setOnClickListener(this);
		friend_group
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// getGroupView tags group rows under R.id.text_groupname with the Integer
						// 1, and getChildView tags contact rows under R.id.friend_name with their
						// ContactBean. The group tag is checked first, and a row carrying neither
						// tag does nothing.
						Object obj = view.getTag(R.id.text_groupname);
						Object contactTag = view.getTag(R.id.friend_name);
						if (obj != null && obj instanceof Integer) {
							showGroupEdit();
						} else if (contactTag != null && contactTag instanceof ContactBean) {
							ContactBean cb = (ContactBean) contactTag;
							showDialog(cb);
						}
						// Consuming the long press keeps it from also acting as a click.
						return true;
					}
				});
		// A stored value of 1 shows the new-friend marker; any other value hides it.
		int flag = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getIntData(
				getActivity(), "hasnewfriend");
		if (1 == flag) {
			text_newfriendcount.setVisibility(ImageView.VISIBLE);
		} else {
			text_newfriendcount.setVisibility(ImageView.GONE);
		}
	}

	public void showDialog(final ContactBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog has one item, so any choice goes on to delete the contact.
		String[] sa = { "删除" };
		builder.setItems(sa, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The group id comes from loadSub, which stamps each loaded contact with the group
				// it was requested for.
				loaddelgfriend(bean.getGroupid(), bean.getId());
			}
		});
		builder.show();
	}

	public void showGroupEdit() {
		CommonRemDialog cr = new CommonRemDialog(getActivity());
		cr.setTopBtnText("分组管理");
		// Only the lower button is active; its label is set below, and the button opens the group
		// editor.
		cr.setTopBtnNone();
		cr.setDownBtnText("编辑分组");
		cr.setCancelBtnText("取消");
		cr.setOnButtonDownClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The adapter's current group list is passed as the "group" extra, so the editor
				// starts from the groups on screen.
				ArrayList<GroupBean> listgroup = eadapter.getList();
				Intent intent = new Intent();
				intent.putExtra("group", listgroup);
				Utils.start_ActivityForResult(getActivity(),
						FriendGroupEditActivity.class, intent, REQUEST_CODE);
			}
		});
		cr.show();
	}

	public void loadGroup() {
		RequestParams params = new RequestParams();
		new HttpUtil(getActivity(),0).request("Appapi/auth/group/bcUserGroup/findAllGroups",
				HttpUtil.GET, params, new OnResponse() {
					public void onStart() {
				
					}
					public void onFinish() {
				
					}
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						// A response with code 200 replaces the adapter's groups with the decoded
						// message. Any other code shows a toast with the code appended, so code
						// 500 would show "获取分组失败500".
						JsonTwoBean<ArrayList<GroupBean>> jb = gson.fromJson(
								response.toString(),
								new TypeToken<JsonTwoBean<List<GroupBean>>>() {
								}.getType());
						if (jb.getCode() == 200) {
							// 展现数据
							eadapter.updateData(jb.getMessage());
						} else {
							Utils.showShortToast(getActivity(), "获取分组失败"
									+ jb.getCode());
						}
					}

					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
					}

				});
	}

	/**
	 * Fetches the members of one group as a bare JSON array and hands them to the adapter under
	 * that group's id.
	 */
	public void loadSub(final long groupId) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		new HttpUtil(getActivity(),0).request("Appapi/auth/group/bcGroupMember/findGroupUsers",
				HttpUtil.GET, params, new OnResponse() {
					public void onStart() {
					
					
					}
					public void onFinish() {
					
					
					}
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						List<ContactBean> jb = gson.fromJson(
								response.toString(),
								new TypeToken<List<ContactBean>>() {
								}.getType());
						// Stamping the requested groupId on every contact gives showDialog the
						// group to delete the contact from.
						for (ContactBean b : jb) {
							b.setGroupid(groupId);
						}
						// If no group in the current list has this id, updateDataSub ignores the
						// result. This can happen when loadGroup replaced the list while this
						// request was pending.
						eadapter.updateDataSub(jb, groupId);
					}

					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
					}

				});
	}

	@Override
	public void onTabFragmentClick() {
	}

	@Override
	protected void onReleaseTabUI() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_concatcs;
	}

	/**
	 * Posts groupid and userid to remove a user from a group. setUseJsonStreamer sends them as a
	 * JSON body, and a loading indicator is shown from start to finish. On code 200 it toasts the
	 * server message, calls BroadCastUtil.CONTACTS with flag 1, then calls finish(); on any other
	 * code it only toasts the server message.
	 */
	public void loaddelgfriend(long groupId, long userid) {
		RequestParams params = new RequestParams();
		params.put("groupid", groupId);
		params.put("userid", userid);
		params.setUseJsonStreamer(true);
		new HttpUtil(getActivity()).request("Appapi/auth/group/bcGroupMember/delete", HttpUtil.POST, params,
				new OnResponse() {
				public void onStart() {
				Utils.showLoading(getActivity(),"加载中");
				}
				public void onFinish() {
				Utils.hideLoading();
				}
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb=gson.fromJson(response.toString(), JsonBean.class);
						if(jb.getCode() == 200){
							//提示成功
							Utils.showLongToast(getActivity(), jb.getMessage());
							BroadCastUtil.CONTACTS(getActivity(), 1, null);
							finish();
						}else{
							Utils.showLongToast(getActivity(), jb.getMessage());
						}
					}
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
					}
				});
	}

	 /**
	  * Holder for group row views, stored as the row's default tag so a recycled row skips
	  * findViewById.
	  */
	 class ViewHolder {
		TextView text_num;
		TextView text_groupname;
		ToggleButton ExpCol;
	}

	 /**
	  * Holder for contact row views, used the same way for child rows.
	  */
	 class ViewHolder2 {
		TextView friend_name, friend_desc;
		ImageView img_photo;
	}

	/**
	 * Two-level adapter: each GroupBean in list is a group row, and its contacts are the child
	 * rows. Positions index straight into list and each group's contacts.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		final int GROUP_ITEM_RESOURCE = R.layout.item_friend_group;
		final int CHILD_ITEM_RESOURCE = R.layout.item_friend_group_sub;

		/**
		 * Starts empty and is replaced as a whole by updateData rather than filled in place.
		 */
		ArrayList<GroupBean> list = new ArrayList<GroupBean>();

		LayoutInflater inflater;

		public MyExpandableListAdapter(Context activity) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns the adapter's own list object, not a copy.
		 */
		public ArrayList<GroupBean> getList() {
			return list;
		}

		public void updateData(ArrayList<GroupBean> datas) {
			this.list = datas;
			// Invalidating the data set makes the list view rebuild all rows from the new list.
			notifyDataSetInvalidated();
		}

		public void updateDataSub(List<ContactBean> datas, long groupId) {
			// Linear search that stops at the first group whose id matches; later groups with the
			// same id are not updated.
			for (GroupBean gb : list) {
				if (gb.getId() == groupId) {
					gb.setContacts(datas);
					notifyDataSetInvalidated();
					break;
				}
			}
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count is the size of the group's current contact list, which loadSub fills
			// on expansion.
			return list.get(groupPosition).getContacts().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition,
				int childPosition) {
			return list.get(groupPosition).getContacts().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group and child ids are their positions, so a child's id is unique only within its
			// group.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition,
				int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(GROUP_ITEM_RESOURCE, null);
				holder = new ViewHolder();
				holder.text_groupname = (TextView) convertView
						.findViewById(R.id.text_groupname);
				holder.text_num = (TextView) convertView
						.findViewById(R.id.text_num);
				// The holder goes in the untagged slot. The keyed tag set below uses a separate
				// slot, so both tags coexist on one view.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置数据
			GroupBean gb = (GroupBean) getGroup(groupPosition);
			holder.text_groupname.setText(gb.getName());
			// Concatenating with an empty string turns the member count into text before it is
			// shown.
			holder.text_num.setText("" + gb.getMemberCount());
			// 标记为分组视图，长按时编辑分组
			convertView.setTag(R.id.text_groupname, 1);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if (convertView == null) {
				convertView = inflater.inflate(CHILD_ITEM_RESOURCE, null);

				// 绑定数据
				holder = new ViewHolder2();
				holder.friend_name = (TextView) convertView
						.findViewById(R.id.friend_name);
				holder.img_photo = (ImageView) convertView
						.findViewById(R.id.img_photo);
				holder.friend_desc = (TextView) convertView
						.findViewById(R.id.friend_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			final ContactBean cb = (ContactBean) getChild(groupPosition,
					childPosition);
			holder.friend_name.setText(cb.getNickname());
			// Stores the bound contact on the row so a long press can open the delete dialog for
			// it.
			convertView.setTag(R.id.friend_name, cb);
			holder.friend_desc.setText(cb.getIntroduction());
			// The image URL is the server base, then the download path, then the stored head image
			// path as the filePath query value. It is loaded with the shared App.options2 display
			// options.
			if (!Utils.isNull(cb.getHeadimg())) {
				ImageLoader.getInstance()
						.displayImage(
								HttpUtil.getServer()
										+ "Appapi/direct/common/download/userFile?filePath="
										+ cb.getHeadimg(), holder.img_photo,
								App.options2);
			}
			// The listener is set again on every bind, so a recycled row opens the detail screen
			// for the contact it currently shows, passing that contact's id.
			holder.img_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("id", cb.getId());
					Utils.start_Activity(getActivity(),
							IdlersnearDetailActivity.class, intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// The adapter never reports itself as empty, even when there are no groups.
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}
	}

	/**
	 * Handles contact broadcasts: it re-reads the new-friend flag to show or hide the marker, then
	 * reloads the groups from the server.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getIntData(
					getActivity(), "hasnewfriend");
			if (1 == flag) {
				text_newfriendcount.setVisibility(ImageView.VISIBLE);
			} else {
				text_newfriendcount.setVisibility(ImageView.GONE);
			}
			// Reloading replaces the adapter's group list, so members loaded earlier are gone
			// until a group is expanded again.
			loadGroup();
		}
	}

}
