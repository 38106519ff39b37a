/*
 * Lets the user pick a nearby place and returns it to the calling activity. Without a keyword, it
 * first obtains the device position through LocationHelp, then asks the Baidu geocoder for points
 * of interest around it. A typed keyword instead queries the Baidu place search within a radius of
 * the same position. Replies are parsed into LocationBean items and merged, without coordinate
 * duplicates, into the shared list behind the adapter. The list view's pull modes and the page
 * index are then updated from that list, and tapping an item or going back finishes with the
 * choice, or null, in the result intent.
 */
package com.brivono.calvirel_location_baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationActivity extends Activity {
    private XListView listview;
    protected LocationHelp locationHelp;
    private Context context = this;
    /**
     * Shared by the adapter, the merge step and item clicks; replies are appended here, and it is
     * cleared only when a new load or refresh starts.
     */
    private List<LocationBean> list = new ArrayList<>();
    private LocationAdapter<LocationBean> adapter_n_a = null;
    /**
     * Page sent as page_num on the next request; it is recomputed from the list size after each
     * reply.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;
    /**
     * A position of 0 in both lng and lat is treated as not yet located, which makes load() start
     * locating instead of requesting.
     */
    protected double lng = 0.0d;
    protected double lat = 0.0d;
    /**
     * Sent only with keyword searches, as the radius around the location parameter.
     */
    final int radius = 5000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toback(null);
            return false;
        }
        return false;
    }

    public void back(View v) {
        toback(null);
    }

    /**
     * Puts the chosen item, or null when leaving without a choice, under the "LocationBean" extra
     * with result code 1, reusing the launching intent when there is one, then finishes.
     */
    private void toback(LocationBean selectPeople) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("LocationBean", selectPeople);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and initView needs the inflated
        // layout for its view lookups.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.mui_locationdialog);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume outside a search starts a non-search load, which locates first while no
        // position is known; a keyword search keeps its results.
        if (this.query == null)
            this.listview.startLoadMore(false);
    }

    private void setXY_(double x, double y) {
        this.lng = x;
        this.lat = y;
    }

    private void startSearch() {
        startSearch(false, null);
    }

    /**
     * Resets the list and page for a new query and stops any running location updates before
     * triggering a load in the given mode; query stays null for the non-search load, which is how
     * onResume tells the modes apart.
     */
    private void startSearch(boolean isSearch, String query) {
        this.query = query;
        changeListView(isSearch, true);
        if (this.locationHelp != null) {
            this.locationHelp.stopLocation();
        }
        this.listview.startLoadMore(isSearch);
    }

    private void showMessage(boolean isSearch, String value, boolean issuccess) {
        System.out.println("issuccess:" + issuccess);
        System.out.println("value:" + value);
        // The next page follows from how many items are held: with pageSize 10, 10 items give page
        // 1 and 23 give page 2; if duplicates were dropped and only 7 kept, the index stays 0 and
        // the same page is requested again.
        int nowtempListNum = this.list.size();
        this.pageIndex = nowtempListNum / this.pageSize;
        // Only failures are toasted; the success text is just logged.
        if (!issuccess) {
            Toast.makeText(this.context, value, Toast.LENGTH_SHORT).show();
        }
        changeListView(isSearch, false);
    }

    private void changeListView(boolean isSearch, boolean isStart) {
        System.out.println("list 0:" + this.list.size());
        if (isStart) {
            // Only a fresh start clears the list and starts again at page 0; a result callback keeps
            // what was loaded.
            this.list.clear();
            this.pageIndex = 0;
        }
        this.listview.stopLoadMore();
        this.listview.stopRefresh();
        // Keyword results page by pulling, while the nearby list from the geocoder comes in one
        // request and offers neither pull mode.
        if (isSearch) {
            this.listview.setPullRefreshEnable(true);
            this.listview.setPullLoadEnable(true);
        } else {
            this.listview.setPullRefreshEnable(false);
            this.listview.setPullLoadEnable(false);
        }
        this.adapter_n_a.notifyDataSetChanged();
        this.listview.stopLoadMore();
        this.listview.stopRefresh();
        System.out.println("list 1:" + this.list.size());
    }

    private void initView() {
        this.listview = (XListView) findViewById(R.id.listview);
        this.listview.setColumnNumber(1);
        this.adapter_n_a = new LocationAdapter<>(this.context, this.list);
        this.listview.setAdapter(this.adapter_n_a);
        this.listview.setXListViewListener2(new XListView.IXListViewListener2() {
            // Mode of the last load-more, initially false; onRefresh reuses it, so a pull refresh
            // repeats the last mode rather than switching.
            boolean isSearch = false;

            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore(boolean isSearch) {
                this.isSearch = isSearch;
                load(false);
            }

            private void load(boolean refresh) {
                // A refresh restarts from page 0 and blocks loading more while it runs, and a
                // load-more blocks refreshing; either is ignored if one of the same kind is
                // already in progress.
                if (refresh) {
                    if (listview.ismPullRefreshing()) {
                        return;
                    }
                    listview.setPullLoadEnable(false);
                    list.clear();
                    pageIndex = 0;
                } else if (listview.ismPullLoading()) {
                    return;
                } else {
                    listview.setPullRefreshEnable(false);
                }
                if (lng != 0.0d || lat != 0.0d) {
                    getList(this.isSearch, lng, lat);
                    return;
                }
                // No position yet: locate first, then search around the result
                LocationListener locationListener = new LocationListener() {
                    @Override
                    public void setXY(double x, double y, String province, String city) {
                        // The position must be stored before startSearch, because the load it
                        // triggers checks lng and lat and would otherwise start locating again.
                        setXY_(x, y);
                        startSearch();
                    }
                };
                // Kept in the field so startSearch and onStop can stop location updates.
                locationHelp = new LocationHelp(context, locationListener);
                locationHelp.startLocation();
            }
        });
        this.listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The first adapter-view position is not a list entry, so entries are read at
                // position - 1.
                if (position >= 1 && list != null && list.size() >= 1) {
                    LocationBean blh = list.get(position - 1);
                    System.out.println("blh:" + blh);
                    toback(blh);
                }
            }
        });
        final EditText search_content = (EditText) findViewById(R.id.search_content);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = search_content.getText().toString();
                // Empty or whitespace-only input is rejected with a toast and starts no search.
                if (content == null || content.trim().length() < 1) {
                    Toast.makeText(context, "请输入", Toast.LENGTH_SHORT).show();
                } else {
                    startSearch(true, content);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.locationHelp != null) {
            this.locationHelp.stopLocation();
        }
    }

    String ak = "YOUR_BAIDU_AK";
    String mcode = "YOUR_MCODE";
    /**
     * Non-null only while a keyword search is active; it is URL-encoded into the q parameter.
     */
    String query = null;
    String url_1 = "http://api.map.baidu.com/place/v2/search";
    String url_2 = "http://api.map.baidu.com/geocoder/v2/";

    /**
     * Builds a GET URL for place search when a keyword is active, or for the geocoder otherwise,
     * and hands it to the AJAX overload.
     */
    public void getList(boolean isSearch, double lon, double lat) {
        String url;
        AQUtility.setDebug(true);
        String queryString = "";
        if (isSearch) {
            url = this.url_1;
        } else {
            url = this.url_2;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The try is needed because URLEncoder.encode declares UnsupportedEncodingException; only
        // the keyword is encoded, and every other value is appended as is.
        try {
            params.put("ak", this.ak);
            params.put("mcode", this.mcode);
            params.put("output", "json");
            params.put("page_size", this.pageSize);
            params.put("page_num", this.pageIndex);
            // Latitude comes first: lat 39.9 and lon 116.4 give location=39.9,116.4.
            params.put("location", lat + "," + lon);
            if (isSearch) {
                params.put("q", URLEncoder.encode(this.query, "UTF-8"));
                params.put("scope", 1);
                params.put("radius", radius);
            } else {
                params.put("pois", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params != null) {
            boolean is_head = true;
            // HashMap iteration order is unspecified, so whichever entry comes first gets "?" and
            // every later one "&".
            for (Map.Entry<String, Object> me : params.entrySet()) {
                String s = is_head ? "?" : "&";
                is_head = false;
                queryString += s + me.getKey() + "=" + me.getValue().toString();
                Log.d("test", "执行参数 post and get is key：  " + me.getKey() + "   vlaue ： " + me.getValue());
            }
            url = url + queryString;
        }
        System.out.println("url:" + url);
        // The parameters are already in the URL, so none are passed separately.
        getList(isSearch, this.context, null, url);
    }

    /**
     * Sends the request through AQuery, and in the callback turns the reply into LocationBean
     * items for either response shape; every path that does not reach the merge ends in the error
     * toast.
     */
    public <T> void getList(final boolean isSearch, Context context, HashMap<String, Object> params, String url) {
        AjaxCallback.setReuseHttpClient(true);
        AjaxCallback<String> callback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                System.out.println("服务器返回了……");
                System.out.println("请求url:" + url);
                System.out.println("请求返回json:" + json);
                if (status.getCode() == 200 && json != null) {
                    try {
                        JSONObject json_object = new JSONObject(json);
                        // Place search replies hold a top-level results array whose items carry
                        // name, address and location.lng/lat.
                        if (isSearch) {
                            if (json_object.has("status") && json_object.getInt("status") == 0 && json_object.has("results")) {
                                JSONArray ja = json_object.getJSONArray("results");
                                if (ja != null) {
                                    int num = ja.length();
                                    List<LocationBean> list_item = new ArrayList<>();
                                    for (int i = 0; i < num; i++) {
                                        JSONObject js = ja.getJSONObject(i);
                                        LocationBean lb = new LocationBean();
                                        lb.setTitle(js.has("name") ? js.getString("name") : "未知名字");
                                        lb.setAddress(js.has("address") ? js.getString("address") : "未知地址");
                                        if (js.has("location")) {
                                            JSONObject point = js.getJSONObject("location");
                                            lb.setLng(point.has("lng") ? point.getDouble("lng") : 0.0d);
                                            lb.setLat(point.has("lat") ? point.getDouble("lat") : 0.0d);
                                            // Distance is measured from the activity's current
                                            // position; for an item without location, no
                                            // coordinates or distance are set.
                                            lb.setDistance(LocationDistance.GetDistance(lng, lat, lb.getLng(), lb.getLat()));
                                        }
                                        list_item.add(lb);
                                    }
                                    // The merge appends only coordinates not already listed, so a
                                    // page that adds nothing shows the no-more toast instead.
                                    if (moveData_people(list, list_item)) {
                                        showMessage(isSearch, "位置取得", true);
                                        return;
                                    } else {
                                        showMessage(isSearch, "没有更多其它选项", false);
                                        return;
                                    }
                                }
                            }
                        } else if (json_object.has("status") && json_object.getInt("status") == 0 && json_object.has("result")) {
                            JSONObject result = json_object.getJSONObject("result");
                            if (result.has("pois")) {
                                JSONArray ja = result.getJSONArray("pois");
                                if (ja != null) {
                                    int num = ja.length();
                                    List<LocationBean> list_item = new ArrayList<>();
                                    for (int i = 0; i < num; i++) {
                                        JSONObject js = ja.getJSONObject(i);
                                        LocationBean lb = new LocationBean();
                                        lb.setTitle(js.has("name") ? js.getString("name") : "未知名字");
                                        lb.setAddress(js.has("addr") ? js.getString("addr") : "未知地址");
                                        if (js.has("point")) {
                                            JSONObject point = js.getJSONObject("point");
                                            lb.setLng(point.has("x") ? point.getDouble("x") : 0.0d);
                                            lb.setLat(point.has("y") ? point.getDouble("y") : 0.0d);
                                            double d = LocationDistance.GetDistance(lng, lat, lb.getLng(), lb.getLat());
                                            System.out.println("location x:" + lng);
                                            System.out.println("location y:" + lat);
                                            System.out.println("location lb.getLng():" + lb.getLng());
                                            System.out.println("location lb.getLat():" + lb.getLat());
                                            System.out.println("location d:" + d);
                                            lb.setDistance(d);
                                        }
                                        list_item.add(lb);
                                    }
                                    if (moveData_people(list, list_item)) {
                                        showMessage(isSearch, "位置取得", true);
                                        return;
                                    } else {
                                        showMessage(isSearch, "没有更多其它选项", false);
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a non-200 status, an empty body, a nonzero status field, a missing
                // array or a parse exception.
                showMessage(isSearch, "位置错误", false);
            }
        };
        boolean isRefresh = true;
        // 1,296,000,000 ms is 15 days (1,296,000 s divided by 86,400).
        long cacheTime = 1296000000L;
        boolean isFileCache = true;
        callback.encoding("utf8");
        // This is a static setting, so it affects every AQuery request, not just this one.
        AjaxCallback.setNetworkLimit(1);
        callback.memCache(true);
        // refresh(true) makes AQuery fetch from the network instead of returning a cached reply,
        // while memCache and fileCache still store the result.
        callback.refresh(isRefresh);
        callback.fileCache(isFileCache);
        callback.expire(cacheTime);
        callback.url(url);
        // The String type hands the raw body to the callback for JSONObject parsing.
        callback.type(String.class);
        callback.params(params);
        AQuery aq = new AQuery(context);
        aq.ajax(callback);
        System.out.println("向服务器请求去了……");
    }

    // Drops new entries whose coordinates are already listed, appends the rest
    private static boolean moveData_people(List<LocationBean> listOld, List<LocationBean> listNew) {
        // Each listed item removes at most the first new item with exactly equal lng and lat (==
        // on doubles), so listNew is modified; e.g. old (116.4, 39.9) against new [A(116.4, 39.9),
        // B(116.5, 39.9)] drops A and appends B.
        System.out.println("验证之前   listOld:" + listOld.size());
        System.out.println("验证之前   listNew:" + listNew.size());
        for (int i = 0; i < listOld.size(); i++) {
            for (int j = 0; j < listNew.size(); j++) {
                if (listOld.get(i).getLng() == listNew.get(j).getLng() && listOld.get(i).getLat() == listNew.get(j).getLat()) {
                    listNew.remove(j);
                    break;
                }
            }
        }
        // Counted after removal, so the result is true only if at least one item is appended.
        int count = listNew.size();
        for (LocationBean gs : listNew) {
            listOld.add(gs);
        }
        System.out.println("验证之后   listOld:" + listOld.size());
        System.out.println("验证之后  listNew:" + listNew.size());
        return count > 0;
    }
}
