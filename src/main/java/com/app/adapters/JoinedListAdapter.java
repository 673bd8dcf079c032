/*
 * Turns a list of JoinedListModel rows into list items, each showing one joined user's name and
 * profile bitmap. getCount gives the ListView the number of rows, and getView builds or reuses a
 * row view for a position, caching its two child views in a ViewHolder stored as the view's tag.
 * The adapter reads the list passed to the constructor directly and does not copy it.
 */
package com.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fonts.FontsType;
import com.app.helpers.JoinedListModel;
import com.application.barkingfriends.DatesActivity;
import com.application.barkingfriends.R;

import java.util.ArrayList;

/**
 * One row per user who joined a date: the user's picture and name.
 */
public class JoinedListAdapter extends BaseAdapter {

    private ArrayList<JoinedListModel> data;
    private LayoutInflater inflater;
    public Resources res;

    public JoinedListAdapter(DatesActivity a, ArrayList<JoinedListModel> d, Resources resLocal) {
        data = d;
        res = resLocal;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, boxed, rather than the row's model; the model is reached only
     * through the list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView userName;
        public ImageView userImage;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle, and the typeface is set only
        // here, because a recycled row keeps it.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.joined_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) vi.findViewById(R.id.user_name);
            holder.userImage = (ImageView) vi.findViewById(R.id.profile_image);
            holder.userName.setTypeface(FontsType.getInstance());
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Every row, new or recycled, is refilled from its model, so a reused view never keeps the
        // previous user's name or picture.
        JoinedListModel tempValues = data.get(position);
        holder.userName.setText(tempValues.getUserName());
        holder.userImage.setImageBitmap(tempValues.getProfilePicture());
        return vi;
    }
}
