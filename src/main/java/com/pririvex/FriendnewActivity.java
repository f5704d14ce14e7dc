/*
 * Shows the incoming friend requests in a pull-to-refresh list and lets the user accept, reject or
 * delete each one. Startup first fetches the user's groups, and only a successful group reply
 * triggers the first page of requests, so `groubs` is filled before the list appears. Accepting
 * runs through a group chooser, then the confirm call, then a call that adds the requester to the
 * chosen group, and finally a list reload. Rejecting sends the confirm call alone, and a long
 * press offers deletion, which reloads the first page on success. All replies land in the shared
 * `adapter`, replacing its rows when the request started from `rid` 0 and appending otherwise.
 */
package com.pririvex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.FriendgroupeditAdapter;
import com.pririvex.adapter.FriendnewAdapter;
import com.pririvex.bean.FriendnewBean;
import com.pririvex.bean.GroupBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.JsonTwoBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Back, pull-to-refresh and list item events are handled by the activity itself, while the accept
 * and reject buttons inside each row use separate anonymous listeners passed to the adapter.
 */
public class FriendnewActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    public static final String TAG = FriendnewActivity.class.getSimpleName();
    // UI相关
    private ListView listView;
    private PullToRefreshLayout ptrl;
    private boolean isFirstIn = true;
    private int pageIndex = 1;
    // 其他
    FriendnewAdapter adapter;
    TextView title;
    TextView back;
    /**
     * Starts as an empty list, so accepting before `loadGroup` succeeds opens a chooser with an
     * empty list. It is replaced by the server's list on a 200 reply, and it is null only if that
     * reply carried no list.
     */
    ArrayList<GroupBean> groubs =new ArrayList<GroupBean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendnew);
        findViewById();
        // `initView` uses the views looked up here, so this order must stay.
        initView();
    }
    
    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.content_view);
    }

    @Override
    protected void initView() {
        title.setText("新朋友");
        back.setOnClickListener(this);

        // The accept button's tag must be the whole `FriendnewBean`, because accepting needs both
        // the record's `rid` and the requester's user id.
        adapter = new FriendnewAdapter(this, new View.OnClickListener() { //接受
            @Override
            public void onClick(View v) {
                Object obj=v.getTag();
                if(obj!=null&&obj instanceof FriendnewBean){
                    FriendnewBean fb=(FriendnewBean)obj;
                    showGroupDialog(fb,"1");
                }
            }
        }, new View.OnClickListener() {  //拒绝
            @Override
            public void onClick(View v) {
                Object obj=v.getTag();
                // The reject button's tag is only the record id as a `Long`, so the group and
                // friend arguments are passed empty.
                if(obj!=null&&obj instanceof Long){
                    Long id=(Long)obj;
                    loadRejectConfirm(id,"2","","");
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        
        // Nothing else loads the list at startup: the first page is requested from inside
        // `loadGroup`'s success branch.
        loadGroup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageIndex = 1;
        // An `rid` of 0 makes `loadData` replace the adapter's rows instead of appending them.
        loadData(0, 20);
        // The header is closed right away, without waiting for the reply.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the requests older than the last one shown; they are appended.
        int count = adapter.getCount();
        // With an empty list this sends 0, which makes `loadData` replace rows instead of
        // appending. With 20 rows it sends the `rid` of row 19.
        loadData(count == 0 ? 0 : ((FriendnewBean) adapter.getItem(count - 1)).getRid(), 20);
        pullToRefreshLayout.loadmoreFinish(0);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Fetches up to `pageSize` requests after `rid` and parses the JSON array with Gson into
     * `FriendnewBean` items. `rid` 0 resets the list and any other value extends it. On failure
     * the list is left unchanged.
     */
    public void loadData(final long rid,int pageSize) {
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("pageSize", pageSize);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/user/bcAddUserRecord/findBcAddUserRecordList", 
                                         HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                Gson gson=new Gson();
                List<FriendnewBean> items=gson.fromJson(response.toString(),
                                                   new TypeToken<List<FriendnewBean>>() {
                                                   }.getType());
                // `rid` is final so the callback can tell a reset from a continuation after the
                // reply arrives.
                if (rid == 0) {
                    adapter.setData(items);
                } else {
                    adapter.addData(items);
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
    
    /**
     * 添加好友
     * @param rid
     * @param proStatus 1接受  2拒绝
     */
    public void loadConfirm(long rid, final String proStatus,final String groupid,final String friendid) {
        // Sends the accept or reject decision for record `rid`. `groupid` and `friendid` are not
        // sent here; they are carried into `loadAddFriendGroup` when accepting succeeds.
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("proStatus", proStatus);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/user/bcAddUserRecord/confirm", 
                                         HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson=new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);

                if (jb.getCode() == 200) {
                    // An accept is only half done at this point. The requester is then put into
                    // the chosen group, and that call shows its own message and reloads the list.
                    if("1".equals(proStatus)){
                        loadAddFriendGroup(groupid, friendid);
                    }else{
                        showTip(""+jb.getMessage());
                    }
                } else {
                    //失败
                    showTip(""+jb.getMessage());
                }
            }

            @Override
            public void onFailure(JsonBean bean) {
                super.onFailure(bean);
            }

            @Override
            public void onStart() {
                showLoading("请求中");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
    
    /**
     * 拒绝好友
     * @param rid
     * @param proStatus 1接受  2拒绝
     */
    public void loadRejectConfirm(long rid, final String proStatus,final String groupid,final String friendid) {
        // Uses the same endpoint and parameters as `loadConfirm` but never chains a group
        // assignment. The list is not reloaded, so the row keeps its old state until the next
        // refresh.
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("proStatus", proStatus);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/user/bcAddUserRecord/confirm", 
                                         HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson=new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);

                if (jb.getCode() == 200) {
                    if("1".equals(proStatus)){
                        showTip(""+jb.getMessage());
                    }else{
                        showTip(""+jb.getMessage());
                    }
                } else {
                    //失败
                    showTip(""+jb.getMessage());
                }
            }

            @Override
            public void onFailure(JsonBean bean) {
                super.onFailure(bean);
            }

            @Override
            public void onStart() {
                showLoading("请求中");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
    
    
    //长按弹出删除菜单
    public void showDialog(final long rid) {  
        // A one-entry menu, so index 0 is the only choice that leads to `loaddel`.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);   
        String[] sa={"删除"};
        builder.setItems(sa, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface arg0, int arg1) {  
                if(arg1==0){
                    loaddel(rid);
                }
            }  
        });  
        builder.show();  
    }  
    
    //删除好友申请记录
    public void loaddel(final Long rid){
        // Deletes the request record with a GET carrying only its id.
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        new HttpUtil(this,0).request("Appapi/auth/user/bcAddUserRecord/deleteBcAddUserRecord", 
                                                    HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson=new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);

                if (jb.getCode() == 200) {
                    Utils.showLongToast(FriendnewActivity.this, jb.getMessage());
                    // Reloads from `rid` 0 so the deleted row disappears and paging restarts.
                    loadData(0, 20);
                } else {
                    //失败
                    Utils.showLongToast(FriendnewActivity.this, jb.getMessage());
                }
            }

            @Override
            public void onFailure(JsonBean bean) {
                super.onFailure(bean);
            }

            @Override
            public void onStart() {
                Utils.showLoading(FriendnewActivity.this, "加载中");
            }

            @Override
            public void onFinish() {
                Utils.hideLoading();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is taken from the list's adapter at the pressed position. Anything that is not
        // a `FriendnewBean` is ignored.
        Object obj = adapterView.getAdapter().getItem(i);
        if(obj!=null&&obj instanceof FriendnewBean){
            FriendnewBean fb=(FriendnewBean)obj;
            showDialog(fb.getRid());
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
    
  //选择
    public void showGroupDialog(final FriendnewBean bean,final String proStatus) {
    	
    	// This branch is reached only when a 200 group reply had no list, because the field starts
    	// as an empty list.
    	if(groubs==null){
    		Utils.showShortToast(this, "获取分组失败");
    	}else{
    		 final FriendgroupeditAdapter groupadapter=new FriendgroupeditAdapter(this);
    		 groupadapter.setData(groubs);
    		 Dialog alertDialog = new AlertDialog.Builder(this)
    		  .setIcon(R.drawable.ic_launcher)
    		  .setAdapter(groupadapter, new DialogInterface.OnClickListener() {
    		      @Override
    		      public void onClick(DialogInterface dialogInterface, int i) {
    		    	  Object obj=groupadapter.getItem(i);
    		    	  if(obj!=null&&obj instanceof GroupBean){
    		    		  GroupBean gb=(GroupBean)obj;
    		    		  //同意
		    			  loadConfirm(bean.getRid(),proStatus,gb.getId()+"",bean.getOfferUser().getId()+"");
    		    	  }
    		      }
    		  }).create();
    		alertDialog.show();  
    	}
    }
    
    
  //总分组
    public void loadGroup(){
	
	// The group list request takes no parameters.
	RequestParams params = new RequestParams();
	new HttpUtil(this,0).request("Appapi/auth/group/bcUserGroup/findAllGroups", 
                                                HttpUtil.GET, params, new OnResponse() {
	    @Override
	    public void onSuccess(JSONObject response) {
	        super.onSuccess(response);
	        Gson gson=new Gson();
	        // In this reply the `message` field holds the group list rather than text, hence the
	        // `JsonTwoBean` type token.
	        JsonTwoBean<ArrayList<GroupBean>> jb = gson.fromJson(response.toString(), 
	                new TypeToken<JsonTwoBean<List<GroupBean>>>(){}.getType());  //JsonTwoBean解析
	        
	        if (jb.getCode() == 200) {
	        	// Groups are stored before the first page is requested, so the accept chooser
	        	// already has them when rows appear.
	        	groubs=jb.getMessage();
	        	loadData(0, 20);
	        } else {
	            //失败
	        	Utils.showShortToast(FriendnewActivity.this, "获取分组失败"+jb.getCode());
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

 //加好友分组 
    public void loadAddFriendGroup(String groupid,String userid){
	RequestParams params = new RequestParams();
	// Puts the user `userid` (the requester) into group `groupid`.
	params.put("groupid", groupid);
	params.put("userid", userid);
	params.setUseJsonStreamer(true);
	new HttpUtil(this).request("Appapi/auth/group/bcGroupMember/save", 
	                                 HttpUtil.POST, params, new OnResponse() {
	    @Override
	    public void onSuccess(JSONObject response) {
	        super.onSuccess(response);
	        Gson gson=new Gson();
	        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);

	        if (jb.getCode() == 200) {
	            //成功 
	        	Utils.showShortToast(FriendnewActivity.this, jb.getMessage());
	        	// Reloads from the start so the handled request shows its new state.
	        	loadData(0, 20);
	        } else {
	            //失败
	        	Utils.showShortToast(FriendnewActivity.this, jb.getMessage()+"("+jb.getCode()+")");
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
}
