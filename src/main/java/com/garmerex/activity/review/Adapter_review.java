/*
 * Binds a list of review items to rows of a list view, where each item may be a Comment,
 * ReplySendComment or ReplyRcvComment from the Cyan SDK; an item of any other type leaves the
 * row's reused contents as they were. getView inflates or reuses a review_item row through the
 * Bean holder, then fills in the avatar, nickname and text. For Comment items it also builds
 * nested reply lines through loadReviewData and AssemblyActionViewLayout. Tapping a row or a
 * nested reply calls toOnClick, which opens AddReviewActivity with the topic id and the id, user
 * and nickname of the tapped comment.
 */
package com.garmerex.activity.review;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.tool.AssemblyActionViewLayout;
import com.garmerex.tool.MyImageOptions;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;
import java.util.List;

public class Adapter_review<T> extends BaseAdapter {
    String mi = "";
    String ben = "";
    private Context context;
    public List<T> list;
    /**
     * Stays 0 until setTopicId is called; the click listeners read this field when tapped, not
     * when bound, so a later setTopicId also affects rows already shown.
     */
    private long topicId = 0;
    /**
     * Pixel sizes from dimension resources, truncated to int; loadReviewData uses them for margins
     * and padding of nested replies.
     */
    private int dp15, dp50;

