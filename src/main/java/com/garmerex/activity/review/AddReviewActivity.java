/*
 * Screen for writing a comment or a reply on a topic, opened with topic_id, reply_id, user_id and
 * reply_nick extras. onCreate reads the extras, sets up the title bar and text box, then wires the
 * send button. Sending checks the text, then submits through CyanHelp directly when the SDK holds
 * an access token, or else shows a popup offering login or anonymous submission. CyanHelp answers
 * through the handler: a message with what 1 and a positive arg1 counts as success and leaves the
 * screen with the review extra set to true, and any other message shows a failure toast and keeps
 * the screen open.
 */
package com.garmerex.activity.review;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.user_set_other.AppLoginActivity;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.LayerShow;
import com.garmerex.tool.ToolHelp;

public class AddReviewActivity extends BaseActivity {

    private String TAG = "AddReviewActivity";
    private ImageView bar_action3;
    private EditText contentText;
    private long topicId;
    private long replyId;
    private long user_id;
    private String replyNick;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity, and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, what 1 with arg1 5 succeeds, while what 1 with arg1 0 or any other what
            // fails.
            if (msg.what == 1 && msg.arg1 > 0) {
                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                getIntent().putExtra("review", true);
                back();
            } else {
                System.out.println("msg.arg1:" + msg.arg1);
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                getIntent().putExtra("review", false);
                if (msg.arg1 == CyanHelp.NOLOGIN) {
                }
            }
        }
    };
    private FrameLayout layout_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowPath(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_add);
        // initData must run first, since initAction reads replyId and replyNick, and initView must
        // run before initAction, which uses contentText and bar_action3.
        initData();
        initView();
        initAction();
    }

    private void initAction() {
        // A missing reply_id gives 0, which leaves the default hint; a positive id shows the
        // replied-to nickname.
        if (replyId > 0) {
            contentText.setHint(context.getString(R.string.review_value_huifu) + "\ue632:@" + replyNick);
        }
        bar_action3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A true result stops the send here.
                if (ToolHelp.VerificationInput(context, null, contentText)) return;
                // The text is read once, so the popup's anonymous option submits what was typed
                // when send was pressed.
                final String txt = contentText.getText().toString();
                // getInstance runs before the static CyanHelp.sdk field is read below.
                CyanHelp.getInstance(activity);
                if (CyanHelp.sdk.getAccessToken() == null) {
                    showAction(v, new LayerShow.PopupListen() {

                        @Override
                        public void onClick(View v) {        //未登录去login
                            Intent intent = new Intent();
                            intent.setClass(context, AppLoginActivity.class);
                            BaseActivity.startActivity(v, intent, context, 2);
                        }

                        @Override
                        public int getViewId() {
                            return R.id.action_yes;
                        }
                    }, new LayerShow.PopupListen() {

                        public void onClick(View v) {    //未登录去匿名评论
                            // The final true marks this submission anonymous; the signed-in path
                            // passes false.
                            CyanHelp.getInstance(activity).submitComment(CyanHelp.sdk, context, user_id, handler, topicId, txt, replyId, null, 0.0F, true);
                        }

                        @Override
                        public int getViewId() {
                            return R.id.action_cancel;
                        }
                    }, new LayerShow.PopupListen() {

                        @Override
                        public void onClick(View v) {        //什么也不做

                        }

                        @Override
                        public int getViewId() {
                            // Tapping the backdrop runs an empty listener.
                            return R.id.main_bg;
                        }
                    });
                } else {
                    CyanHelp.getInstance(activity).submitComment(CyanHelp.sdk, context, user_id, handler, topicId, txt, replyId, null, 0.0F, false);
                }
            }
        });
    }

    private void initView() {
        ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
        bar_back.setVisibility(View.VISIBLE);
        TextView bar_title = (TextView) findViewById(R.id.bar_title);
        bar_title.setVisibility(View.VISIBLE);
        bar_title.setText(R.string.review_value_huifu);
        ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
        bar_action1.setVisibility(View.GONE);
        TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
        bar_action2.setVisibility(View.GONE);
        bar_action3 = (ImageView) findViewById(R.id.bar_action3);
        bar_action3.setImageResource(R.drawable.click_fasong);
        bar_action3.setVisibility(View.VISIBLE);
        contentText = (EditText) findViewById(R.id.content);
    }

    private void initData() {
        try {
            // Missing extras give 0 for the ids and null for reply_nick.
            topicId = getIntent().getLongExtra("topic_id", 0);
            replyId = getIntent().getLongExtra("reply_id", 0);
            user_id = getIntent().getLongExtra("user_id", 0);
            replyNick = getIntent().getStringExtra("reply_nick");
            System.out.println("topicId:+" + topicId);
            System.out.println("replyId:+" + replyId);
            System.out.println("replyNick:+" + replyNick);
        } catch (Exception e) {
            back();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void back() {
        super.back();
        // The caller always gets RESULT_OK and must check the "review" extra.
        setResult(RESULT_OK, getIntent());
    }

    View popView = null;

    /**
     * popView is inflated only once and then reused; the prompt and both button labels are set
     * again on each call.
     */
    private View loadActionView(Bean_lxf_user user) {
        if (popView == null)
            popView = View.inflate(context, R.layout.base_layout_select, null);
        TextView show_content = (TextView) popView.findViewById(R.id.show_content);
        TextView action_yes = (TextView) popView.findViewById(R.id.action_yes);
        TextView action_cancel = (TextView) popView.findViewById(R.id.action_cancel);
        show_content.setText(R.string.review_value_nologin);
        action_cancel.setText(R.string.review_value_anonymous);
        action_yes.setText(R.string.review_value_tologin);
        return popView;
    }

    PopupWindow PopupWindow = null;

    private void showAction(View view, LayerShow.PopupListen... listen) {
        if (popView == null)
            popView = loadActionView(UserManger.getInstance().getUser(context));
        // The popup is built on each call, with the listeners for this send's text.
        PopupWindow = LayerShow.createPopMenu(context, popView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, listen);
        // Shown centred in the window that holds the send button.
        PopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
