/*
 * Shows the friend groups passed in through the "group" intent extra and lets the user add, rename
 * or delete them. A long press on any row except the first opens a two-item menu. Delete sends its
 * request at once, while edit opens an input dialog prefilled with the group name. addgroup opens
 * an empty input dialog for a new name. Each request, on code 200, toasts the server message,
 * sends BroadCastUtil.CONTACTS(this, 1, null) and finishes the screen. The list here is never
 * changed locally.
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
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.FriendgroupeditAdapter;
import com.pririvex.bean.GroupBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 好友分组编辑
 *
 */
public class FriendGroupEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = FriendGroupEditActivity.class.getSimpleName();

    TextView title;
    TextView back;
    ListView listview;
    FriendgroupeditAdapter adapter;
    /**
     * Never null after getData; it holds the extra's list or a new empty list.
     */
    ArrayList<GroupBean> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendgroupedit);
        getData();
        findViewById();
        initView();

    }

    public void getData() {
        Serializable obj = getIntent().getSerializableExtra("group");

        // A missing extra or one that is not an ArrayList gives an empty list. The element type is
        // not checked at runtime, so the adapter gets whatever elements the caller stored.
        if (obj != null && obj instanceof ArrayList) {
            groups = (ArrayList<GroupBean>) obj;
        } else {
            groups = new ArrayList<GroupBean>();
        }
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        title.setText("编辑分组");
        back.setOnClickListener(this);

        adapter = new FriendgroupeditAdapter(this);
        listview.setAdapter(adapter);
        adapter.setData(groups);
        listview.setOnItemLongClickListener(this);
        // The empty view is shown in place of the list whenever the adapter has no rows.
        listview.setEmptyView(findViewById(R.id.text_emptyview));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 is treated as the default group and cannot be changed, so the caller must put the
        // default group first.
        if (position == 0) {
            Utils.showShortToast(FriendGroupEditActivity.this, "默认分组，不允许修改");
        } else {


            Object obj = parent.getAdapter().getItem(position);
            // Rows whose item is not a GroupBean open no menu.
            if (obj != null && obj instanceof GroupBean) {
                final GroupBean bean = (GroupBean) obj;
                showDialog(bean);

            }
        }

        // Returns false for every row, so the long press is never reported as consumed.
        return false;
    }

    public void showDialog(final GroupBean bean) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The array order fixes the `which` index: 0 deletes, 1 edits.
        String[] sa = {"删除", "编辑"};

        builder.setItems(sa, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete runs directly from the menu with no confirmation step.
                if (which == 0) {

                    loaddelgroup(bean.getId());

                } else if (1 == which) {
                    show_dialog_modgroupname(bean.getId(), bean.getName());
                }
            }
        });

        builder.show();
    }


    public void show_dialog_addgroup() {


        // Reuses the dialog_alert layout, hiding its message text and showing its edit field for
        // input.
        final Dialog dialogtips = new Dialog(FriendGroupEditActivity.this, R.style.mydialog);
        View dialog_newversiontip = View.inflate(FriendGroupEditActivity.this, R.layout.dialog_alert, null);
        TextView tv_title = (TextView) dialog_newversiontip.findViewById(R.id.title);
        tv_title.setText("添加分组");
        TextView alert_message = (TextView) dialog_newversiontip.findViewById(R.id.alert_message);
        alert_message.setVisibility(View.GONE);
        final TextView edit = (TextView) dialog_newversiontip.findViewById(R.id.edit);
        edit.setText("");
        edit.setVisibility(View.VISIBLE);
        TextView btn_cancel = (TextView) dialog_newversiontip.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }

            }
        });
        TextView btn_ok = (TextView) dialog_newversiontip.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes before the name is checked, so an empty name only shows a
                // toast and the user must open the dialog again.
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }

                String content = edit.getText().toString().trim();

                if (Utils.isNull(content)) {
                    Utils.showShortToast(FriendGroupEditActivity.this, "组名称不能为空");
                } else {
                    // The trimmed name goes to the server; "  Work  " is sent as "Work".
                    loadaddgroup(content);
                }

            }
        });


        dialogtips.setContentView(dialog_newversiontip);
        dialogtips.show();
    }

    public void show_dialog_modgroupname(final long groupId, String groupName) {


        final Dialog dialogtips = new Dialog(FriendGroupEditActivity.this, R.style.mydialog);
        View dialog_newversiontip = View.inflate(FriendGroupEditActivity.this, R.layout.dialog_alert, null);
        TextView tv_title = (TextView) dialog_newversiontip.findViewById(R.id.title);
        tv_title.setText("修改分组");
        TextView alert_message = (TextView) dialog_newversiontip.findViewById(R.id.alert_message);
        alert_message.setVisibility(View.GONE);
        final TextView edit = (TextView) dialog_newversiontip.findViewById(R.id.edit);
        // Prefilled with the current name so the user edits it rather than retyping it.
        edit.setText(groupName);
        edit.setVisibility(View.VISIBLE);
        TextView btn_cancel = (TextView) dialog_newversiontip.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }

            }
        });
        TextView btn_ok = (TextView) dialog_newversiontip.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }

                String content = edit.getText().toString().trim();

                if (Utils.isNull(content)) {
                    Utils.showShortToast(FriendGroupEditActivity.this, "组名称不能为空");
                } else {

                    // groupId comes from the long-pressed bean, captured when the dialog was
                    // built.
                    loadmodgroup(groupId, content);
                }

            }
        });


        dialogtips.setContentView(dialog_newversiontip);
        dialogtips.show();
    }


    public void addgroup(View view) {

        show_dialog_addgroup();
    }

    public void loadaddgroup(String groupName) {
        //添加分组
        RequestParams params = new RequestParams();
        // Sent with GET, so the name travels as a query parameter.
        params.put("groupName", groupName);


        new HttpUtil(FriendGroupEditActivity.this).request(
                "Appapi/auth/group/bcUserGroup/save", HttpUtil.GET, params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(),
                                JsonBean.class);

                        if (jb.getCode() == 200) {
                            Utils.showLongToast(FriendGroupEditActivity.this,
                                    jb.getMessage());
                            // Tells other screens that the contacts changed before this one
                            // closes, since its own list is not refreshed.
                            BroadCastUtil.CONTACTS(FriendGroupEditActivity.this,
                                    1, null);
                            finish();


                        } else {

                            Utils.showLongToast(FriendGroupEditActivity.this,
                                    jb.getMessage());
                        }
                    }

                    // Only passes the failure to OnResponse; no message of its own is shown here.
                    @Override
                    public void onFailure(JsonBean bean) {
                        super.onFailure(bean);
                    }

                    @Override
                    public void onStart() {
                        // Uses the Utils loading helpers with this activity as context, paired
                        // with hideLoading in onFinish.
                        Utils.showLoading(FriendGroupEditActivity.this, "加载中");
                    }

                    @Override
                    public void onFinish() {
                        Utils.hideLoading();
                    }

                });
    }


    public void loaddelgroup(long groupId) {

        //删除分组
        RequestParams params = new RequestParams();
        // Sent as a GET query parameter, the same way as the add request.
        params.put("groupId", groupId);
        new HttpUtil(FriendGroupEditActivity.this).request(
                "Appapi/auth/group/bcUserGroup/delete", HttpUtil.GET, params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(),
                                JsonBean.class);

                        // On success the screen closes, so the deleted row is never removed from
                        // this list.
                        if (jb.getCode() == 200) {
                            Utils.showLongToast(FriendGroupEditActivity.this,
                                    jb.getMessage());
                            BroadCastUtil.CONTACTS(FriendGroupEditActivity.this,
                                    1, null);
                            finish();


                        } else {

                            Utils.showLongToast(FriendGroupEditActivity.this,
                                    jb.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(JsonBean bean) {
                        super.onFailure(bean);
                    }

                    @Override
                    public void onStart() {
                        Utils.showLoading(FriendGroupEditActivity.this, "加载中");
                    }

                    @Override
                    public void onFinish() {
                        Utils.hideLoading();
                    }

                });
    }

    public void loadmodgroup(long groupId, String groupName) {

        //修改分组名称
        RequestParams params = new RequestParams();
        // The rename request sends id and name as a JSON POST body, while add and delete use GET
        // query parameters.
        params.put("id", groupId);
        params.put("name", groupName);
        params.setUseJsonStreamer(true);

        new HttpUtil(FriendGroupEditActivity.this).request(
                "Appapi/auth/group/bcUserGroup/update", HttpUtil.POST, params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(),
                                JsonBean.class);

                        if (jb.getCode() == 200) {
                            Utils.showLongToast(FriendGroupEditActivity.this,
                                    jb.getMessage());
                            BroadCastUtil.CONTACTS(FriendGroupEditActivity.this,
                                    1, null);
                            finish();


                        } else {

                            Utils.showLongToast(FriendGroupEditActivity.this,
                                    jb.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(JsonBean bean) {
                        super.onFailure(bean);
                    }

                    @Override
                    public void onStart() {
                        Utils.showLoading(FriendGroupEditActivity.this, "加载中");
                    }

                    @Override
                    public void onFinish() {
                        Utils.hideLoading();
                    }

                });
    }
}
