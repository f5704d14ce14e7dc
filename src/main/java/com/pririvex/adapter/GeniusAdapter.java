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
import com.pririvex.bean.GeniusBean;
import com.pririvex.bean.SkillmeBean;
import com.pririvex.util.Utils;
import com.pririvex.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of nearby users, each joined at bind time with that user's skill, matched by user id.
 */
public class GeniusAdapter extends BaseAdapter {
    List<GeniusBean> items;
    Context context;
    List<SkillmeBean> skills;

    public GeniusAdapter(Context context) {
        this.context = context;
        items = new ArrayList<GeniusBean>();
    }

    public void setData(List<GeniusBean> lis) {
        items = lis;
        notifyDataSetChanged();
    }

    /**
     * Skills may arrive before or after setData. Each call rebinds the visible rows.
     */
    public void setSkill(List<SkillmeBean> skills) {
        this.skills = skills;
        notifyDataSetChanged();
    }

    /**
     * Linear scan that compares the string forms of the ids, so a userId of 42 matches a
     * getUserId() whose text is "42" whatever its numeric type. Returns the first match, or null
     * when no skills are set or none match.
     */
    public SkillmeBean getSkillBean(long userId) {
        if (skills != null) {
            for (SkillmeBean sb : skills) {
                if ((userId + "").equals((sb.getUserId() + ""))) {
                    return sb;
                }
            }
        }

        return null;
    }

    public void addData(List<GeniusBean> lis) {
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
                    R.layout.layout_item_genius, null);
            holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.text_distance = (TextView) convertView
                    .findViewById(R.id.text_distance);
            holder.txt_nickname = (TextView) convertView
                    .findViewById(R.id.txt_nickname);
            holder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            holder.text_okskill = (TextView) convertView
                    .findViewById(R.id.text_okskill);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GeniusBean genius = (GeniusBean) getItem(position);
        holder.txt_nickname.setText(genius.getNickname());
        // Distance is shown after formatting by Utils.getLiangweixiaoshu.
        holder.text_distance.setText(Utils.getLiangweixiaoshu(genius.getDistance()));
        // Skill name and price are cleared when no matching skill exists (yet).
        SkillmeBean sk = getSkillBean(genius.getId());
        if (sk != null) {
            holder.txt_name.setText("" + sk.getProfessionalname());
            // Serveway "1" is online and "2" is offline. Any other value, including null, is
            // labelled as both.
            if ("1".equals(sk.getServeway())) {
                holder.txt_money.setText("线上服务:" + sk.getPriceperhour()
                        + "元/次");
            } else if ("2".equals(sk.getServeway())) {
                holder.txt_money.setText("线下服务:" + sk.getPriceperhour()
                        + "元/次");
            } else {
                holder.txt_money.setText("线上线下服务:" + sk.getPriceperhour()
                        + "元/次");
            }
        } else {
            holder.txt_name.setText("");
            holder.txt_money.setText("");
        }
        // The head image is only requested when Utils.isNull does not flag the path; otherwise
        // the default head is shown. No display options are passed.
        if (!Utils.isNull(genius.getHeadimg())) {
            ImageLoader.getInstance().displayImage(
                    HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="
                            + genius.getHeadimg(),
                    holder.img_photo);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.img_photo);
            holder.img_photo.setImageResource(R.drawable.ic_head);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img_photo;
        TextView txt_name, txt_content, text_distance, txt_nickname,
                txt_money, text_okskill;
    }
}
