/*
 * Supplies one page of the emoji grid. Each cell is a newly built ImageView showing the drawable
 * that EmojiMap gives for an emoji tag, and the tag string is stored on the view so a click
 * handler can read it back. The adapter reports one cell more than the list holds, and that final
 * cell shows a fixed icon instead.
 */
package com.jt.liaop.message.emoj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnolio.utils.DensityUtils;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.message.emoj.mapping.EmojiMap;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> emojis;
	private int itemSize;
	private int columns;

	public EmojiGridAdapter(Context context, List<String> emojis, int itemSize, int columns) {
		this.context = context;
		this.emojis = emojis;
		this.itemSize = itemSize;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		// 最后一格是额外的图标
		return emojis.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getEmoji(position);
	}

	public String getEmoji(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		// Padding is an eighth of itemSize on each side; with an itemSize of 80 that is 10 px.
		iv.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
		iv.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dp2px(
				HeydoApplication.getAppContext(), 40.0F), DensityUtils.dp2px(
				HeydoApplication.getAppContext(), 40.0F)));
		Log.d("zzz", itemSize + "");
		// The last position has no entry in emojis, so it must be caught before any list lookup;
		// with 20 emojis, position 20 is that cell.
		if (position == getCount() - 1) {
			iv.setImageResource(R.drawable.sc_biaoqing);
		} else {
			String emoji = emojis.get(position);
			iv.setImageResource(EmojiMap.getResourceId(EmojiMap.TYPE_EMOJI,
					emoji));
			iv.setTag(emoji);
		}
		return iv;
	}

}
