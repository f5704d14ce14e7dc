/*
 * Builds the Discover tab: a ViewPager of channel pages with a tab indicator, filled from the
 * user's saved channels plus two fixed pages. The channel list is read in findView and read again
 * when the channel editor returns RESULT_OK. The list is shared by the fragment, its adapter and
 * its broadcast receiver. The title bar opens a scanner screen, the channel editor, or a popup
 * that stores a search radius through XmlDao. A receiver is registered in onActivityCreated and
 * removed in onDestroyView. It switches to the page whose channel name arrives in the "tag" extra.
 */
package com.pririvex.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.pririvex.ChannelActivity;
import com.pririvex.app.App;
import com.pririvex.bean.ChannelItem;
import com.pririvex.bean.ChannelManage;
import com.pririvex.dao.XmlDao;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.TitleMenu.ActionItem;
import com.pririvex.view.dialog.TitleMenu.TitlePopupDiscover;
import com.pririvex.view.viewpagerindicator.TabPageIndicator;
import com.yuntongxun.ecdemo.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiscover extends TabFragment implements View.OnClickListener{

	TextView back,title,textview_add;
	/**
	 * A new popup is built on every tap of the locate icon, so its checked row always reflects the
	 * radius stored at that moment.
	 */
	TitlePopupDiscover titlePopup;
	TabPageIndicator indicator;
	ViewPager pager;
	TabPageIndicatorAdapter adapter;
	ReceiveBroadCast receiveBroadCast;
	/**
	 * Anchor view the distance popup is shown against.
	 */
	View pop_show_location;
	ImageView iv_right_text;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_add:
			Intent intent = new Intent(this.getActivity(), ChannelActivity.class);
			// Request code 1 is the only code onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.back:
			Utils.start_Activity(getActivity(), CaptureActivity.class);
			break;

		case R.id.iv_right_text:
			// The stored radius in meters decides which popup row is drawn as checked.
			int distance=XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getIntData(getActivity(),XmlDao.KEY_DEFAULT_DISTANCE);
			titlePopup = new TitlePopupDiscover(getActivity());
			titlePopup.setItemOnClickListener(new TitlePopupDiscover.OnItemOnClickListener() {
				
				@Override
				public void onItemClick(ActionItem item, int position) {
					// Maps the popup row to a radius in meters. Rows 0 to 5 give 1000, 2000, 5000,
					// 10000, 100000 and 200000, except that the sixth row gives 10000 while it reads
					// 10km. Any other position also saves 200000.
					if(position==0){//1km
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, 1000);
					}else if(position==1){//2km
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, 2000);
					}
					else if(position==2){//5km
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, 5000);
					}else if(position==3){//10km
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, 10000);
					}else if(position==4){//100km
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, 100000);
					}else if(position==5){//200km，未选过时这一行是默认的10km
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, "10km".equals(item.mTitle)?10000:200000);
					}else{
						XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE, 200000);
					}
				}
			});
			titlePopup.addAction(new ActionItem(getActivity(), "1km", distance==1000));
			titlePopup.addAction(new ActionItem(getActivity(), "2km", distance==2000));
			titlePopup.addAction(new ActionItem(getActivity(), "5km", distance==5000));
			titlePopup.addAction(new ActionItem(getActivity(), "10km", distance==10000));
			titlePopup.addAction(new ActionItem(getActivity(), "100km", distance==100000));
			// A stored radius outside the six known values, for example 3000, puts a checked
			// "10km" row in sixth place instead of "200km". That is why onItemClick checks the
			// title at position 5.
			if(distance!=1000&&distance!=2000&&distance!=5000&&distance!=10000&&distance!=100000&&distance!=200000){
				titlePopup.addAction(new ActionItem(getActivity(), "10km", true));//默认10km
			}else{
				titlePopup.addAction(new ActionItem(getActivity(), "200km", distance==200000));
			}
			titlePopup.show(pop_show_location);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Same list object the adapter reads and the receiver searches by name.
	 */
	List<ChannelItem> datas;
	@Override
	public void onDestroyView() {
		// The receiver was registered on the activity, so it must be unregistered there too.
		// Without this, a recreated view would register a second receiver.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDestroyView();
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView must run first, because initView uses the indicator that findView looks up.
		findView(getView());
		initView();
		IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
		filter.addAction(BroadCastUtil.ACTION_DISCOVER);
		receiveBroadCast = new ReceiveBroadCast();
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	
	@Override
	public void onTabFragmentClick() {
		
	}

	@Override
	protected void onReleaseTabUI() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_discover;
	}

	public void findView(View view) {
		back = (TextView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("发现");
		pop_show_location=view.findViewById(R.id.pop_show_location);
		iv_right_text=(ImageView) view.findViewById(R.id.iv_right_text);
		iv_right_text.setImageResource(R.drawable.activity_card_locate);
		iv_right_text.setOnClickListener(this);
		iv_right_text.setVisibility(View.VISIBLE);
		textview_add=(TextView) view.findViewById(R.id.textview_add);
		textview_add.setOnClickListener(this);
		adapter=new TabPageIndicatorAdapter(FragmentDiscover.this);
		datas=ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel();
		ChannelItem cm1=new ChannelItem();
		cm1.setId(0);
		cm1.setName("聊天广场");
		ChannelItem cm2=new ChannelItem();
		cm2.setId(0);
		cm2.setName("大水库");
		// Inserting cm1 and then cm2 at index 2 leaves "大水库" before "聊天广场". For example, [A,B,C]
		// becomes [A,B,大水库,聊天广场,C]. A list of two or fewer gets them appended in the order 聊天广场,
		// 大水库.
		if(datas.size()>2){
			datas.add(2,cm1);
			datas.add(2,cm2);
		}
		else{
			datas.add(cm1);
			datas.add(cm2);
		}
		Log.LogLong("数据库频道:"+new Gson().toJson(datas));
		// The adapter keeps this same list rather than a copy of it.
		adapter.updateView(datas);
		pager=(ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator=(TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}
	
	public void initView(){
		// All three callbacks are empty, so page changes trigger nothing here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Rebuilds the channel list from storage, with the same two fixed pages in the same places
		// as findView.
		if (requestCode == 1) {
			if (resultCode == this.getActivity().RESULT_OK) {
				datas=ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel();
				ChannelItem cm1=new ChannelItem();
				cm1.setId(0);
				cm1.setName("聊天广场");
				ChannelItem cm2=new ChannelItem();
				cm2.setId(0);
				cm2.setName("大水库");
				if(datas.size()>2){
					datas.add(2,cm1);
					datas.add(2,cm2);
				}
				else{
					datas.add(cm1);
					datas.add(cm2);
				}
				adapter.updateView(datas);
				// The indicator must be told separately, or its tab titles would keep the old
				// channels.
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}
		}
	}
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		/**
		 * Empty until updateView replaces it with the fragment's list.
		 */
		List<ChannelItem> datas=new ArrayList<ChannelItem>();
		public TabPageIndicatorAdapter(Fragment fragment) {
			// Uses the fragment's own FragmentManager, not its child manager, to hold the page
			// fragments.
			super(fragment.getFragmentManager());
		}
		public void updateView(List<ChannelItem> datas){
			this.datas=datas;
		}
		@Override
		public Fragment getItem(int position) {

			Fragment fragment;
			ChannelItem cf=datas.get(position);
			// Pages are picked by channel name, not id, because both fixed channels have id 0.
			if("聊天广场".equals(cf.getName())){
				fragment=new FragmentChatsquare();
				Bundle args=new Bundle();
				args.putLong("id", cf.getId());
				// The channel id is passed both as a long and as its decimal string. For id 0 that
				// is 0 and "0".
				args.putString("code", cf.getId()+"");
				args.putString("typename",cf.getName());
				fragment.setArguments(args);
			}
			else if("大水库".equals(cf.getName())){
				// This page gets no arguments.
				fragment=new ItemFragmentDashuiku();
			}
			else{
				fragment = new ItemFragmentDiscover();
				Bundle args=new Bundle();
				args.putLong("id", cf.getId());
				args.putString("code", cf.getId()+"");
				args.putString("typename",cf.getName());
				fragment.setArguments(args);
			}
			return fragment;
		}

		// Pages are built again after notifyDataSetChanged, so each lists its channel after an edit.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return datas.get(position).getName();
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	}
	
	/**
	 * 广播接收者类：根据传来的频道名切换到对应的页面
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String tag;
			// A broadcast arriving before findView has filled the list is ignored.
			if(datas==null ){
				return;
			}
			Object extra=intent.getStringExtra("tag");
			if(extra==null){
				return;
			}
			// getStringExtra returns a String, so any non-null extra passes this check.
			if(extra instanceof String){
				tag=""+extra;
				// Selects the first channel whose name equals the tag. A name that matches no
				// channel leaves the page unchanged.
				for(int i=0;i<datas.size();i++){
					if(tag.equals(datas.get(i).getName())){
						indicator.setCurrentItem(i);
						break;
					}
				}
			}
		}
	}
}
