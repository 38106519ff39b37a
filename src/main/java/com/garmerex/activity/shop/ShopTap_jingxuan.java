/*
 * Builds the featured shop tab: an inflated page whose sections are filled from a single
 * home-content request. getTap puts a handler and list_1 into the shared Handlers and lists arrays
 * at index position. A later message with what == -1 on that handler clears list_1 and calls
 * loadOne. loadOne hands list_1 to LoadLayout, and its callback passes the first loaded bean to
 * loadOneData, which sets four section headers and fills the book and tag rows through
 * AssemblyActionViewLayout. Header and tag clicks end in toSortActivity, which opens
 * BooksListActivity with either a url or a tag and id.
 */
package com.garmerex.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.HTTP_TYPE;
import com.garmerex.AdapterBean.Adapter_lxf_mybook_Bean;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_shopindex;
import com.garmerex.bean.Bean_lxf_sort_child;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.tool.AssemblyActionViewLayout;
import com.garmerex.tool.LoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选 编辑推荐
 */
public class ShopTap_jingxuan {
    Activity activity;
    Context context;
    /**
     * Shared with the caller: getTap writes this tab's handler at index position, so the array
     * needs more than position slots or getTap throws.
     */
    Handler[] Handlers;
    /**
     * Same index rule as Handlers; slot position receives list_1, so whoever holds the array sees
     * the loaded data.
     */
    List[] lists;
    int position;
    /**
     * Filled by LoadLayout in loadOne; only its first element is ever read, and it is cleared
     * before every reload.
     */
    List<Bean_lxf_shopindex> list_1 = new ArrayList<Bean_lxf_shopindex>();
    /**
     * Only stores its arguments; nothing is inflated, registered or loaded until getTap runs.
     */
    public ShopTap_jingxuan(Activity activity, Context context, Handler[] Handlers, List[] lists,int position) {
        this.activity=activity;
        this.context=context;
        this.Handlers=Handlers;
        this.lists=lists;
        this.position=position;
    }

