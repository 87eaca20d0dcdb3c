/*
 * Lists SearchContract entries as SelectRecipientView rows and serves as the Filterable source for
 * a recipient search. Each row is given the shared selected-contract list and group list, plus one
 * head-image callback that redraws the whole list when an image arrives. Filtering runs a database
 * search for the current user id, taking at most maxSize matches from offset 0, and separately
 * counts all matches. publishResults then refills the adapter's list in place and sends the full
 * count to the supplied Handler before redrawing.
 */
package com.nd.android.u.uap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.view.widge.SelectRecipientView;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientAdapter extends BaseAdapter implements RefreshBaseAdapter, Filterable {

    /**
     * Caps the rows fetched per search, not the count reported: with 35 matches, 20 rows are shown
     * and the handler receives 35.
     */
    private static final int maxSize = 20;
    private final String TAG = "SelectRecipientAdapter";
    private Context mcontext = null;
    private List<SearchContract> contractList = null;//联系人
    private ArrayList<SearchContract> selectcontractlist;
    private Handler handler;
    private List<GroupRelation> grouplist;
    class Holder {
        ImageView faceimg;
        /* 昵称 */
        TextView nicknametext;
        ImageView cursonimg;
    }

    private ProfileHeadImageCacheCallback callback = new ProfileHeadImageCacheCallback() {
        @Override
        public void refresh(String faceUrl, Bitmap bitmap) {
            SelectRecipientAdapter.this.refresh();
        }
    };

    public SelectRecipientAdapter(Context context, List<SearchContract> list, Handler handler, ArrayList<SearchContract> selectcontractslist,
                                  List<GroupRelation> grouplist)

    {
        this.selectcontractlist = selectcontractslist;
        this.mcontext = context;
        this.handler = handler;
        this.contractList = list;
        this.grouplist = grouplist;
    }


    @Override
    public int getCount() {
        return contractList == null ? 0 : contractList.size();
    }

    @Override
    public Object getItem(int position) {
        return contractList == null ? null : contractList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // Rows share the caller's selected-contract list and group list, so changes the caller
            // makes to those lists are seen by rows on their next bind.
            convertView = new SelectRecipientView(mcontext, callback, selectcontractlist, grouplist);
        }

        SelectRecipientView friendView = (SelectRecipientView) convertView;
        // Any exception while binding, such as a position past the end of a list that has just
        // shrunk, is only printed and the row view is still returned.
        try {
            SearchContract model = contractList.get(position);
            friendView.initComponentValue(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public void refresh() {
        notifyDataSetChanged();
    }


    public void setList(List<SearchContract> list) {
        this.contractList = list;
    }


    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<SearchContract> contractlistemp = (ArrayList<SearchContract>) results.values;
                int totalcount = results.count;
                // The list is cleared and refilled rather than replaced, so the object passed to
                // the constructor or setList is changed and must allow clear and addAll; a null
                // result leaves it empty.
                contractList.clear();
                if (contractlistemp != null) {
                    contractList.addAll(contractlistemp);
                }
                // The total match count is sent as the message's what value before the list
                // redraws, and it can exceed the number of rows now shown.
                handler.sendEmptyMessage(totalcount);
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence s) {
                FilterResults results = new FilterResults();
                ArrayList<SearchContract> resultlist = (ArrayList<SearchContract>) DaoFactory.getInstance().getUserInfoDAO().
                        searchContract(GlobalVariable.getInstance().getUid(), 0, maxSize, s.toString().trim());
                int total = DaoFactory.getInstance().getUserInfoDAO().getsearchContractSize(GlobalVariable.getInstance().getUid(), s.toString().trim());
                results.values = resultlist;
                results.count = total;
                return results;
            }
        };
        return filter;
    }

}
