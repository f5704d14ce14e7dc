/*
 * Shows chat groups in a grid under two tabs: city groups fetched by GET with the stored city, and
 * nearby groups fetched by POST with the stored coordinates and distance. Whichever loader runs
 * replaces the adapter's data, then asks the IM SDK for each group's member count asynchronously
 * and feeds the counts back through a shared map. currentTabType decides which loader a tab switch
 * or pull-to-refresh runs, and httpUtil keeps the latest list request so a tab switch can cancel
 * it. A long press on the nearby tab can delete a group: the server is asked first, and only on
 * success is the list reloaded and the group quit or dissolved in the IM SDK.
 */
package com.pririvex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.NewGroupActivity;
import com.pririvex.adapter.ChatsquareAdapter;
import com.pririvex.bean.ChatsquareBean;
import com.pririvex.bean.LiaotianBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.ui.group.GroupService;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentChatsquare extends Fragment implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private GridView gridView;
	private PullToRefreshLayout ptrl;
	private boolean isFirstIn = true;
	private int pageIndex = 1;
	public final static int SYS_TAB = 1;
	public final static int SELFT_TAB = 2;
	/**
	 * Stays -1 until initView sets SYS_TAB; the refresh switches do nothing for any value other
	 * than SYS_TAB or SELFT_TAB.
	 */
	public int currentTabType = -1;
	/**
	 * Holds only the latest list request from loadDataSys or loadDataSelfnew, which canclerequest
	 * cancels; the delete request in loadquitgroup is never stored here.
	 */
	HttpUtil httpUtil;
	ChatsquareAdapter adapter;
	ProgressBar progressBar;
	Button btn_sys, btn_selfnew, btn_new;
	TextView text_emptyview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatsquare, container,
				false);
		findView(view);
		initView();
		return view;
	}

	public void findView(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		btn_sys = (Button) view.findViewById(R.id.btn_sys);
		btn_selfnew = (Button) view.findViewById(R.id.btn_selfnew);
		btn_new = (Button) view.findViewById(R.id.btn_new);
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		gridView = (GridView) view.findViewById(R.id.content_view);
		text_emptyview = (TextView) view.findViewById(R.id.text_emptyview);
	}

	/**
	 * The adapter must be attached before switchTab runs, because the loaders' callbacks write
	 * their results into it; btn_new starts hidden because the first tab shown is SYS_TAB.
	 */
	public void initView() {
		btn_sys.setOnClickListener(this);
		btn_selfnew.setOnClickListener(this);
		btn_new.setOnClickListener(this);
		btn_new.setVisibility(View.GONE);
		ptrl.setOnRefreshListener(this);
		ptrl.setCanPullUp(false);
		adapter = new ChatsquareAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		currentTabType = SYS_TAB;
		switchTab(currentTabType);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A null item, or one that is not a ChatsquareBean, is ignored; otherwise the group's id
		// and name are handed to Utils.joinGroup.
		Object obj = parent.getAdapter().getItem(position);
		if (obj != null && obj instanceof ChatsquareBean) {
			ChatsquareBean item = (ChatsquareBean) obj;
			if (currentTabType == SYS_TAB) {
				Utils.joinGroup(getActivity(), item.getGroupid(),
						item.getGroupname(), "", 1);

			} else {
				Utils.joinGroup(getActivity(), item.getGroupid(),
						item.getGroupname(), "", 1);
			}
		}

	}

	/**
	 * The list has a single entry, so position 0 is the only choice and leads straight to the
	 * server delete.
	 */
	public void showdelDialog(final String groupid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] items = new String[] { "删除" }; // 添加选项
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				switch (position) {
				case 0:
					loadquitgroup(groupid);
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * The server delete runs first; the IM SDK quit in quitGroup happens only after a code of 200,
	 * so a rejected delete leaves the group untouched and shows the server's message instead.
	 */
	public void loadquitgroup(final String groupid) {
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		new HttpUtil(getActivity(), 0).request("Appapi/auth/im/bcUserChatGroup/delete",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							loadDataSelfnew();
							quitGroup(groupid);
						} else {
							Utils.showLongToast(getActivity(),
									jb.getMessage());
						}
					}

					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

				});
	}

	private ECGroup mGroup;

	/**
	 * The group must be in the local store; if getECGroup returns null nothing happens. mGroup is
	 * assigned here before isOwner reads it, so the two methods must run in this order.
	 */
	public void quitGroup(String groupId) {
		mGroup = GroupSqlManager.getECGroup(groupId);
		if (mGroup == null) {
			return;
		}
		// A discussion group is always quit; for any other group the owner dissolves it and a
		// plain member quits it.
		if (GroupSqlManager.isDiscussionGroup(groupId)) {
			GroupService.quitGroup(mGroup.getGroupId());
		} else {
			if (isOwner()) {
				GroupService.disGroup(mGroup.getGroupId());
			} else {
				GroupService.quitGroup(mGroup.getGroupId());
			}
		}
	}

	/**
	 * Returns false when no group has been looked up yet.
	 */
	private boolean isOwner() {
		if (mGroup != null) {
			return CCPAppManager.getUserId().equals(mGroup.getOwner());
		}
		return false;
	}

	/**
	 * Reloads the whole list for the current tab; no page number is advanced, so a refresh simply
	 * replaces what the grid shows.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		switch (currentTabType) {
		case SYS_TAB:
			loadDataSys();
			break;
		case SELFT_TAB:
			loadDataSelfnew();
			break;
		}

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		switch (currentTabType) {
		case SYS_TAB:
			loadDataSys();
			break;
		case SELFT_TAB:
			loadDataSelfnew();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		btn_sys.setOnClickListener(this);
		btn_selfnew.setOnClickListener(this);
		btn_new.setOnClickListener(this);
		int id = v.getId();
		if (id == R.id.btn_sys) {
			// Acts only when the tab actually changes. canclerequest runs before the new load, so
			// the previous tab's request is cancelled before httpUtil is pointed at the new one.
			// The chosen tab gets white text on the _s background and the other tab orange text on
			// the _n background.
			if (currentTabType != SYS_TAB) {
				canclerequest();
				btn_new.setVisibility(View.GONE);
				btn_sys.setTextColor(Color.parseColor("#FFFFFF"));
				btn_selfnew.setTextColor(Color.parseColor("#FF6347"));
				btn_sys.setBackgroundResource(R.drawable.shape_select_orange_s);
				btn_selfnew
						.setBackgroundResource(R.drawable.shape_select_orange_n);
				currentTabType = SYS_TAB;
				switchTab(SYS_TAB);
			}
		} else if (id == R.id.btn_selfnew) {
			if (currentTabType != SELFT_TAB) {
				canclerequest();
				btn_new.setVisibility(View.VISIBLE);
				btn_sys.setTextColor(Color.parseColor("#FF6347"));
				btn_selfnew.setTextColor(Color.parseColor("#FFFFFF"));
				btn_sys.setBackgroundResource(R.drawable.shape_select_orange_n);
				btn_selfnew
						.setBackgroundResource(R.drawable.shape_select_orange_s);
				currentTabType = SELFT_TAB;
				switchTab(SELFT_TAB);
			}
		} else if (id == R.id.btn_new) {
			Utils.start_Activity(getActivity(), NewGroupActivity.class);
		}

	}

	/**
	 * Only tab switches show the progress bar; each loader's onFinish hides it, while a
	 * pull-to-refresh goes straight to the loader without showing it.
	 */
	private void switchTab(int type) {
		progressBar.setVisibility(View.VISIBLE);
		switch (type) {
		case SYS_TAB:
			loadDataSys();

			break;
		case SELFT_TAB:
			loadDataSelfnew();
			break;
		}
	}

	/**
	 * The city comes from the stored location values. The server answers with a bare JSON array
	 * that is parsed directly into ChatsquareBean items.
	 */
	public void loadDataSys() {
		String city =XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getActivity(), XmlDao.KEY_CITY);

		RequestParams params = new RequestParams();
		params.put("city", city);
		httpUtil = new HttpUtil(getActivity(), 0)
				.request("Appapi/auth/sys/sysCityGroup/findMyCityGroups",
						HttpUtil.GET, params, new OnResponse() {

							@Override
							public void onSuccess(JSONArray response) {
								Log.LogLong("服务器返回", "" + response.toString());
								Gson gson = new Gson();
								List<ChatsquareBean> items = gson.fromJson(
										response.toString(),
										new TypeToken<List<ChatsquareBean>>() {
										}.getType());
								adapter.setData(items);
								// More is reported only above 20 items: 20 items gives false, 21
								// gives true.
								ptrl.setHasmore(items.size() > 20);
								text_emptyview
										.setVisibility(adapter.getCount() > 0 ? View.GONE
												: View.VISIBLE);
								menbercount(items);

							}

							@Override
							public void onStart() {
								text_emptyview.setVisibility(View.GONE);
							}

							@Override
							public void onFinish() {
								// Both the refresh and the load-more indicators are ended, since
								// the same loader serves both gestures.
								progressBar.setVisibility(View.GONE);
								ptrl.refreshFinish(0);
								ptrl.loadmoreFinish(0);
							}
						});
	}

	/**
	 * The request always asks for page 1 with up to 200 groups, and setUseJsonStreamer sends the
	 * parameters as a JSON body.
	 */
	public void loadDataSelfnew() {
		String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getActivity(), XmlDao.KEY_LONGITUDE);
		String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getActivity(), XmlDao.KEY_LATITUDE);
		int distance =XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getIntData(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE);

		RequestParams params = new RequestParams();
		params.put("pageIndex", 1);
		params.put("pageSize", 200);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// A stored distance of -1 sends 10; otherwise the stored value is divided by 1000 with
		// integer division, so 5000 sends 5, 2500 sends 2 and 800 sends 0.
		params.put("distance", distance == -1 ? 10 : distance / 1000);
		params.setUseJsonStreamer(true);
		httpUtil = new HttpUtil(getActivity())
				.request("Appapi/auth/search/chatGroup/searchNearbyChatGroup",
						HttpUtil.POST, params, new OnResponse() {

							@Override
							public void onSuccess(JSONObject response) {

								Log.LogLong("服务器返回", "" + response.toString());
								Gson gson = new Gson();
								// If "data" is missing or cannot be parsed, the error is printed
								// and the grid is emptied, so no other tab's groups stay on it.
								try {
									List<LiaotianBean> items = gson.fromJson(
											response.getJSONArray("data")
													.toString(),
											new TypeToken<List<LiaotianBean>>() {
											}.getType());
									// Only the id, name and icon of each LiaotianBean are copied
									// into a ChatsquareBean, so the adapter and menbercount get
									// the same item type on both tabs.
									List<ChatsquareBean> it = new ArrayList<ChatsquareBean>();
									for (LiaotianBean t : items) {
										ChatsquareBean cb = new ChatsquareBean();
										cb.setGroupid(t.getGroupid());
										cb.setGroupname(t.getGroupname());
										cb.setIcon(t.getIcon());
										it.add(cb);
									}
									adapter.setData(it);
									ptrl.setHasmore(it.size() > 20);
									menbercount(it);
								} catch (Exception e) {
									e.printStackTrace();
									adapter.setData(new ArrayList<ChatsquareBean>());
								}
								text_emptyview
										.setVisibility(adapter.getCount() > 0 ? View.GONE
												: View.VISIBLE);
							}

							@Override
							public void onStart() {
								text_emptyview.setVisibility(View.GONE);
							}

							@Override
							public void onFinish() {
								progressBar.setVisibility(View.GONE);
								ptrl.refreshFinish(0);
								ptrl.loadmoreFinish(0);

							}
						});
	}

	/**
	 * Does nothing before the first list request. httpUtil is not cleared afterwards, so a later
	 * call cancels that same request again.
	 */
	public void canclerequest() {
		if (httpUtil != null) {
			httpUtil.cancle(getActivity());
			ptrl.loadmoreFinish(0);
		}
	}

	/**
	 * Keyed by group id and shared by both tabs; entries are never removed, so counts from earlier
	 * loads stay in the map and the whole map is handed to the adapter each time.
	 */
	Map<String, String> menbercountmap = new HashMap<String, String>();

	/**
	 * Sends one member query per group. The answers arrive independently and in any order, and
	 * each one adds its count and pushes the whole map to the adapter. If the group manager is
	 * null, return leaves the method, so no group after that point is queried.
	 */
	public void menbercount(List<ChatsquareBean> list) {

		for (ChatsquareBean bean : list) {

			ECGroupManager groupManager = ECDevice.getECGroupManager();
			if (groupManager == null) {
				return;
			}
			final String groupid = bean.getGroupid();
			groupManager.queryGroupMembers(groupid,
					new ECGroupManager.OnQueryGroupMembersListener() {

						@Override
						public void onQueryGroupMembersComplete(ECError error,
								List<ECGroupMember> members) {

							// A failed query or a null member list is only logged, and that
							// group's earlier count, if any, stays in the map.
							if (error.errorCode != 200 || members == null) {
								Log.e("ECSDK_Demo",
										"sync group detail fail , errorCode="
												+ error.errorCode);
								return;
							}
							menbercountmap.put(groupid, "" + members.size());

							adapter.updateMneberCount(menbercountmap);
						}
					});

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Returns true on both tabs, so the long press always counts as handled; only on the
		// nearby tab does it open the delete dialog.
		Object obj = adapterView.getAdapter().getItem(position);
		if (obj != null && obj instanceof ChatsquareBean) {
			ChatsquareBean item = (ChatsquareBean) obj;

			if (currentTabType == SELFT_TAB) {


				showdelDialog(item.getGroupid());

			}
		}

		return true;
	}

}