    /**
     * 获得精选标签
     */
    public View getTap() {
        // Inflated without a parent, so the caller must attach the returned view itself.
        View page_layout = LayoutInflater.from(context).inflate(R.layout.page_layout_shop_tap1, null);
        final FrameLayout layout_one = (FrameLayout) page_layout.findViewById(R.id.layout_one);
        // Created with no Looper argument, so it runs on the thread that called getTap; only what
        // == -1 is acted on and any other message is ignored.
        Handler Handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    // Clearing first keeps a reload from reading the previous response's bean at
                    // index 0.
                    list_1.clear();
                    loadOne(layout_one);
                }
            }
        };
        // Registration is the only way loading starts: nothing in this class sends -1, so the
        // holder of Handlers has to.
        Handlers[position] = Handler1;
        lists[position] = list_1;
        return page_layout;
    }

    /**
     * 加载精选首页数据
     */
    private void loadOne(final FrameLayout layout_one) {

        // Left empty; the home-content request is sent without parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        LoadLayout.LoadLayoutForDataListen loadLayoutForDataListen = new LoadLayout.LoadLayoutForDataListen() {
            @Override
            public <T> void getData(Message msg) {
                System.out.println("one state:" + msg.arg1);
                // A positive arg1 together with a non-empty list_1 counts as a usable result; if
                // either fails, null is passed and loadOneData leaves the page unfilled.
                if (msg.arg1 > 0 && list_1.size() > 0) {
                    System.out.println("one list:" + list_1.size());
                    // Only the first bean is used; any further entries in list_1 are ignored.
                    Bean_lxf_shopindex bean = list_1.get(0);
                    System.out.println("Bean_lxf_topic:" + bean.toString());
                    loadOneData(layout_one, bean);
                } else {
                    loadOneData(layout_one, null);
                }
            }
        };
        // list_1 is the list LoadLayout fills and layout_one the view it works on; the outcome
        // comes back through loadLayoutForDataListen.getData.
        new LoadLayout().loadLayoutForData(new HTTP_JSON_QD(), true, activity, context, list_1, HTTP_TYPE_QD.GET_SHOWINDEX_CONTENT(), true, params, layout_one, loadLayoutForDataListen);
    }

    /**
     * Does nothing for a null bean. Otherwise the four headers are wired before the rows are
     * filled: tuijian and jingdian use loadDataToBook, nansheng and nvsheng use
     * loadDataToBookFroBG, and each of the last two also gets a tag row, the boy tags on the yang
     * background and the girl tags on the yin one.
     */
    private void loadOneData(View view, Bean_lxf_shopindex bean) {
        if (bean != null) {
            loadHeadAction(view.findViewById(R.id.tap_tuijian), R.drawable.iconbook, R.string.value_tuijian, HTTP_TYPE_QD.GET_TUIJIAN_LIST());
            loadHeadAction(view.findViewById(R.id.tap_jingdian), R.drawable.iconbook, R.string.value_jingdian, HTTP_TYPE_QD.GET_JINGDIAN_LIST());
            loadHeadAction(view.findViewById(R.id.tap_nansheng), R.drawable.iconbook, R.string.value_nansheng, HTTP_TYPE_QD.GET_NANSHENG_LIST());
            loadHeadAction(view.findViewById(R.id.tap_nvsheng), R.drawable.iconbook, R.string.value_nvsheng, HTTP_TYPE_QD.GET_NVSHENG_LIST());
            loadDataToBook((LinearLayout) view.findViewById(R.id.tap_tuijian_layout), bean.getSpecialList());
            loadDataToBook((LinearLayout) view.findViewById(R.id.tap_jingdian_layout), bean.getJingdianList());
            loadDataToBookFroBG((LinearLayout) view.findViewById(R.id.tap_nansheng_layout), bean.getBoyList());
            loadDataToBookFroBG((LinearLayout) view.findViewById(R.id.tap_nvsheng_layout), bean.getGirlList());
            loadDataToTag((LinearLayout) view.findViewById(R.id.tap_nansheng_tag_layout), bean.getTagboyList(), R.drawable.tool_radius_activity_item7_yang);
            loadDataToTag((LinearLayout) view.findViewById(R.id.tap_nvsheng_tag_layout), bean.getTaggirlList(), R.drawable.tool_radius_activity_item7_yin);
        }
    }

    /**
     * Skips a missing header view; a present one must contain head_title and head_image. title is
     * resolved once from valueId and captured, so a click opens the list with the same text the
     * header shows, while the list itself is chosen only by HTTP_TYPE.getUrl().
     */
    private void loadHeadAction(View view, int leftResId, int valueId, final HTTP_TYPE HTTP_TYPE) {
        if (view != null) {
            final String title = context.getResources().getString(valueId);
            TextView head_title = (TextView) view.findViewById(R.id.head_title);
            ImageView head_image = (ImageView) view.findViewById(R.id.head_image);
            head_title.setText(title);
            head_image.setImageResource(leftResId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSortActivity(HTTP_TYPE.getUrl(), title);
                }

            });
        }
    }

    /**
     * 跳转到分类列表页面
     *
     * @param tag   tag
     * @param id    id
     * @param title title
     */
    private void toSortActivity(String tag, int id, String title) {
        // Tag-based entry: url is passed as null so the four-argument form takes its tag branch.
        toSortActivity(null, title, tag, id);
    }

    /**
     * 跳转到分类列表页面
     *
     * @param url   url
     * @param title title
     */
    private void toSortActivity(String url, String title) {
        // Url-based entry: tag is null and id is 0, and the four-argument form ignores both once
        // url is set.
        toSortActivity(url, title, null, 0);
    }


    /**
     * 跳转到分类列表页面
     *
     * @param url   url
     * @param title title
     * @param tag   tag
     * @param id    id
     */
    private void toSortActivity(String url, String title, String tag, int id) {
        // url takes precedence over tag: with a url only url and title are sent; with only a tag,
        // id, tag and title are sent; with neither, it returns before starting anything. Example:
        // a tag titled t with id 7 from loadDataToTag gives extras id 7, tag t, title t.
        Intent intent = new Intent();
        intent.setClass(context, BooksListActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
            intent.putExtra("title", title);
        } else if (url == null && tag != null) {
            intent.putExtra("id", id);
            intent.putExtra("tag", tag);
            intent.putExtra("title", title);
        } else {
            return;
        }
        BaseActivity.startActivity(null, intent, context, 2);
    }

    /**
     * Skips a null or empty list. For each position getView receives, it inflates one main-left
     * item, adds it to the given parent row and binds the book there with
     * Adapter_lxf_mybook.initData; a null book adds no view at its position.
     */
    private void loadDataToBook(LinearLayout view_layout, final List<Bean_lxf_mybook> list) {
        if (list != null && list.size() > 0) {
            AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
            AssemblyActionViewLayout.ViewListen viewListen = new AssemblyActionViewLayout.ViewListen() {
                @Override
                public void getView(LinearLayout parent, final int position) {
                    final Bean_lxf_mybook blt = list.get(position);
                    if (blt != null) {
                        View view_head = LayoutInflater.from(context).inflate(R.layout.page_layout_main_left_item, null);
                        parent.addView(view_head);
                        // Full width, wrapped height and weight 1, so items in one row share its
                        // width equally.
                        view_head.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        Adapter_lxf_mybook.initData(context, view_head, new Adapter_lxf_mybook_Bean(), blt, position);
                    }
                }
            };
            aavl.setViewListen(viewListen);
            aavl.setMarleft(0);
            aavl.setSpacingBottom(0);
            aavl.setSpacingTop(0);
            aavl.setSign(false);
            aavl.setRelativeRatio(-2);
            // One empty string per book, so views has the same size as list; each cell's content
            // comes from list.get(position) in getView, not from these strings.
            List<String> views = new ArrayList<>();
            for (Bean_lxf_mybook bean_lxf_mybook : list) {
                views.add("");
            }
            aavl.init(context, view_layout, views, 1);
        }

    }

    /**
     * Same flow as loadDataToBook, but each cell uses the shop tap1 item layout, fills the row's
     * height as well as its width, and is bound through the initData overload that takes two extra
     * false flags.
     */
    private void loadDataToBookFroBG(LinearLayout view_layout, final List<Bean_lxf_mybook> list) {
        if (list != null && list.size() > 0) {
            final AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
            AssemblyActionViewLayout.ViewListen viewListen = new AssemblyActionViewLayout.ViewListen() {
                @Override
                public void getView(LinearLayout parent, final int position) {
                    final Bean_lxf_mybook blt = list.get(position);
                    if (blt != null) {
                        View view_head = LayoutInflater.from(context).inflate(R.layout.page_layout_shop_tap1_item, null);
                        parent.addView(view_head);
                        view_head.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        Adapter_lxf_mybook.initData(context, view_head, new Adapter_lxf_mybook_Bean(), blt, position, false, false);
                    }
                }
            };
            aavl.setViewListen(viewListen);
            aavl.setMarleft(0);
            aavl.setSpacingBottom(0);
            aavl.setSpacingTop(0);
            aavl.setSign(false);
            aavl.setRelativeRatio(1.6f);
            List<String> views = new ArrayList<>();
            for (Bean_lxf_mybook bean_lxf_mybook : list) {
                views.add("");
            }
            aavl.init(context, view_layout, views, 3);
        }

    }

    /**
     * Skips a null or empty list. Each tag becomes a text cell on background resid, and
     * leftandright is applied as both the left margin and the bottom spacing of the layout.
     */
    private void loadDataToTag(LinearLayout view_layout, final List<Bean_lxf_sort_child> list, final int resid) {
        if (list != null && list.size() > 0) {
            // getDimension returns pixels as a float and the cast truncates; for example 15dp at
            // density 1.5 is 22.5 and becomes 22.
            final int leftandright = (int) context.getResources().getDimension(R.dimen.dp15);
            AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
            AssemblyActionViewLayout.ViewListen viewListen = new AssemblyActionViewLayout.ViewListen() {
                @Override
                public void getView(LinearLayout parent, int position) {
                    final Bean_lxf_sort_child blt = list.get(position);
                    if (blt != null) {
                        View view_head = LayoutInflater.from(context).inflate(R.layout.page_layout_shop_tap1_item_tag, null);
                        parent.addView(view_head);
                        // Cells share the row width by weight 1, like the book rows.
                        view_head.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        TextView title = (TextView) view_head.findViewById(R.id.title);
                        title.setText(blt.getTitle());
                        title.setBackgroundResource(resid);
                        view_head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag's title doubles as the tag extra, so the list page
                                // receives the same string under tag and title, plus the tag's id.
                                toSortActivity(blt.getTitle(), blt.getId(), blt.getTitle());
                            }
                        });
                    }
                }
            };
            aavl.setViewListen(viewListen);
            aavl.setMarleft(leftandright);
            aavl.setSpacingBottom(leftandright);
            aavl.setSpacingTop(0);
            aavl.setSign(false);
            aavl.setRelativeRatio(-2);
            List<String> views = new ArrayList<>();
            for (Bean_lxf_sort_child bean_lxf_sort_child : list) {
                views.add("");
            }
            aavl.init(context, view_layout, views, 4);
        }

    }
}
