/*
 * List adapter for book download rows, each with a title, progress bar, progress text, state text
 * and a start/pause button. getView binds a row and calls goDown. goDown stops any running
 * DownManger registered for that book in its static map and starts a new one from the saved
 * chapter position. It then feeds that manager's handler messages into the progress bar, whose
 * value listener picks the button icon and state text. Rows are tagged with the book id, so
 * callbacks for a recycled row's old book leave the new book's views untouched.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.book.DownManger;
import com.garmerex.book.MyProgressBar;
import com.garmerex.manger.DownListManger;

import java.util.List;

/**
 * 类说明 下载管理
 * 
 */
public class Adapter_lxf_down<T> extends BaseAdapter {
	private Context context;
	/**
	 * Items must be Bean_lxf_mybook objects; getView casts each one and would throw
	 * ClassCastException otherwise.
	 */
	public List<T> list;

	public Adapter_lxf_down(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup arg2) {
		Bean bean;
		if (convertView == null) {
			bean = new Bean();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.page_layout_down_item, null);
			bean.activity_title = (TextView) convertView
					.findViewById(R.id.title);
			bean.MyProgressBar = (MyProgressBar) convertView
					.findViewById(R.id.progressBar1);
			bean.showload_size = (TextView) convertView
					.findViewById(R.id.showload_size);
			bean.showload_value = (TextView) convertView
					.findViewById(R.id.showload_value);
			bean.showload_image = (ImageView) convertView
					.findViewById(R.id.showload_image);

			convertView.setTag(bean);
		} else {
			bean = (Bean) convertView.getTag();
		}
		final Bean_lxf_mybook blt = (Bean_lxf_mybook) list.get(position);
		bean.activity_title.setText(blt.getTitle());

		final MyProgressBar MyProgressBar1 = bean.MyProgressBar;

		final TextView showload_size = bean.showload_size;
		final TextView showload_value = bean.showload_value;
		final ImageView showload_image = bean.showload_image;

		// Tapping flips the book's download flag, saves it, and reruns goDown so the manager
		// restarts with the new flag.
		bean.showload_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				blt.setDown(!blt.isDown());
				DownListManger.update(context, blt);
				goDown(blt, showload_size, showload_value, showload_image,
						MyProgressBar1);
			}

		});
		// Disabled until the progress listener reports a state that allows a tap.
		showload_image.setEnabled(false);
		goDown(blt, showload_size, showload_value, showload_image,
				MyProgressBar1);
		return convertView;
	}

	private void goDown(final Bean_lxf_mybook blt, final TextView showload_size,
			final TextView showload_value, final ImageView showload_image,
			final MyProgressBar MyProgressBar1) {
		// 以图书 id 标记视图，防止复用后更新到别的行
		showload_image.setTag(blt.getId() + "");
		MyProgressBar1.setTag(blt.getId() + "");
		MyProgressBar1.setValueListen(new MyProgressBar.ValueListen() {

			@Override
			public void getValue(String value, boolean stop, boolean load,
					boolean last, boolean end) {
				// State precedence is end, then last, then load, then the default; e.g. end=true
				// with load=false shows the finished icon and saves the book, whatever last says.
				int resid;
				if (end) {
					resid = R.string.value_down_end;
					showload_image.setEnabled(false);
					showload_image.setImageResource(R.drawable.wancheng_normal);
					if (!load)
						DownListManger.update(context, blt);
				} else {
					if (last) {
						resid = R.string.value_down_go;
						showload_image.setEnabled(true);
						showload_image
								.setImageResource(R.drawable.click_xiazai);
					} else {
						if (load) {
							resid = R.string.value_down_load;
							showload_image.setEnabled(false);
							showload_image
									.setImageResource(R.drawable.loading_normal);
						} else {
							resid = R.string.value_down_down;
							showload_image.setEnabled(true);
							showload_image.setImageResource(R.drawable.stop_normal);
						}
					}
				}

				if (showload_image.getTag().equals(blt.getId() + "")) {
					showload_size.setText(value);
					showload_value.setText(resid);
				}
			}
		});
		// A null or non-numeric chapter count leaves size at 0, so the bar max is 0.
		int size = 0;
		try {
			size = Integer.parseInt(blt.getChapter_num());
		} catch (Exception e) {

		}
		MyProgressBar1.setMax(size);
		DownManger dm;
		if (DownManger.map.containsKey(blt.getId())) {
			dm = DownManger.map.get(blt.getId());
			dm.stop();
		}

		dm = new DownManger(context, size, blt.getId(), blt.isDown());
		// The no-argument Handler binds to the looper of the thread calling goDown, which for
		// getView is the UI thread, so handleMessage can update views.
		dm.setHandlerMessage(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int position = msg.getData().getInt("position");
				boolean last = msg.getData().getBoolean("last");
				boolean stop = msg.getData().getBoolean("stop");

				boolean load = msg.getData().getBoolean("load");
				boolean end = msg.getData().getBoolean("end");

				if (MyProgressBar1.getTag().equals(blt.getId() + "")) {
					MyProgressBar1.setload(stop, load, last, end);
					// position is zero-based, so position 4 shows 5 chapters done; the raw
					// position is stored so the next goDown resumes from it via
					// start(getDown_nownum()).
					MyProgressBar1.setProgress(position + 1);
					blt.setDown_nownum(position);
				}
			}
		});
		dm.setDown(blt.isDown());

		dm.start(blt.getDown_nownum());
	}

	class Bean {
		MyProgressBar MyProgressBar;
		TextView activity_title;

		TextView showload_size;
		TextView showload_value;
		ImageView showload_image;
	}

}
