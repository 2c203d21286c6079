package com.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sdk.R;
import com.sdk.view.FloatBean;

import java.util.List;
import java.util.Map;

/**
 * Cells of the float menu: the entry's icon, looked up by entry name, and a red dot while the
 * entry is lit.
 */
public class MySdkGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<FloatBean.Info> list;
    private Map<String, Bitmap> icons;

    /**
     * isbind is not shown by the cells; the unread state is read from each entry's light.
     */
    public MySdkGridAdapter(Context context, List<FloatBean.Info> list, String isbind, Map<String, Bitmap> icons) {
        this.mContext = context;
        this.list = list;
        this.icons = icons;
    }

    public void setData(FloatBean bean) {
        this.list = bean.getList();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public FloatBean.Info getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sdk_grid, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.item_icon);
            holder.red = convertView.findViewById(R.id.item_red);
            holder.defaultIcon = holder.icon.getDrawable();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FloatBean.Info info = list.get(position);
        // Without a downloaded icon the layout's own picture stays, also on a recycled cell.
        Bitmap bitmap = icons == null ? null : icons.get(info.getName());
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageDrawable(holder.defaultIcon);
        }
        holder.red.setVisibility("1".equals(info.getLight()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        ImageView red;
        Drawable defaultIcon;
    }
}
