/*
 * Shows a book one chapter at a time as pages in a ViewFlipper. SourceManger delivers pages
 * through LoadShowListen, and the listener buffers them per chapter until the last one arrives. It
 * then rebuilds the flipper, opens the requested page and hides the loading view. The flipper's
 * tag holds the current chapter number, which navigation uses to find the neighbouring chapter
 * when a fling or tap moves past either end. Every page change saves "chapter=page" in preferences
 * under a per-book key, and init resumes from that value when the intent gives no chapter. Theme
 * choices reload the current chapter at the same page.
 */
package com.garmerex.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_theme;
import com.garmerex.tool.AssemblyActionViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeBookActivity extends BaseActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private static final String TAG = "MOTO";
	private int index,id,displayedChildIndex;
	private String title;
	private TextView book_c_name, book_c_count, book_c_count_all;
	private ViewFlipper viewFlipper;
	private GestureDetector detector;
	Bean_lxf_mybook book;
	private View bottom_layout, top_layout, show_load;
	private ImageView bar_action3;
	private FrameLayout show_readview;
	private SourceManger sourceManger;
	/**
	 * For book 7 at chapter 3 page 4 the saved entry is key "saveBookKey=7" with value "3=4".
	 */
	private final String saveBookKey = "saveBookKey",saveBookKey_space="=";
	/**
	 * Holds pages per chapter index until that chapter's last page arrives. The entry is removed
	 * once the pages are shown.
	 */
	Map<Integer, List> map_Map= new HashMap<Integer, List>();
	private LinearLayout layout_bottom_theme;
	int zhangejie = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_seebook);
		initData();
		initView();
		initAction();
		// Built after initView so show_readview is already found. The listener is attached before
		// any chapter is requested.
		sourceManger = new SourceManger(context, id,  show_readview);
		sourceManger.setLoadShowListen(new LoadShowListen() {
			@Override
			public void getLoadState(BeanInfo beanInfo) {
				System.out.println("第" + beanInfo.index + "章"
						+ beanInfo.position + "页"
						+ (beanInfo.lastpostion ? " 最后 " : " 还有 ") + "   标题:"
						+ beanInfo.title + "长度:" + beanInfo.size);
				List<BeanInfo> sourceList_temp;
				if (map_Map.containsKey(beanInfo.index)) {
					sourceList_temp = map_Map
							.get(beanInfo.index);
				} else {
					sourceList_temp = new ArrayList<BeanInfo>();
					map_Map.put(beanInfo.index,
							sourceList_temp);
				}
				sourceList_temp.add(beanInfo);
				// Only the page flagged last triggers display, so the flipper is rebuilt once per
				// chapter with all its pages in arrival order.
				if (beanInfo.lastpostion) {
					viewFlipper.removeAllViews();
					// The tag now names the chapter on screen; the previous and next page methods
					// and updateView parse it.
					viewFlipper.setTag(beanInfo.index);
					int size = map_Map.get(beanInfo.index)
							.size();
					for (int i = 0; i < size; i++) {
						BeanInfo bean = (BeanInfo) map_Map.get(
								beanInfo.index).get(i);
						ReadView readview = (ReadView) LayoutInflater.from(
								context).inflate(
								R.layout.page_layout_seebook_item_text, null);
						// Each page gets the current theme before its text is set.
						ThemeManger.initTheme(context,readview, viewFlipper);
						readview.setText(bean.charSequence);
						viewFlipper.addView(readview);
					}
					System.out.println("beanInfo.back:"+beanInfo.back);
					System.out.println("viewFlipper:"+viewFlipper.getChildCount());
					// A negative back means the reader came backwards from the next chapter. For
					// example, with 12 pages and back -1, child 11 is shown. Otherwise back is the
					// page index to open.
					if (beanInfo.back<0) {//反悔章节最后一页
						setDisplayedChildIndex(viewFlipper.getChildCount() - 1);
					}else {
						setDisplayedChildIndex(beanInfo.back);
					}
					
					// Clearing the buffer lets a later reload of the same chapter start empty
					// instead of adding to old pages.
					map_Map.remove(beanInfo.index);
					book_c_name.setText(beanInfo.title);
					book_c_count.setText(viewFlipper.getDisplayedChild() + 1
							+ "");
					book_c_count_all.setText("/" + beanInfo.allPage);
					show_load.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initData() {
		// A missing extra keeps the field's current value, which is 0 at first. Index 0 makes init
		// resume from preferences.
		id = getIntent().getIntExtra("id", id);
		index = getIntent().getIntExtra("index", index);
		title = getIntent().getStringExtra("title");
		book = (Bean_lxf_mybook) getIntent().getSerializableExtra("book");
	}

	private void initAction() {
		showSet(false);
		show_readview.setVisibility(View.INVISIBLE);
		// onDown returns false, so the detector does not claim ACTION_DOWN. Making the flipper
		// long-clickable lets the view take the gesture, so the later move and up events still
		// reach onTouch and the fling and tap callbacks.
		detector = new GestureDetector(this);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);
		bar_action3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The catalog's answer comes back through onActivityResult with
				// requestCode_catalog.
				toBookCatalogActivity(book, false, requestCode_catalog, id, title, v, activity);
			}
		});
		loadTheme();
	}

	private void loadTheme() {
		// Five preset themes, each a font colour, a background colour and a round swatch drawable.
		List<Bean_lxf_theme> list = new ArrayList<Bean_lxf_theme>();
		list.add(new Bean_lxf_theme(R.color.qindou_theme_font_1,
				R.color.qindou_theme_bg_1, R.xml.theme_round_1));
		list.add(new Bean_lxf_theme(R.color.qindou_theme_font_2,
				R.color.qindou_theme_bg_2, R.xml.theme_round_2));
		list.add(new Bean_lxf_theme(R.color.qindou_theme_font_3,
				R.color.qindou_theme_bg_3, R.xml.theme_round_3));
		list.add(new Bean_lxf_theme(R.color.qindou_theme_font_4,
				R.color.qindou_theme_bg_4, R.xml.theme_round_4));
		list.add(new Bean_lxf_theme(R.color.qindou_theme_font_5,
				R.color.qindou_theme_bg_5, R.xml.theme_round_5));
		loadOneData(layout_bottom_theme, list);
	}

	/**
	 * Builds one swatch per theme through AssemblyActionViewLayout. Its callback adds a weight-1
	 * ImageView for each position, and clicking it applies that theme.
	 */
	private void loadOneData(LinearLayout view_layout, final List<Bean_lxf_theme> list) {
		if (list != null && list.size() > 0) {
			int leftandright = (int) context.getResources().getDimension(
					R.dimen.dp15);
			AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
			AssemblyActionViewLayout.ViewListen viewListen = new AssemblyActionViewLayout.ViewListen() {
				@Override
				public void getView(LinearLayout layout, int position) {
					Bean_lxf_theme bean = list.get(position);
					if (bean != null) {
						ImageView view_head = new ImageView(context);
						// The view id is the theme's position in list.
						view_head.setId(position);
						layout.addView(view_head);
						view_head.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								1));
						view_head.setBackgroundResource(bean.getBgRoundResId());
						view_head.setOnClickListener(new MyOnClick(bean));
					}
				}
			};
			aavl.setViewListen(viewListen);
			aavl.setMarleft(leftandright);
			aavl.setMarright(leftandright);
			// All spacing derives from dp15: 15dp side margins, 45dp between swatches and 15dp
			// below.
			aavl.setSpacingRight(leftandright * 3);
			aavl.setSpacingBottom(leftandright);
			aavl.setSpacingTop(0);
			aavl.setSign(false);
			aavl.setRelativeRatio(1);
			List<String> views = new ArrayList<String>();
			// The blank strings only set the number of cells, one per theme.
			for (Bean_lxf_theme bean_lxf_theme : list) {
				views.add("");
			}
			aavl.init(context, view_layout, views, 5);
		}
	}

	private void initView() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// Starting at chapter 1 gives the navigation methods a number to parse before the first
		// chapter arrives.
		viewFlipper.setTag(1);
		book_c_name = (TextView) findViewById(R.id.book_c_name);
		book_c_count = (TextView) findViewById(R.id.book_c_count);
		book_c_count_all = (TextView) findViewById(R.id.book_c_count_all);
		bottom_layout = findViewById(R.id.bottom_layout);
		top_layout = findViewById(R.id.top_layout);
		TextView bar_title = (TextView) top_layout.findViewById(R.id.bar_title);
		bar_action3 = (ImageView) top_layout.findViewById(R.id.bar_action3);
		bar_action3.setImageResource(R.drawable.click_list_white);
		if (title != null && title.length() > 0) {
			bar_title.setText(title);
		}
		show_load = findViewById(R.id.show_load);
		show_load.setVisibility(View.GONE);
		show_readview = (FrameLayout) findViewById(R.id.show_readview);
		layout_bottom_theme = (LinearLayout) findViewById(R.id.layout_bottom_theme);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		onPress(e);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// no pages while a chapter loads
		if (viewFlipper.getChildCount() < 1) return false;
		// The fling needs at least 100 pixels of horizontal travel.
		displayedChildIndex = viewFlipper.getDisplayedChild();
		// diagonal flings are ignored
		if (e2.getX() - e1.getX() >= 100 && e1.getY() - e2.getY() >= 100) {
		} else if (e1.getX() - e2.getX() >= 100 && e2.getY() - e1.getY() >= 100) {
		} else if (e1.getX() - e2.getX() >= 100) {
			showNextView();
		} else if (e2.getX() - e1.getX() >= 100) {
			showPreviousView();
		}
		return false;
	}

	private void showPreviousView() {
		System.out.println("ThemeManger.getTheme().getAnim():"+ThemeManger.getTheme().getAnim());
		
		// Style 1 replaces only the out animation, so the in animation stays as it was last set.
		if (ThemeManger.getTheme().getAnim() == 1) {
			viewFlipper
					.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out));
		}
		// Moving before the first page loads the previous chapter with back -1 so it opens on its
		// last page. For example, tag 3 loads chapter 2. At tag 1 the index becomes 0 and a toast
		// shows instead.
		int position = viewFlipper.getDisplayedChild() - 1;
		if (position < 0) {
			Object obj = viewFlipper.getTag();
			int index = Integer.parseInt(obj.toString()) - 1;
			if (index < 1) {
				Toast.makeText(context, getString(R.string.value_isfirst), Toast.LENGTH_SHORT)
						.show();
			} else {
				nextChapter(index,-1);
			}
		} else {
			setDisplayedChildIndex(position);
			book_c_count.setText(position + 1 + "");
		}
	}
	/**
	 * Reloads the chapter on screen and reopens the page being read, so pages are laid out again
	 * after a font, spacing or colour change.
	 */
	private void updateView() {
		int position = viewFlipper.getDisplayedChild();
		Object obj = viewFlipper.getTag();
		int index = Integer.parseInt(obj.toString());
		System.out.println("position:"+position);
		nextChapter(index, position);
	}
	private void showNextView() {
		if (ThemeManger.getTheme().getAnim() == 1) {
			viewFlipper
					.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out));
		}
		// Moving past the last page loads the following chapter at page 0. No upper bound on the
		// chapter number is checked here.
		int position = viewFlipper.getDisplayedChild() + 1;
		if (position >= viewFlipper.getChildCount()) {
			Object obj = viewFlipper.getTag();
			int index = Integer.parseInt(obj.toString()) + 1;
			nextChapter(index, 0);
		} else {
			setDisplayedChildIndex(position);
			book_c_count.setText(position + 1 + "");
		}
	}

	/**
	 * The chapter is read from the tag before the thread starts, so the saved pair matches what is
	 * shown now. The preference write runs on a new thread, off the UI thread.
	 */
	public void setDisplayedChildIndex(final int displayedChildIndex) {
		Object obj = viewFlipper.getTag();
		 final int index = Integer.parseInt(obj.toString());
		viewFlipper.setDisplayedChild(displayedChildIndex);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PreferencesUtilsTools.save(context, formatKey(),
						formatValue(index, displayedChildIndex));
			}
		}).start();
	}

	/**
	 * back is the page to open, or -1 for the last page. Pages are cleared and the loading view
	 * shown until the listener receives the chapter's last page. Nothing happens while
	 * sourceManger is still null.
	 */
	private void nextChapter(int index, int back) {
		if (sourceManger != null) {
			viewFlipper.removeAllViews();
			show_load.setVisibility(View.VISIBLE);
			sourceManger.nextChapter(index,back);
		}
	}

	private String formatKey() {
		return saveBookKey + saveBookKey_space + id;
	}

	private String formatValue(int index, int position) {
		return index + saveBookKey_space + position;
	}

	/**
	 * Missing or "="-less values default to chapter 1, page 0. "3=4" gives {3, 4}; non-numeric
	 * parts throw NumberFormatException.
	 */
	private int[] formatValue(String value) {
		int[] values = new int[2];
		values[0] = 1;
		if (value != null && value.length() > 0) {
			if (value.contains(saveBookKey_space)) {
				String[] strs = value.split(saveBookKey_space);
				values[0] = Integer.parseInt(strs[0]);
				values[1] = Integer.parseInt(strs[1]);
			}
		}
		return values;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public void init() {
		// A chapter passed in the intent opens at its first page; otherwise the saved chapter and
		// page are restored.
		if (index > 0) {
			nextChapter(index, 0);
		} else {
			int[] values = formatValue(PreferencesUtilsTools.getString(context,
					formatKey()));
			nextChapter(values[0], values[1]);
		}
	}

	private boolean menuOpen = false;

	private void onPress(MotionEvent me) {
		// While the menu is open, any tap only closes it.
		if (menuOpen) {
			showSet();
		} else {
			float x = me.getX();
			float y = me.getY();
			// On a 1080x1920 screen avg is 360 and avgy is 640. A tap at (100, 500) goes back,
			// (540, 900) opens the menu, and (540, 500) does nothing. The left and right zones
			// compare y against a third of the width, not the height.
			float avg = screen_width / 3.0f;
			float avgy = screen_height / 3.0f;
			if (x < avg) {
				if (y > avg) {
					showPreviousView();
				}
			} else if (x < avg * 2) {
				if (y > avg) {
					if (y > avgy && y < avgy * 2) {
						showSet();
					}
				}
			} else {
				if (y > avg) {
					showNextView();
				}
			}
		}
	}

	/**
	 * Sets only the bottom bar's visibility, without animation; it is used once at start-up.
	 */
	private void showSet(boolean b) {
		bottom_layout.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Toggles both bars together and keeps menuOpen in step, since onPress reads it.
	 */
	private void showSet() {
		if (bottom_layout.getVisibility() == View.VISIBLE) {
			hidn(bottom_layout);
			hidn(top_layout, true, false);
			menuOpen = false;
		} else {
			show(bottom_layout);
			show(top_layout, true, true);
			menuOpen = true;
		}
	}

	/**
	 * Each known button id changes one theme setting, then the theme is saved and the current
	 * chapter reloaded. Unknown ids return before saving.
	 */
	public void menu(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.theme_font_small:
			ThemeManger.getTheme().setFontSize(context.getResources().getDimension(R.dimen.dp_read_font_small));
			break;
		case R.id.theme_font_center:
			ThemeManger.getTheme().setFontSize(context.getResources().getDimension(R.dimen.dp_read_font_center));
			break;
		case R.id.theme_font_big:
			ThemeManger.getTheme().setFontSize(context.getResources().getDimension(R.dimen.dp_read_font_big));
			break;
		case R.id.theme_space_small:
			ThemeManger.getTheme().setSpaceSize(context.getResources().getDimension(R.dimen.dp_read_space_small));
			break;
		case R.id.theme_space_center:
			ThemeManger.getTheme().setSpaceSize(context.getResources().getDimension(R.dimen.dp_read_space_center));
			break;
		case R.id.theme_space_big:
			ThemeManger.getTheme().setSpaceSize(context.getResources().getDimension(R.dimen.dp_read_space_big));
			break;
		case R.id.theme_anim_1:
			ThemeManger.getTheme().setAnim(1);
			break;
		case R.id.theme_anim_2:
			ThemeManger.getTheme().setAnim(2);
			break;
		default:return;
		}
		System.out.println("ThemeManger.getTheme():"+ThemeManger.getTheme().getAnim());
		ThemeManger.saveTheme(context);
		updateView();
	}
	private void changeThemeShow() {
		
	}
	/**
	 * Applies a swatch's background and font colours, saves the theme and reloads the chapter.
	 * With the no-argument constructor theme is null, so a click only reloads.
	 */
	class MyOnClick implements View.OnClickListener {
		Bean_lxf_theme theme;

		public MyOnClick(Bean_lxf_theme theme) {
			this.theme = theme;
		}

		public MyOnClick() {
			super();
		}

		@Override
		public void onClick(View v) {
			if (theme != null) {
				ThemeManger.getTheme().setBgColorResId(theme.getBgColorResId())
						.setFontColorResId(theme.getFontColorResId());
				ThemeManger.saveTheme(context);
			}else{
				switch (v.getId()) {
				default:
					break;
				}
			}
			updateView();
		}
	}
	private final int requestCode_catalog = 0x1;// 目录
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:"+requestCode);
		System.out.println("resultCode:"+resultCode);
		System.out.println("data:"+data);
		switch (requestCode) {
			case requestCode_catalog://目录
				getCatalog(data);
			break;
		}
	}

	/**
	 * A cancelled result with null data is ignored. A missing index defaults to 0 and is also
	 * ignored; any chapter from 1 up opens at its first page.
	 */
	private void getCatalog(Intent data) {
		if (data!=null) {
			int index = data.getIntExtra("index", 0);
			if (index>=1) {
				nextChapter(index, 0);
			}
		}
	}
}
