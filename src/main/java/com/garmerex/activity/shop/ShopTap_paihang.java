/*
 * Builds the ranking tab as a one-column XListView paged from GET_TOP_LIST. getTap puts Handler1
 * and list_2 at index position in the shared arrays. Every load result comes back to Handler1,
 * which works out the next page from list_2's size and resets the list view. Pull-to-refresh
 * clears list_2 and sends -1, which makes Handler1 call startLoadMore on the now empty list;
 * load-more requests the next page into list_2.
 */
package com.garmerex.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 排行
 */
public class ShopTap_paihang {
    Activity activity;
    Context context;
    Handler[] Handlers;
    List[] lists;
    int position;
    /**
     * Shared with lists[position] and the adapter; its size alone decides the next page number.
     */
    List<Bean_lxf_mybook> list_2 = new ArrayList<Bean_lxf_mybook>();
    Adapter_lxf_mybook<Bean_lxf_mybook> adapter_2 = null;
    /**
     * Recomputed on every handler message; the initial 1 applies only if a load runs before any
     * message has arrived.
     */
    int pageIndex_2 = 1;
    int pageSize_2 = 10;

    public ShopTap_paihang(Activity activity, Context context, Handler[] Handlers, List[] lists, int position) {
        this.activity = activity;
        this.context = context;
        this.Handlers = Handlers;
        this.lists = lists;
        this.position = position;
    }

    /**
     * 获得排行标签
     */
    public View getTap() {
        adapter_2 = new Adapter_lxf_mybook<Bean_lxf_mybook>(context, list_2);
        final XListView listview = new XListView(context);
        // The tab's position doubles as this view's id.
        listview.setId(position);
        listview.setSelector(R.drawable.listviewbg_none);
        listview.setColumnNumber(1);
        listview.setAdapter(adapter_2);
        final Handler Handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nowtempListNum = list_2.size();
                // Integer division: 0 items gives page 1, 20 gives page 3, and a partial 15 gives
                // page 2 again, so the short page is requested once more.
                pageIndex_2 = nowtempListNum / pageSize_2 + 1;
                switch (msg.what) {
                    // Every message, success or failure, ends both spinners, re-enables both
                    // gestures (load-more not after a page shorter than pageSize_2) and redraws.
                    default:
                        listview.stopLoadMore();
                        listview.stopRefresh();
                        listview.setPullRefreshEnable(true);
                        listview.setPullLoadEnable(msg.what != 1 || msg.getData().getInt("count") >= pageSize_2);
                        adapter_2.notifyDataSetChanged();
                        // A -1 arriving while the list is empty is the refresh signal, and it
                        // fetches the first page through startLoadMore.
                        if (msg.what == -1 && nowtempListNum < 1) {
                            listview.startLoadMore();
                        }
                        break;
                }
            }
        };
        Handlers[position] = Handler1;
        lists[position] = list_2;
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Each gesture turns the other off before acting; Handler1 turns both back on when
                // a result arrives.
                listview.setPullLoadEnable(false);
                if (!listview.ismEnablePullLoad()) {
                    list_2.clear();
                    Handler1.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onLoadMore() {
                listview.setPullRefreshEnable(false);
                if (!listview.ismEnablePullRefresh()) {
                    load();
                }
            }

            private void load() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("page", pageIndex_2);
                params.put("pagesize", pageSize_2);
                // list_2 and Handler1 go to the controller; its reply reaches Handler1, where what
                // == 1 with a count in the data bundle marks a finished page.
                HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler1, list_2, HTTP_TYPE_QD.GET_TOP_LIST(), false, params);
            }
        });
        return listview;
    }
}
