/*
 * Feeds chat entries to a list whose rows are reused MessageView instances. Each row is
 * initialised with its entry, the face mode, a time-stamp flag, its position and a shared
 * callback. With showFace 0, getView decides the time stamp by comparing the entry's date with a
 * date carried forward from earlier entries. refresh redraws all rows, and it also runs when a
 * profile image finishes loading.
 */
package com.nd.android.u.chat.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.image.ProfileImageCacheCallback;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.ui.widge.MessageView;
import com.nd.android.u.chat.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements BaseRefreshAdapter {

    private static final String             TAG     = "MessageAdapter";
    private Activity                        context;

    private List<DetailEntity>              list;

    private final SimpleDateFormat          sdf     = new SimpleDateFormat("yyyy-MM-dd");
    private Handler                         handler;
    /**
     * 0 turns on the time-stamp logic in getView; any other value skips it.
     */
    private int                             showFace;
    /**
     * Kept across getView calls, so when showFace is non-zero every row receives the last value
     * that was computed.
     */
    private boolean                         showTimeFlag;

    private int                             module  = 1;

    private ProfileImageCacheCallback       callback=new ProfileImageCacheCallback() {
            
            @Override
            public void refresh(String uriString, Bitmap bitmap) {
                MessageAdapter.this.refresh();
            }
        };
    
  
   

    public MessageAdapter(Activity context, int showFace, int module) {
        this.context = context;
        this.showFace = showFace;
        this.module = module;
    }

    public MessageAdapter(Activity context, int showFace, Handler handler, int module) {
        this.context = context;
        this.showFace = showFace;
        this.handler = handler;
        this.module = module;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position outside 0 to size - 1, rather than
        // throwing.
        return list == null ? null : ((list != null && position < list.size() && position >= 0) ? list.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

  
  

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {

        DetailEntity de = list.get(position);

        if (convertView == null) {
            convertView = new MessageView(context, handler, module);
        }
        Date preDate = null;
        MessageView messagetView = (MessageView) convertView;

        if (showFace == 0) {
            // Reads the previous entry's stored preDate, not its date. For position 0, or when
            // nothing was stored, preDate stays null and the time is shown.
            if (position != 0) {
                DetailEntity preDe = list.get(position - 1);
                if (null != preDe) {
                    preDate = preDe.getPreDate();
                }
            }
            showTimeFlag = showTime(preDate, de.getDate());

            // When the time is hidden, the carried date is saved on this entry so that the next
            // row compares against it too. The same entry is then removed and reinserted at the
            // same index.
            if (!showTimeFlag) {
                de.setPreDate(preDate);
                list.remove(position);
                list.add(position, de);
            }
        }

        // A RuntimeException while filling the row is printed and swallowed, and the row is still
        // returned.
        try {
            messagetView.initDetailEntity(de, showFace, showTimeFlag, position,callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        
        return convertView;
    }

    

    public boolean showTime(Date preDate, Date date) {
        if (preDate == null)
            return true;
        return TimeUtils.comparent(preDate, date);
    }

    /**
     * Creates an empty list on first use so callers can add to the returned list directly.
     */
    public List<DetailEntity> getList() {
        if (null == list) {
            list = new ArrayList<DetailEntity>();
        }
        return list;
    }

    public void setList(List<DetailEntity> list) {
        this.list = list;
    }

    public void setClearList() {

        if (null != list) {
            list.clear();
        }
    }

    public void addData(DetailEntity de) {
        if (null == list) {
            list = new ArrayList<DetailEntity>();
        }
        list.add(de);
    }

    @Override
    public void refresh() {
        
        notifyDataSetChanged();
    }

    public void setShowFace(int showFace) {
        this.showFace = showFace;
    }

  

}
