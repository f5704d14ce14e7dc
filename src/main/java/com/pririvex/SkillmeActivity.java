/*
 * Lists the skills returned by the getMyAllSkills endpoint in a pull-to-refresh list and manages
 * them through further server calls. loadData is the one refresh path. It runs at startup, on a
 * pull in either direction, when the add screen returns RESULT_OK, and after the server accepts a
 * delete or an edit with code 200. A long press opens an edit/delete menu. Edit fills a full-width
 * dialog from the chosen bean and sends every field back, while delete sends only the id. Toggle
 * changes come in through onCheckedChanged, which reads the skill id from the button's Long tag.
 */
package com.pririvex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.SkillmeAdapter;
import com.pririvex.bean.SkillmeBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the listener for its own views and dialogs, and is also handed to the list adapter in
 * its constructor.
 */
public class SkillmeActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {

	public static final String TAG = SkillmeActivity.class.getSimpleName();

	TextView title, back;
	ImageView iv_right_text;
	private PullToRefreshLayout ptrl;
	private ListView listView;
	SkillmeAdapter adapter;
	ProgressBar progressBar;
	private boolean isFirstIn = true;
	private int pageIndex = 1;
	/**
	 * Request code for the add screen; onActivityResult reloads the list only when this code comes
	 * back with RESULT_OK.
	 */
	int REQUEST_CODE_ADD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skillme);
		findViewById();
		// findViewById must run first, because initView uses the stored views and starts the first
		// load.
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		iv_right_text = (ImageView) findViewById(R.id.iv_right_text);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.content_view);
		listView.setOnItemClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void initView() {
		title.setText("我的技能");
		iv_right_text.setImageResource(R.drawable.btn_add);
		iv_right_text.setOnClickListener(this);
		iv_right_text.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		adapter = new SkillmeAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);

		// First load; the progress bar stays visible until this request's onFinish hides it.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.iv_right_text:
			// Opened for a result, so that a successful save on the add screen triggers a reload
			// here.
			Utils.start_ActivityForResult(this, SkillmeaddActivity.class, new Intent(), REQUEST_CODE_ADD);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling down reloads the full list from the server.
		loadData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more also reloads everything, since loadData sends no page parameter and the
		// adapter data is replaced each time.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SkillmeBean sk = (SkillmeBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("id", sk.getId());
	}

	/**
	 * 请求数据
	 */
	public void loadData() {
		RequestParams params = new RequestParams();
		// Sends no parameters and expects a JSON array, so only the JSONArray overload of
		// onSuccess is handled.
		new HttpUtil(this, 0).request("Appapi/auth/user/bcSkill/getMyAllSkills", HttpUtil.GET, params,
				new OnResponse() {
					public void onStart() {
					}

					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						// Gson needs the TypeToken subclass to keep the List<SkillmeBean> element
						// type, which erasure would otherwise drop; the parsed list then replaces
						// the adapter's data.
						List<SkillmeBean> objlist = gson.fromJson(response.toString(),
								new TypeToken<List<SkillmeBean>>() {
								}.getType());
						adapter.setData(objlist);
					}

					public void onFinish() {
						// Stops the spinner and both the refresh and the load-more indicators,
						// because the request may have come from either pull direction.
						progressBar.setVisibility(View.GONE);
						ptrl.refreshFinish(0);
						ptrl.loadmoreFinish(0);
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Object obj = buttonView.getTag();
		// Only buttons tagged with a Long skill id are handled and any other tag is ignored;
		// checked maps to toggle 1, unchecked to 0.
		if (obj != null && obj instanceof Long) {
			long id = (Long) obj;
			changeData(id, isChecked ? 1 : 0);
		}
	}

	/**
	 * 切换技能开关状态
	 */
	public void changeData(long id, int toggle) {
		RequestParams params = new RequestParams();
		params.put("toggle", toggle);
		params.put("id", id);
		// Sends the parameters as a JSON body rather than as form fields.
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request("Appapi/auth/user/bcSkill/updateBcskillToggle", HttpUtil.POST, params,
				new OnResponse() {
					public void onStart() {
					}

					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
						// Both branches show the server message, and the list is not reloaded
						// after a toggle; the + "" turns a null message into the text "null".
						if (jb.getCode() == 200) {
							showTip(jb.getMessage() + "");
						} else {
							showTip(jb.getMessage() + "");
						}
					}

					public void onFinish() {
						hideLoading();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful save reloads the list. SkillmeaddActivity sets RESULT_OK only after a
		// 200 reply, and leaving with back returns RESULT_CANCELED.
		if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
			loadData();
		}
	}

	/**
	 * Item index 0 edits and index 1 deletes, matching the order of the items array.
	 */
	public void showDialog(final SkillmeBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[] { "编辑", "删除" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					// 编辑
					showEditDialog(bean);
				} else if (item == 1) {
					// 删除
					loaddel(bean.getId());
				}
			}
		});
		builder.show();
	}

	/**
	 * Prefills the edit dialog from the bean and checks the fields in the same order as the add
	 * screen, also rejecting a lone dot as the price. It then calls loadedit and closes.
	 */
	public void showEditDialog(final SkillmeBean bean) {

		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialogOptions).create();

		View view = LayoutInflater.from(this).inflate(R.layout.activity_skilladd_dialog, null);

		final EditText et_name = (EditText) view.findViewById(R.id.et_name);
		final EditText et_price = (EditText) view.findViewById(R.id.et_price);
		final EditText et_detail = (EditText) view.findViewById(R.id.et_detail);
		final RadioButton cb_xianshang = (RadioButton) view.findViewById(R.id.cb_xianshang);
		final RadioButton cb_xianxia = (RadioButton) view.findViewById(R.id.cb_xianxia);
		final RadioButton cb_xianshangxianxia = (RadioButton) view.findViewById(R.id.cb_xianshangxianxia);

		et_name.setText(bean.getProfessionalname());
		et_price.setText("" + bean.getPriceperhour());
		et_detail.setText(bean.getDetailinfo());
		// serveway is held as the string "1", "2" or "3", one per radio button. Any other value
		// leaves all three unchecked, so saving stops with the choose-a-service-way tip.
		if ("1".equals(bean.getServeway())) {
			cb_xianshang.setChecked(true);
		} else if ("2".equals(bean.getServeway())) {
			cb_xianxia.setChecked(true);
		} else if ("3".equals(bean.getServeway())) {
			cb_xianshangxianxia.setChecked(true);
		}

		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String name = et_name.getText().toString().trim();
				if (Utils.isNull(name)) {
					showTip("请输入职位名称");
					return;
				}

				String price = et_price.getText().toString().trim();
				// A lone "." passes the empty check but would make Float.parseFloat below throw,
				// so it is rejected here; "12.5", for example, parses to 12.5f.
				if (Utils.isNull(price) || ".".equals(price)) {
					showTip("请输入价格");
					return;
				}
				String detail = et_detail.getText().toString().trim();
				if (Utils.isNull(detail)) {
					showTip("请输入详细信息");
					return;
				}

				// If more than one button reports checked, the first match in the order 1, 2, 3
				// wins.
				int serveway;
				if (cb_xianshang.isChecked()) {
					serveway = 1;
				} else if (cb_xianxia.isChecked()) {
					serveway = 2;
				} else if (cb_xianshangxianxia.isChecked()) {
					serveway = 3;
				} else {
					showTip("请选择服务方式");
					return;
				}

				// 请求
				loadedit(bean.getId(), name, serveway + "", Float.parseFloat(price), detail);
				// Closes without waiting for the reply. A rejected edit only shows a toast, and
				// the list reloads only on code 200.
				dlg.dismiss();
			}
		});

		dlg.setView(view, 0, 0, 0, 0); // 给对话框设置视图
		dlg.show(); // 显示对话框

		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// Stretches the dialog to the full display width; it is set after show() so it applies to
		// the window that now exists.
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		dlg.getWindow().setAttributes(params);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object obj = adapterView.getAdapter().getItem(position);
		if (obj != null && obj instanceof SkillmeBean) {
			final SkillmeBean bean = (SkillmeBean) obj;
			showDialog(bean);
		}
		// Returns true even when no bean is found, so the long press is always consumed and no
		// item click follows it.
		return true;
	}

	/**
	 * 删除技能
	 */
	public void loaddel(long id) {
		RequestParams params = new RequestParams();
		// Delete sends only the id, as a GET parameter.
		params.put("id", id);
		new HttpUtil(this, 0).request("Appapi/auth/user/bcSkill/delete", HttpUtil.GET, params, new OnResponse() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JsonBean jb = new Gson().fromJson(response.toString(), JsonBean.class);
				// On 200 the whole list is fetched again instead of the row being removed locally;
				// otherwise the server message is toasted.
				if (jb.getCode() == 200) {
					// 刷新列表
					loadData();
				} else {
					Utils.showShortToast(SkillmeActivity.this, jb.getMessage());
				}
			}

			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
			}
		});
	}

	/**
	 * 修改技能
	 */
	public void loadedit(long id, String professionalname, String serveway, float priceperhour, String detailinfo) {
		RequestParams params = new RequestParams();

		params.put("id", id);
		params.put("professionalname", professionalname);
		params.put("serveway", serveway);
		// The price goes as the float parsed in the edit dialog, while the add screen sends it as
		// the typed text.
		params.put("priceperhour", priceperhour);
		params.put("detailinfo", detailinfo);
		params.setUseJsonStreamer(true);

		new HttpUtil(this).request("Appapi/auth/user/bcSkill/update", HttpUtil.POST, params, new OnResponse() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JsonBean jb = new Gson().fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					// 刷新列表
					loadData();
				} else {
					Utils.showShortToast(SkillmeActivity.this, jb.getMessage());
				}
			}

			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
			}
		});
	}

}
