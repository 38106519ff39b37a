/*
 * Builds the topic tab as a two-column XListView paged from GET_ZHUANTI_LIST. getTap puts Handler1
 * and list_4 at index position in the shared arrays. Every reply to a load request comes back to
 * Handler1, which derives the next page from list_4's size and resets the list view. Refresh
 * empties list_4 and posts -1, which makes Handler1 start a load-more; load-more fetches the next
 * page into list_4.
 */
package com.garmerex.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.adapter.Adapter_lxf_zhuanti;
import com.garmerex.bean.Bean_lxf_zhuanti;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 专题
 */
public class ShopTap_zhuanti {
    Activity activity;
    Context context;
    Handler[] Handlers;
    List[] lists;
    int position;

    /**
     * Backs both the adapter and lists[position]; the next page number is derived only from its
     * size.
     */
    List<Bean_lxf_zhuanti> list_4 = new ArrayList<Bean_lxf_zhuanti>();
    Adapter_lxf_zhuanti<Bean_lxf_zhuanti> adapter_4 = null;
    /**
     * Overwritten on every handler message; the starting 1 matters only for a load made before any
     * message.
     */
    int pageIndex_4 = 1;
    int pageSize_4 = 10;
    public ShopTap_zhuanti(Activity activity, Context context, Handler[] Handlers, List[] lists, int position) {
        this.activity = activity;
        this.context = context;
        this.Handlers = Handlers;
        this.lists = lists;
        this.position = position;
    }

    /**
     * 获得专题标签
     */
    public View getTap() {
        adapter_4 = new Adapter_lxf_zhuanti<Bean_lxf_zhuanti>(context, list_4);
        final XListView listview = new XListView(context);
        // The tab's position is reused as the view id.
        listview.setId(position);
        listview.setSelector(R.drawable.listviewbg_none);
        listview.setColumnNumber(2);

        listview.setAdapter(adapter_4);
        final Handler Handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nowtempListNum = list_4.size();
                // Integer division: 0 topics gives page 1, 10 gives page 2, and a partial 7 gives
                // page 1 again, so the short page is fetched once more.
                pageIndex_4 = nowtempListNum / pageSize_4 + 1;
                switch (msg.what) {
                    // Any message stops both spinners, turns both gestures back on (load-more not
                    // after a page shorter than pageSize_4) and refreshes the adapter.
                    default:
                        listview.stopLoadMore();
                        listview.stopRefresh();
                        listview.setPullRefreshEnable(true);
                        listview.setPullLoadEnable(msg.what != 1 || msg.getData().getInt("count") >= pageSize_4);
                        adapter_4.notifyDataSetChanged();
                        // -1 with an empty list means a refresh just cleared the data, so the
                        // first page is requested through startLoadMore.
                        if (msg.what == -1 && nowtempListNum < 1) {
                            listview.startLoadMore();
                        }
                        break;
                }
            }
        };
        Handlers[position] = Handler1;
        lists[position] = list_4;
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh and load-more each switch the other gesture off first; Handler1 switches
                // both back on once a reply arrives.
                listview.setPullLoadEnable(false);
                if (!listview.ismEnablePullLoad()) {
                    list_4.clear();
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
                params.put("page", pageIndex_4);
                params.put("pagesize", pageSize_4);
                // list_4 and Handler1 are handed to the controller; its reply lands in Handler1,
                // where what == 1 plus a count in the bundle decides whether load-more stays on.
                HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler1, list_4, HTTP_TYPE_QD.GET_ZHUANTI_LIST(), false, params);
            }
        });
        return listview;
    }
}
