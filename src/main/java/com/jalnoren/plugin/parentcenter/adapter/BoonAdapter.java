/*
 * Binds the boon list to item_boon rows and opens a dialog when a row is tapped. Items of type "4"
 * open VideoAdDialog with their id, title and URL, and any other type opens WebAdDialog with the
 * title and URL. The list is held by reference, so after the caller changes it, notifyDataChanged
 * or refreshItem must be called for the rows to update.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.dialog.VideoAdDialog;
import com.jalnoren.plugin.parentcenter.dialog.WebAdDialog;

import java.util.List;

/**
 * 福利列表：每项显示标题、日期和“已看”标记；视频项点击后在视频弹窗播放，其他项在网页弹窗打开
 */
public class BoonAdapter extends RecyclerView.Adapter<BoonAdapter.Holder> {

    private final Context context;
    private final List<ActivityBoonBean> list;

    public BoonAdapter(Context context, List<ActivityBoonBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Covers a whole-list change. refreshItem rebinds one row by its position.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_boon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ActivityBoonBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        // Dates "a" and "b" show as "a - b". A null date shows as "null".
        holder.date.setText(bean.getBegin_date() + " - " + bean.getEnd_date());
        // Only a playtype of exactly 1 shows the mark. For any other value the mark is GONE and
        // its space is freed.
        holder.played.setVisibility(bean.getPlaytype() == 1 ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled row opens the item it is bound to
        // now, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("4".equals(bean.getType())) {
                    new VideoAdDialog(context, bean.getId(), bean.getTitle(), bean.getUrl()).show();
                } else {
                    new WebAdDialog(context, bean.getTitle(), bean.getUrl()).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView played;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_boon_title);
            date = (TextView) itemView.findViewById(R.id.tv_boon_date);
            played = (TextView) itemView.findViewById(R.id.tv_boon_played);
        }
    }
}
