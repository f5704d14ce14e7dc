package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuailai.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.bean.FriendnewBean;
import com.pririvex.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for incoming friend requests. Accept and reject controls are shown only while a request is
 * pending.
 */
public class FriendnewAdapter extends BaseAdapter {
    List<FriendnewBean> items;
    Context context;
    View.OnClickListener addListener, rejectLister;

    /**
     * Both listeners are shared by every row. They find out which request was tapped from the tag
     * on the clicked view.
     */
    public FriendnewAdapter(Context context,View.OnClickListener addListener,View.OnClickListener rejectLister) {
        this.context = context;
        items = new ArrayList<FriendnewBean>();
        this.addListener=addListener;
        this.rejectLister=rejectLister;
    }

    /**
     * Keeps the caller's list itself. addData then appends into it.
     */
    public void setData(List<FriendnewBean> lis) {
        items = lis;
        notifyDataSetChanged();
    }

    public void addData(List<FriendnewBean> lis) {
        items.addAll(lis);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_item_newfriend, null);
            holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
            holder.txt_add = (TextView) convertView.findViewById(R.id.txt_add);
            holder.txt_reject = (TextView) convertView.findViewById(R.id.txt_reject);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.bjl_function = (LinearLayout) convertView
                    .findViewById(R.id.bjl_function);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendnewBean fb = (FriendnewBean) getItem(position);
        // Every item must carry an offer user, since both the name and the head image are read
        // from it.
        holder.txt_name.setText(fb.getOfferUser().getNickname());
        holder.txt_msg.setText(fb.getAttachMessage());
        // Status "0" is pending. The reject view is tagged with the rid only, while the add view
        // is tagged with the whole bean, so each listener must cast its tag to the matching type.
        if ("0".equals(fb.getProStatus())) {
            holder.txt_status.setText("");
            holder.txt_status.setVisibility(View.GONE);
            holder.bjl_function.setVisibility(View.VISIBLE);
            holder.txt_add.setOnClickListener(addListener);
            holder.txt_reject.setTag(fb.getRid());
            holder.txt_add.setTag(fb);
            holder.txt_reject.setOnClickListener(rejectLister);
        } else if ("1".equals(fb.getProStatus())) {
            holder.txt_status.setText("已同意");
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.bjl_function.setVisibility(View.GONE);
            holder.txt_add.setOnClickListener(null);
            holder.txt_reject.setOnClickListener(null);
        } else if ("2".equals(fb.getProStatus())) {
            holder.txt_status.setText("已拒绝");
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.bjl_function.setVisibility(View.GONE);
            holder.txt_add.setOnClickListener(null);
            holder.txt_reject.setOnClickListener(null);
        } else {
            holder.txt_status.setVisibility(View.GONE);
            holder.bjl_function.setVisibility(View.GONE);
            holder.txt_add.setOnClickListener(null);
            holder.txt_reject.setOnClickListener(null);
        }
        // The head image is always requested and passes no display options, unlike the chat-square
        // adapters.
        ImageLoader.getInstance().displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="
                + fb.getOfferUser().getHeadimg(), holder.img_photo);
        return convertView;
    }

    class ViewHolder {
        LinearLayout bjl_function;
        ImageView img_photo;
        TextView txt_name, txt_msg, txt_add, txt_reject, txt_status;
    }

}
