/*
 * Lists catch-log entries per fish type, each row showing the type name, total count, weight and
 * abandoned count from the tunadetail_item layout. One row layout is used, with its four TextViews
 * cached in a ViewHolder kept as the view's tag, so a recycled row only needs its text rebound.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.TunaDetailListLog;

import java.util.List;

public class TunaDetailLogAdapter extends BaseAdapter {
    private Context context = null;
    private List<TunaDetailListLog> tunaDetailListLogList;

    public TunaDetailLogAdapter(Context context, List<TunaDetailListLog> list) {
        this.context = context;
        this.tunaDetailListLogList = list;
    }

    @Override
    public int getCount() {
        return tunaDetailListLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return tunaDetailListLogList.get(position);
    }

    @Override
    public long getItemId(int p) {
        // The position serves as the item id, so ids only hold while the list order is unchanged.
        return p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TunaDetailListLog tunaDetailListLog = this.tunaDetailListLogList.get(position);
        ViewHolder viewHolder = null;

        try {
            // Only a new row is inflated and searched for its TextViews; a recycled one reuses the
            // holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.tunadetail_item, null);
                viewHolder.name = convertView.findViewById(R.id.tv_tunadetailfishtypename);
                viewHolder.num = convertView.findViewById(R.id.tv_tunadetailtotalnum);
                viewHolder.weight = convertView.findViewById(R.id.tv_tunadetailweight);
                viewHolder.abandonnum = convertView.findViewById(R.id.tv_tunadetailabandon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.name.setText(tunaDetailListLog.getFISHTYPENAME());
        // Numbers go through String.valueOf because TextView.setText(int) would treat an int as a
        // string resource id.
        viewHolder.num.setText(String.valueOf(tunaDetailListLog.getTOTALNUMBER()));
        viewHolder.weight.setText(String.valueOf(tunaDetailListLog.getWEIGHT()));
        viewHolder.abandonnum.setText(String.valueOf(tunaDetailListLog.getABANDONED()));
        return convertView;
    }

    public class ViewHolder {
        TextView name = null;
        TextView num = null;
        TextView weight = null;
        TextView abandonnum = null;
    }
}
