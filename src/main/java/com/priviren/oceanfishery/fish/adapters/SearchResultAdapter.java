/*
 * Feeds a list of ships into an AdapterView, one row per ship showing its name and MMSI from the
 * searchlist_item layout. A row is inflated only when no recycled view is offered; its two
 * TextViews are cached in a ViewHolder kept as the view's tag and read back on reuse.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.Ship;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private List<Ship> shipList;
    private Context context = null;

    public SearchResultAdapter(Context context, List<Ship> shipList) {
        this.context = context;
        this.shipList = shipList;
    }

    @Override
    public int getCount() {
        return shipList.size();
    }

    @Override
    public Object getItem(int position) {
        return shipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Ship ship = this.shipList.get(position);

        ViewHolder viewHolder;
        View v;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(this.context).inflate(R.layout.searchlist_item, null);
            viewHolder.tvShipName = v.findViewById(R.id.tv_item_shipName);
            viewHolder.tvShipMMSI = v.findViewById(R.id.tv_item_shipMMSI);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder)v.getTag();
        }

        // Both fields are rebound on every call because a recycled row still shows the previous
        // ship.
        viewHolder.tvShipName.setText(ship.getSHIPNAME());
        viewHolder.tvShipMMSI.setText(ship.getMMSI());
        return v;
    }

    public class ViewHolder {
        TextView tvShipName;
        TextView tvShipMMSI;
    }
}
