/*
 * Adapter for a list of the user's saved books. Despite the type parameter, every element is cast
 * to Bean_lxf_mybook. Each row is wrapped in a SlideView that can slide open to reveal a delete
 * area. getView reuses rows through a holder kept in the view tag, binds the cover, title, latest
 * chapter, unread count and update time, and routes row taps to the book reader. onSlide collapses
 * the previously opened row when a different row slides. A confirmation popup for deletion can
 * also be built with LayerShow.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garmerex.AdapterBean.Adapter_lxf_mybook_Bean;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.activity.adapter.base.SlideView;
import com.garmerex.ass.BooksManger;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.book.SeeBookActivity;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.LayerShow;
import com.garmerex.tool.MyImageOptions;
import com.garmerex.tool.TimeUtils;

import java.util.List;

public class Adapter_lxf_mybook_my<T> extends BaseAdapter implements SlideView.OnSlideListener {
	/**
	 * These static fields are shared by all instances and are overwritten by each constructor call
	 * through init.
	 */
	private static AQuery aqList;
	private Context context;
	public List<T> list;
	private static String zuixin, weidu;
	private static float imageW, imageH;
	private boolean isDelete = false;
	View popView = null;
	PopupWindow PopupWindow = null;
	private SlideView mLastSlideViewWithStatusOn;

	public Adapter_lxf_mybook_my(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		init(context);
	}

	/**
	 * Cover width is a third of half the screen after 15dp margins on both sides, computed in
	 * integer math before the float store; height is width/0.8. Example: a 1080 px screen with
	 * dp15 = 30 gives (1080−60)/2/3 = 170 and 170/0.8 = 212.5, which is cast to 212 when used.
	 */
	private static void init(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();
		int dp15 = (int) ctx.getResources().getDimension(R.dimen.dp15);
		int dp10 = (int) ctx.getResources().getDimension(R.dimen.dp10);
		imageW = (screen_width - dp15 * 2) / 2 / 3;
		imageH = (float) (imageW / 0.8);
		aqList = new AQuery(ctx);
		zuixin = ctx.getString(R.string.value_last);
		weidu = ctx.getString(R.string.value_weidu);
	}

	public void setDelete(boolean isdel) {
		isDelete = isdel;
	}

	public int getCount() {
		return list.size();
	}

	public T getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * A recycled view is assumed to be a SlideView created here, with its holder in the tag.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		SlideView slideView = (SlideView) view;
		Adapter_lxf_mybook_Bean Bean;
		if (slideView == null) {
			Bean = new Adapter_lxf_mybook_Bean();
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.page_layout_main_left_item_my, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			Bean.book_item_1 = (TextView) slideView.findViewById(R.id.title);
			Bean.activity_newchar = (TextView) slideView.findViewById(R.id.newchar);
			Bean.activity_time = (TextView) slideView.findViewById(R.id.time);
			Bean.activity_bili = (TextView) slideView.findViewById(R.id.bili);
			Bean.activity_read_num = (TextView) slideView
					.findViewById(R.id.read_num);
			Bean.activity_image = (ImageView) slideView.findViewById(R.id.imageview);
			Bean.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
			slideView.setOnSlideListener(this);
			view = slideView;
			view.setTag(Bean);
		} else {
			Bean = (Adapter_lxf_mybook_Bean) view.getTag();
		}
		// The row's SlideView is stored on the book so the click and touch handlers can reach it.
		// shrink resets a recycled row to closed.
		final Bean_lxf_mybook blt = (Bean_lxf_mybook) list.get(position);
		blt.slideView = slideView;
		blt.slideView.shrink();
		blt.slideView.setClickListen(new SlideView.ClickListen() {
			
			@Override
			public void onClick() {
				toSeeBookActivity(blt);
			}
		});
		// Every touch is forwarded to the SlideView while the book still holds it, and the touch
		// is always consumed.
		blt.slideView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				System.out.println("blt.slideView:"+blt.slideView);
				if (blt.slideView!=null) {
					blt.slideView.onRequireTouchEvent(event);
				}
				return true;
			}
		});
		Bean.activity_image.setLayoutParams(new LinearLayout.LayoutParams(
				(int) imageW, (int) imageH));
		// The shared AQuery is recycled onto this row's view before the cover image is loaded into
		// it.
		AQuery aq = aqList.recycle(view);
		aq.id(Bean.activity_image).image(blt.getImage().getImage(),
				MyImageOptions.getImageOptions());
		Bean.book_item_1.setText(blt.getTitle());
		// When the book has no read count, it is taken from the first value stored in preferences
		// under the key formatted from the book id, and written back to the book.
		if (blt.getRead_num() == null || blt.getRead_num().length() < 1) {
			int[] values = BaseActivity
					.formatValue(PreferencesUtilsTools.getString(
							context,
							BaseActivity.formatKey(blt
									.getId())));
			blt.setRead_num(values[0] + "");
		}
		Bean.activity_newchar.setText(new StringBuilder(zuixin).append(" ")
				.append(blt.getLast_chapter_title()).toString());
		// The unread count is chapters minus read: "120" and "30" show 90. If either string is not
		// a number, the total chapter count is shown instead.
		try {
			Bean.activity_read_num.setText(""
					+ (Integer.parseInt(blt.getChapter_num()) - Integer
							.parseInt(blt.getRead_num())));
		} catch (Exception e) {
			Bean.activity_read_num.setText("" + blt.getChapter_num());
		}
		Bean.activity_bili.setText(blt.getRead_num() + "/"
				+ blt.getChapter_num());
		Bean.activity_time.setText(TimeUtils.getShowTime(blt.getTime()));
		
		// Deletes at once, without the confirmation popup: it removes the stored book data, drops
		// the book from the list and refreshes.
		Bean.deleteHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("要删除的书ID：" + blt.getId());
				System.out.println("要删除的书名字：" + blt.getTitle());
				BooksManger.delBook(context, blt);
				list.remove(blt);
				notifyDataSetChanged();
			}
		});

		return view;
	}

	/**
	 * The book's slideView is cleared while the book is put into the intent and the reader is
	 * started, then restored, so the view is not held by the book at that point. index −1 and the
	 * parsed chapter count (0 if it can't be parsed) are sent along with it.
	 */
	private void toSeeBookActivity(Bean_lxf_mybook book) {
		SlideView demp = book.slideView;
		book.slideView = null;
		int size = 0;
		try {
			size = Integer.parseInt(book.getChapter_num());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("id", book.getId());
		intent.putExtra("index", -1);
		intent.putExtra("book_count", size);
		intent.putExtra("title", book.getTitle());
		intent.putExtra("book", book);
		intent.setClass(context, SeeBookActivity.class);
		BaseActivity.startActivity(null, intent, context, 2);
		book.slideView = demp;
	}

	private View loadActionView(Bean_lxf_user user) {
		popView = View.inflate(context, R.layout.base_layout_select, null);
		TextView show_content = (TextView) popView
				.findViewById(R.id.show_content);
		TextView action_yes = (TextView) popView.findViewById(R.id.action_yes);
		TextView action_cancel = (TextView) popView
				.findViewById(R.id.action_cancel);
		show_content.setText(R.string.value_delete_message);
		action_cancel.setText(R.string.value_cancel);
		action_yes.setText(R.string.value_yes);
		return popView;
	}

	/**
	 * Each call replaces popView and PopupWindow with new ones. A size of −1 makes the popup match
	 * its parent, and it is shown centred in the window of the given view.
	 */
	private void showAction(View view, LayerShow.PopupListen... pl) {
		popView = loadActionView(UserManger.getInstance().getUser(context));
		PopupWindow = LayerShow.createPopMenu(context, popView, -1, -1, pl);
		PopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Yes deletes the book the same way as the row's delete area. Cancel and the main_bg view get
	 * only the dismissal that LayerShow adds to every handler.
	 */
	private void showDel(View v, final Bean_lxf_mybook book) {
		System.out.println("要删除的书ID：" + book.getId());
		System.out.println("要删除的书名字：" + book.getTitle());
		showAction(v, new LayerShow.PopupListen() {

			@Override
			public void onClick(View view) {
				System.out.println("要删除的书ID：" + book.getId());
				System.out.println("要删除的书名字：" + book.getTitle());
				BooksManger.delBook(context, book);
				list.remove(book);
				notifyDataSetChanged();

			}

			@Override
			public int getViewId() {
				return R.id.action_yes;
			}
		}, new LayerShow.PopupListen() {

			@Override
			public void onClick(View view) {
			}

			@Override
			public int getViewId() {
				return R.id.action_cancel;
			}
		}, new LayerShow.PopupListen() {

			@Override
			public void onClick(View view) {
			}

			@Override
			public int getViewId() {
				return R.id.main_bg;
			}
		});
	}

	/**
	 * A row is remembered only when it reports the open state (2), and the reference is not
	 * cleared when that row closes.
	 */
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2：滑动展开状态
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
}
