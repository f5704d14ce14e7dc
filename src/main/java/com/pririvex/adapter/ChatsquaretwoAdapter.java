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
import com.pririvex.bean.LiaotianBean;
import com.pririvex.util.Utils;
import com.pririvex.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same row binding as ChatsquareAdapter, but fed with LiaotianBean items. It uses the same row
 * layout and the same group-id keyed member-count map.
 */
public class ChatsquaretwoAdapter extends BaseAdapter {
    List<LiaotianBean> items;
    Context context;
    Map<String, String> map = new HashMap<>();

    public ChatsquaretwoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<LiaotianBean>();
    }

    /**
     * Clears the previously supplied list, then keeps a reference to the new one. Later addData
     * calls append into that same caller-owned list.
     */
    public void setData(List<LiaotianBean> lis) {
        items.clear();
        items = lis;
        notifyDataSetChanged();
    }

    /**
     * The new map fully replaces the old one. Any group id it lacks falls back to a displayed
     * count of 0.
     */
    public void updateMneberCount(Map<String, String> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    public void addData(List<LiaotianBean> lis) {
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
        LiaotianBean sb = (LiaotianBean) getItem(position);
        holder.text_name.setText(sb.getGroupname());
        // Counts are looked up by group id, not by row position, so reordering items needs no
        // change to the map.
        Object obj = map.get(sb.getGroupid());
        if (obj != null && obj instanceof String) {
            holder.text_peoplenum.setText("群人数：" + obj);
        } else {
            holder.text_peoplenum.setText("群人数：" + 0);
        }
        if (!Utils.isNull(sb.getIcon())) {
            // The icon is only requested when Utils.isNull does not flag the path. The path is
            // appended to the download address as filePath.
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
