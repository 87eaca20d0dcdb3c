/*
 * Supplies a list view with one AddFriendView row per User in the held list, reusing recycled rows
 * and refilling each with the user at its position. Every row it builds shares one head-image
 * callback, which calls refresh and so notifyDataSetChanged, so visible rows are rebound once an
 * image arrives. setList only swaps the reference, so callers call refresh afterwards.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.view.widge.AddFriendView;

import java.util.List;
import java.util.Map;

public class SearchUserAdapter extends BaseAdapter implements RefreshBaseAdapter {
    class Holder {
        ImageView heardimg;
        /* 昵称 */
        TextView nicknametext;
        /* 签名 */
        TextView signtext;
        ImageButton addbtn;
    }

    private Context context = null;
    private List<User> list = null;//联系人
    /**
     * Applied to the row on every bind, so a change made through setDiaplay reaches each row only
     * when it is next rebound.
     */
    private boolean display = true;
    private boolean iset = true;//是否显示点击事件
    private final String TAG = "SearchUserAdapter";

    public SearchUserAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
    }

    public SearchUserAdapter(Context context, List<User> ulist, Map<String, String> mapKeyandValue) {
        this.context = context;
        this.list = ulist;
    }

    /**
     * The faceUrl and bitmap are ignored; the whole list is redrawn instead of the single row.
     */
    private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
        @Override
        public void refresh(String faceUrl, Bitmap bitmap) {
            SearchUserAdapter.this.refresh();
        }
    };


    public ProfileHeadImageCacheCallback getCallback() {
        return callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User model = (User) getItem(position);

        // A row is built only when no recycled view is offered; a recycled view is cast to
        // AddFriendView because this adapter builds no other row type.
        if (convertView == null) {
            convertView = new AddFriendView(context, callback);
        }
        ((AddFriendView) convertView).setDisplay(display);
        ((AddFriendView) convertView).initComponentValue(model);
        return convertView;
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }


    public void setDiaplay(boolean display) {
        this.display = display;
    }

    public void setOnClickListener(boolean iset) {
        this.iset = iset;
    }


}
