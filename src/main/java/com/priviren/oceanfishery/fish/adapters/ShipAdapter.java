/*
 * Shows followed ships as rounded list rows whose look encodes both the row's place in the list
 * and whether the ship reported within the last day. getItemViewType reads the ship's TIME and the
 * row's place (only, first, last or middle) and maps them to one of eight type codes. getView uses
 * that code, only when inflating a fresh row, to pick the background shape, text colour and ship
 * icon. Because ListView hands back only recycled views of the same type, the styling set at
 * inflation stays valid and only the ship name is rebound per call.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.Ship;

import java.util.Date;
import java.util.List;

public class ShipAdapter extends BaseAdapter {

    /**
     * Codes 0 to 3 are online styles and 4 to 7 offline ones; every value must stay below
     * getViewTypeCount(), which returns 8.
     */
    public static int SHIP_ONLINE_RADIUS_BOTTOM = 1;
    public static int SHIP_ONLINE_RADIUS_BOTH = 2;
    public static int SHIP_ONLINE_RADIUS_NONE = 3;
    public static int SHIP_ONLINE_RADIUS_TOP = 0;
    public static int SHIP_OFFLINE_RADIUS_TOP = 4;
    public static int SHIP_OFFLINE_RADIUS_BOTTOM = 5;
    public static int SHIP_OFFLINE_RADIUS_BOTH = 6;
    public static int SHIP_OFFLINE_RADIUS_NONE = 7;
    private Context context = null;
    private List<Ship> Shiplist;
    public ShipAdapter(Context context, List<Ship> list) {
        this.context = context;
        this.Shiplist = list;
    }
    @Override
    public int getCount() {
        return Shiplist.size();
    }
    @Override
    public Object getItem(int position) {
        return Shiplist.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Ship ship = this.Shiplist.get(position);
        ViewHolder viewHolder = null;

        try {
            // Styling is applied only on first inflation; a recycled convertView already carries
            // the drawable, colour and icon for this same type.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.shipname_item, null);
                viewHolder.wholeItem = convertView.findViewById(R.id.ll_followList_item);
                viewHolder.shipname = convertView.findViewById(R.id.tv_followList_item_name);
                viewHolder.shipPic = convertView.findViewById(R.id.iv_followList_item_pic);
                //判断每一项独有的布局背景
                if (type == SHIP_ONLINE_RADIUS_TOP) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_top_radius_online));
                } else if (type == SHIP_ONLINE_RADIUS_BOTTOM) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_bottom_radius_online));
                } else if (type == SHIP_ONLINE_RADIUS_BOTH) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_radius_online));
                } else if (type == SHIP_ONLINE_RADIUS_NONE) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_noradius_online));
                } else if (type == SHIP_OFFLINE_RADIUS_TOP) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_top_radius_offline));
                } else if (type == SHIP_OFFLINE_RADIUS_BOTTOM) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_bottom_radius_offline));
                } else if (type == SHIP_OFFLINE_RADIUS_BOTH) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_radius_offline));
                } else if (type == SHIP_OFFLINE_RADIUS_NONE) {
                    viewHolder.wholeItem.setBackground(context.getDrawable(R.drawable.shape_noradius_offline));
                }
                // The four online codes get the online text colour and icon; every other code
                // falls to the offline look.
                if (type == SHIP_ONLINE_RADIUS_TOP || type == SHIP_ONLINE_RADIUS_BOTTOM || type == SHIP_ONLINE_RADIUS_BOTH || type == SHIP_ONLINE_RADIUS_NONE) {
                    viewHolder.shipname.setTextColor(context.getResources().getColor(R.color.shiponlinetext));
                    viewHolder.shipPic.setImageResource(R.drawable.yuchuan_online);
                } else {
                    viewHolder.shipname.setTextColor(context.getResources().getColor(R.color.shipofflinetext));
                    viewHolder.shipPic.setImageResource(R.drawable.yuchuan_offline);
                }
                // Associate the ViewHolder with the View
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The name is the only per-ship content, so it is set on every call, whether the row is
        // new or recycled.
        viewHolder.shipname.setText(ship.getSHIPNAME());
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Ship ship = this.Shiplist.get(position); //当前项数据源
        Date date = new Date(); //获得当前时间
        boolean isSameDay = false;

        // A missing TIME leaves the ship marked offline.
        Long shipTime = ship.getTIME(); //获得每条项的时间
        if ((shipTime == null) || ship.getTIME().toString().equalsIgnoreCase("")) {
            isSameDay = false;
        } else {
            // A ship counts as online when its TIME is at most 24 whole hours old; integer
            // division truncates, so a gap of 24 h 59 min gives hour 24 and still counts, while 25
            // h gives offline. A TIME later than now gives a negative gap and also counts as
            // online.
            long diff = date.getTime() - ship.getTIME();//（两个日期的毫秒数的差值）
            long hour = diff / (1000 * 3600); // 换算成小时
            if (hour <= 24) {
                isSameDay = true;
            } else {
                isSameDay = false;
            }
        }

        /**
         * 当数据源的项有且仅有一项的时候
         */
        if (Shiplist.size() == 1) {  // 只有一项的时候
            // A single row is both first and last, so it gets rounding at both ends; this check
            // must come before the position checks or a lone row would get only top rounding.
            if (isSameDay) {
                return SHIP_ONLINE_RADIUS_BOTH;
            } else {
                return SHIP_OFFLINE_RADIUS_BOTH;
            }
        }
        // 第一项
        if (position == 0) {
            if (isSameDay) {
                return SHIP_ONLINE_RADIUS_TOP;
            } else {
                return SHIP_OFFLINE_RADIUS_TOP;
            }
        } else if (position == Shiplist.size() - 1) {
            if (isSameDay) {
                return SHIP_ONLINE_RADIUS_BOTTOM;
            } else {
                return SHIP_OFFLINE_RADIUS_BOTTOM;
            }
        } else {
            if (isSameDay) {
                return SHIP_ONLINE_RADIUS_NONE;
            } else {
                return SHIP_OFFLINE_RADIUS_NONE;
            }
        }
    }

    @Override
    public int getViewTypeCount() {

        // Eight matches the eight distinct codes above; ListView keeps a recycle pool per type,
        // sized by this count.
        return 8;
    }

    public class ViewHolder {

        LinearLayout wholeItem = null;
        TextView shipname = null;
        ImageView shipPic = null;
    }
}
