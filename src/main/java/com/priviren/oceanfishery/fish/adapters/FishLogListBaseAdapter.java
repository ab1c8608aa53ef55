/*
 * Gives ListView adapters a generic base in which a subclass supplies one row layout and fills
 * each row through bindView. getView asks ViewHolder.bind for a holder. That holder either
 * inflates a new row and stores itself as the row's tag, or is taken back from a recycled row's
 * tag. bindView then sets the row's views through the holder's chainable helpers.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 捕捞日志列表适配器基类
 */
public abstract class FishLogListBaseAdapter<T> extends BaseAdapter {

    public static class ViewHolder {

        /**
         * Caches views by id for this holder's row, so each findViewById runs once per row even
         * across rebinds.
         */
        private SparseArray<View> mViews = new SparseArray<>();
        private View itemView;
        private int position;
        private Context mContext;
        private int layoutResId;

        public ViewHolder(Context context, ViewGroup parent, int layoutRes) {
            mViews = new SparseArray<>();
            mContext = context;
            layoutResId = layoutRes;
            itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            itemView.setTag(this);
        }

        public static ViewHolder bind(Context context, final int position, View convertView, ViewGroup parent, int layoutId) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder(context, parent, layoutId);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Reused holders are found only through the tag set by the constructor, so
                // convertView must be a row this class inflated.
                holder.itemView = convertView;
            }
            holder.position = position;
            return holder;
        }

        public View getItemView() {
            return itemView;
        }

        public <T extends View> T getView(int id) {
            View view = mViews.get(id);
            if (null == view) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            // The cast is unchecked, so a view of another type fails with a ClassCastException
            // where the caller assigns the result, and an id absent from the layout gives null.
            return (T) view;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }

            return this;
        }

        public ViewHolder setImg(int viewId, int resID) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resID);
            } else {
                // Views other than ImageView get the resource as their background instead.
                view.setBackgroundResource(resID);
            }

            return this;
        }

        public ViewHolder setVisibility(int viewId, int visibility) {
            View view = getView(viewId);
            view.setVisibility(visibility);

            return this;
        }
    }

    private List<T> list;
    private int layoutResourceId;

    public FishLogListBaseAdapter(List<T> lists, int layoutResourceId) {
        this.list = lists;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view, but getItem still expects a non-null list.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.bind(parent.getContext(), position, convertView, parent, layoutResourceId);
        // bindView gets the item, the total count and its position, and sets the row through the
        // holder.
        bindView(holder, getItem(position), getCount(), position);

        return holder.getItemView();
    }

    public abstract void bindView(ViewHolder holder, T data, int count, int position);
}
