package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.SkillmeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Display-only skill list. It shares its row layout with SkillmeAdapter, which is why that
 * adapter's extra controls are hidden here.
 */
public class SkillAdapter extends BaseAdapter {
    List<SkillmeBean> items;
    Context context;

    public SkillAdapter(Context context) {
        this.context = context;
        items = new ArrayList<SkillmeBean>();
    }

    /**
     * Keeps the caller's list itself. ADDData appends into that same list.
     */
    public void setData(List<SkillmeBean> lis) {
        items = lis;
        notifyDataSetChanged();
    }

    public void ADDData(List<SkillmeBean> lis) {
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
                    R.layout.layout_item_skillme, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.text_type = (TextView) convertView.findViewById(R.id.text_type);
            holder.text_price = (TextView) convertView.findViewById(R.id.text_price);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.cb_quanxian = (CheckBox) convertView
                    .findViewById(R.id.cb_quanxian);
            holder.text_contactus = (TextView) convertView.findViewById(R.id.text_contactus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SkillmeBean sb = (SkillmeBean) getItem(position);
        holder.txt_name.setText(sb.getProfessionalname());
        // Only "1" and "2" get a label.
        if ("1".equals(sb.getServeway())) {
            holder.text_type.setText("线上服务");
        } else if ("2".equals(sb.getServeway())) {
            holder.text_type.setText("线下服务");
        } else {
            // Other values set empty text, so a recycled row never keeps a previous row's label.
            holder.text_type.setText("");
        }
        // The price is shown as given, followed by the per-time unit text.
        holder.text_price.setText(sb.getPriceperhour() + "元/次");
        holder.txt_content.setText(sb.getDetailinfo());
        holder.text_time.setText(sb.getCreateTime());
        // Hidden on every bind because the shared layout contains the toggle and contact views. A
        // recycled row must not show them.
        holder.cb_quanxian.setVisibility(View.GONE);
        holder.text_contactus.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView txt_name, text_type, text_price, txt_content, text_time,
                text_contactus;
        CheckBox cb_quanxian;
    }
}
