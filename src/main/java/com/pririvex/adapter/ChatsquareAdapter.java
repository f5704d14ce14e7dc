package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kuailai.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;
import com.pririvex.bean.ChatsquareBean;
import com.pririvex.util.Utils;
import com.pririvex.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for chat-square group rows. Member counts are kept apart from the beans, in a map
 * keyed by group id, so they can be refreshed without reloading the group list.
 */
public class ChatsquareAdapter extends BaseAdapter {
    List<ChatsquareBean> items;
    Context context;
    Map<String, String> map = new HashMap<>();

    public ChatsquareAdapter(Context context) {
        this.context = context;
        items = new ArrayList<ChatsquareBean>();
    }

    /**
     * The old list is emptied before the swap, so a caller still holding it sees it empty. After
     * this, addData appends into the caller's list.
     */
    public void setData(List<ChatsquareBean> lis) {
        items.clear();
        items = lis;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole count map. Groups without an entry display a count of 0.
     */
    public void updateMneberCount(Map<String, String> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    public void addData(List<ChatsquareBean> lis) {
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
                    R.layout.layout_item_chatsquare, null);

            holder.item_grid_image = (ImageView) convertView
                    .findViewById(R.id.item_grid_image);
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.text_peoplenum = (TextView) convertView
                    .findViewById(R.id.text_peoplenum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatsquareBean sb = (ChatsquareBean) getItem(position);
        holder.text_name.setText(sb.getGroupname());
        Object obj = map.get(sb.getGroupid());
        // A group id missing from the map shows 0 instead of being left blank.
        if (obj != null && obj instanceof String) {
            holder.text_peoplenum.setText("群人数：" + obj);
        } else {
            holder.text_peoplenum.setText("群人数：" + 0);
        }
        if (!Utils.isNull(sb.getIcon())) {
            // The stored icon path is appended as the filePath query value of the download
            // address.
            ImageLoader.getInstance()
                    .displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="
                            + sb.getIcon(),
                            holder.item_grid_image, App.options1);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView item_grid_image;
        TextView text_name, text_peoplenum;
    }
}
