package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.SkillmeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own skills, each with a checkbox toggle. One listener is shared by all rows.
 */
public class SkillmeAdapter extends BaseAdapter {
    List<SkillmeBean> items;
    Context context;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * The listener passed here is attached to every row's checkbox. It identifies the skill from
     * the checkbox tag.
     */
    public SkillmeAdapter(Context context,
            CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.context = context;
        this.checkedChangeListener = checkedChangeListener;
        items = new ArrayList<SkillmeBean>();
    }

    public void setData(List<SkillmeBean> lis) {
        items = lis;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list. After setData that list is the caller's own.
     */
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SkillmeBean sb = (SkillmeBean) getItem(position);
        holder.txt_name.setText(sb.getProfessionalname());
        // Serveway "1", "2" and "3" map to online, offline and both; any other value shows none.
        if ("1".equals(sb.getServeway())) {
            holder.text_type.setText("线上服务");
        } else if ("2".equals(sb.getServeway())) {
            holder.text_type.setText("线下服务");
        } else if ("3".equals(sb.getServeway())) {
            holder.text_type.setText("线上线下服务");
        } else {
            holder.text_type.setText("");
        }
        holder.text_price.setText(sb.getPriceperhour() + "元/次");
        holder.txt_content.setText(sb.getDetailinfo());
        holder.text_time.setText(sb.getCreateTime());
        // Only a toggle of "1" counts as checked. Null or any other value shows unchecked.
        // A recycled row still has the listener and the previous skill's tag: detach it first.
        holder.cb_quanxian.setOnCheckedChangeListener(null);
        if ("1".equals(sb.getToggle())) {
            holder.cb_quanxian.setChecked(true);
        } else {
            holder.cb_quanxian.setChecked(false);
        }
        // The skill id rides on the checkbox tag, so the shared listener knows which skill
        // changed.
        holder.cb_quanxian.setTag(sb.getId());
        holder.cb_quanxian.setOnCheckedChangeListener(checkedChangeListener);
        return convertView;
    }

    class ViewHolder {
        TextView txt_name, text_type, text_price, txt_content, text_time;
        CheckBox cb_quanxian;
    }
}
