/*
 * Shows a list of messages in a ListView and pops up a two-item dialog when any row is
 * long-pressed. onCreate builds the data first, then looks up the views, then wires them, so the
 * list passed to MessagesysAdapter already exists when initView runs. Tapping back closes the
 * screen.
 */
package com.pririvex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.adapter.MessagesysAdapter;
import com.pririvex.util.Utils;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;

public class MessagesysActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	TextView title;
	TextView back;
	
	MessagesysAdapter adapter;
	ListView listview;
	ArrayList<ECMessage> groups;
	
	public final static String TAG = FriendGroupEditActivity.class.getSimpleName();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagesys);
		getData();
		findViewById();
		initView();
	}
	
	/**
	 * Fills groups with a single empty text message made by the SDK factory, so the list shows
	 * exactly one row.
	 */
	public void getData() {
		groups = new ArrayList<ECMessage>();
		groups.add(ECMessage.createECMessage(ECMessage.Type.TXT));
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
		
		adapter = new MessagesysAdapter(this);
		listview.setAdapter(adapter);
		adapter.setData(groups);
		
		listview.setOnItemLongClickListener(this);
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
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		showDialog();
		// Returning false leaves the long press unconsumed by this listener.
		return false;
	}
	
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = {"删除", "添加"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped item, so the toast reads 0 for the first label
				// and 1 for the second.
				Utils.showShortToast(MessagesysActivity.this, which+"");
			}
		});
		builder.show();
	}
	
	
}
