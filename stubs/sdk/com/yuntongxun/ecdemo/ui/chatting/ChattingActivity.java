// Stand-in for the cloud IM demo's chat screen: shows the conversation named by the extras
// "recipients" (a user's login name or a group id) and "contact_user" (its title) and sends text
// messages into it; conversations are kept in memory.
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChattingActivity extends Activity {
	private static final Map<String, List<ECMessage>> conversations = new HashMap<String, List<ECMessage>>();
	private List<ECMessage> messages;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String recipients = getIntent().getStringExtra("recipients");
		messages = conversations.get(recipients);
		if (messages == null) {
			messages = new ArrayList<ECMessage>();
			conversations.put(recipients, messages);
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		String contact = getIntent().getStringExtra("contact_user");
		title.setText(contact != null ? contact : recipients);
		root.addView(title);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
		refresh();
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// Nothing goes over the network in this stub: the message is only added to the in-memory
		// list. The IM demo sends it through the SDK.
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setFrom(CCPAppManager.getUserId());
		msg.setBody(new ECTextMessageBody(text));
		messages.add(msg);
		input.setText("");
		refresh();
	}

	private void refresh() {
		adapter.clear();
		for (ECMessage m : messages) {
			adapter.add(m.getFrom() + ": " + ((ECTextMessageBody) m.getBody()).getMessage());
		}
	}
}