    public Adapter_review(Context context, List<T> list) {
        super();
        this.context = context;
        // The list is held as given, not copied, so changes the caller makes to it appear after
        // notifyDataSetChanged.
        this.list = list;
        // One AQuery is created here and re-pointed at each row in getView through recycle.
        aqList = new AQuery(context);
        mi = context.getResources().getString(R.string.value_mi);
        ben = context.getResources().getString(R.string.value_ben);
        dp15 = (int) context.getResources().getDimension(R.dimen.dp15);
        dp50 = (int) context.getResources().getDimension(R.dimen.dp50);

    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this throws.
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bean bean;
        // A new row gets its child views looked up once and kept in a Bean tag; a reused row takes
        // them back from the tag.
        if (convertView == null) {
            bean = new Bean();
            convertView = LayoutInflater.from(context).inflate(R.layout.review_item, null);
            bean.username = (TextView) convertView.findViewById(R.id.review_username);
            bean.content = (TextView) convertView.findViewById(R.id.review_content);
            bean.imageview = (ImageView) convertView.findViewById(R.id.review_imageview);
            bean.review_child = (LinearLayout) convertView.findViewById(R.id.review_child);
            bean.review_main = (LinearLayout) convertView.findViewById(R.id.review_main);
            convertView.setTag(bean);
        } else {
            bean = (Bean) convertView.getTag();
        }
        T obj = list.get(position);
        if (obj instanceof Comment) {
            final Comment blt = (Comment) obj;
            // recycle points the shared AQuery at this row, so the image load targets the reused
            // row's own ImageView.
            AQuery aq = aqList.recycle(convertView);
            // Each item's passport must be non-null, since its image URL, nickname and user id are
            // read without checks.
            aq.id(bean.imageview).image(blt.passport.img_url, MyImageOptions.getImageOptions(false));
            bean.username.setText(blt.passport.nickname);
            bean.content.setText(blt.content);
            bean.review_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Comment rows take the user id from passport, while the reply branches use
                    // the item's own user_id.
                    toOnClick(context, topicId, blt.passport.user_id, blt.comment_id, blt.passport.nickname, false);
                }
            });
            // Only top-level Comment rows carry nested replies, which are drawn inside
            // review_child; reply rows clear it.
            loadReviewData(bean.review_child, blt.comments);
        } else if (obj instanceof ReplySendComment) {
            final ReplySendComment blt = (ReplySendComment) obj;
            AQuery aq = aqList.recycle(convertView);
            aq.id(bean.imageview).image(blt.passport.img_url, MyImageOptions.getImageOptions(false));
            bean.username.setText(blt.passport.nickname);
            bean.content.setText(blt.content);
            bean.review_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toOnClick(context, topicId, blt.user_id, blt.comment_id, blt.passport.nickname, false);
                }
            });
            // Passing null clears review_child, so a row reused from a Comment does not keep that
            // comment's nested replies.
            loadReviewData(bean.review_child, null);
        } else if (obj instanceof ReplyRcvComment) {
            final ReplyRcvComment blt = (ReplyRcvComment) obj;
            AQuery aq = aqList.recycle(convertView);
            aq.id(bean.imageview).image(blt.passport.img_url, MyImageOptions.getImageOptions(false));
            bean.username.setText(blt.passport.nickname);
            bean.content.setText(blt.content);
            bean.review_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toOnClick(context, topicId, blt.user_id, blt.comment_id, blt.passport.nickname, false);
                }
            });
            loadReviewData(bean.review_child, null);
        }
        return convertView;
    }

    /**
     * Every call in this adapter passes false for anonymouse, and 2 is the same request code
     * AddReviewActivity uses when it opens login.
     */
    private void toOnClick(Context context, long topicId, long user_id, long reply_id, String reply_nick, boolean anonymouse) {
        Intent intent = new Intent();
        intent.setClass(context, AddReviewActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", reply_id);
        intent.putExtra("user_id", user_id);
        intent.putExtra("reply_nick", reply_nick);
        intent.putExtra("anonymouse", anonymouse);
        BaseActivity.startActivity(null, intent, context, 2);
    }

    /**
     * View holder kept as the row's tag so findViewById runs only when a row is first inflated.
     */
    class Bean {
        TextView username;
        TextView content;
        ImageView imageview;
        LinearLayout review_child;
        LinearLayout review_main;
    }

    /**
     * Rebuilds the nested reply lines inside view_layout; a null layout does nothing, and a null
     * or empty list empties it.
     */
    private void loadReviewData(LinearLayout view_layout, final List<Comment> list) {
        if (view_layout == null) return;
        if (list == null || list.size() <= 0) {
            view_layout.removeAllViews();
            return;
        }
        int dp5 = (int) context.getResources().getDimension(R.dimen.dp5);
        // The object from getSelf is reconfigured on every call, so each setting below is applied
        // again before init.
        AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
        AssemblyActionViewLayout.ViewListen viewListen = new AssemblyActionViewLayout.ViewListen() {

            @Override
            public void getView(LinearLayout layout, int position) {
                // The layout hands back a position, which indexes the same list used to build the
                // placeholders; null entries draw no line.
                final Comment bean = list.get(position);
                if (bean == null) return;
                TextView view_head = new TextView(context);
                layout.addView(view_head);
                view_head.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // A null nickname shows as "null". For example, nickname "Ann" and content "hi"
                // give "Ann:hi".
                view_head.setText(bean.passport.nickname + ":" + bean.content);
                // Top and bottom padding are a third of dp15 by integer division, for example 45
                // pixels gives 15.
                view_head.setPadding(0, dp15 / 3, 0, dp15 / 3);
                view_head.setClickable(true);
                view_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a nested reply opens the reply screen aimed at that child
                        // comment rather than its parent.
                        toOnClick(context, topicId, bean.passport.user_id, bean.comment_id, bean.passport.nickname, false);
                    }
                });
            }
        };
        aavl.setViewListen(viewListen);
        // The left margin is dp15 plus dp50, for example 45 and 150 pixels give 195, and the right
        // margin is dp15.
        aavl.setMarleft(dp15 + dp50);
        aavl.setMarright(dp15);
        aavl.setSpacingRight(2);
        aavl.setSpacingBottom(2);
        aavl.setSpacingTop(2);
        aavl.setSign(false);
        aavl.setRelativeRatio(-2);
        // one placeholder entry per child comment
        List<String> views = new ArrayList<String>();
        for (Comment comment : list)
            views.add("");
        // init receives only the count of comments through the placeholder list; the text of each
        // line comes from the listener above.
        aavl.init(context, view_layout, views, 1);
    }

    private AQuery aqList;

}
