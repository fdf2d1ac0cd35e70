/*
 * Holds a static table that maps bracketed text tags to emoji drawables; it is filled once when
 * the class loads. getResourceId and getMap both pick a map by the type constant, and
 * getEmojiNames lists the emoji tags in the order they were put in.
 */
package com.jt.liaop.message.emoj.mapping;

import com.jt.liaop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EmojiMap {
	public final static int TYPE_EMOJI = 1;
	/**
	 * getMap returns this map for any type other than TYPE_EMOJI; no entries are added to it in
	 * this class.
	 */
	public static LinkedHashMap<String, Integer> otherMap = new LinkedHashMap<String, Integer>();
	/**
	 * LinkedHashMap keeps the 43 tags below in insertion order, so iteration and getEmojiNames
	 * follow that order.
	 */
	public static LinkedHashMap<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
	static {

		// Keys include the square brackets, so a lookup must pass the full bracketed tag, e.g.
		// "[开心]" rather than "开心".
		emojiMap.put("[开心]", R.drawable.emoj1);
		emojiMap.put("[尴尬]", R.drawable.emoj2);
		emojiMap.put("[天使]", R.drawable.emoj3);
		emojiMap.put("[色]", R.drawable.emoj4);
		emojiMap.put("[吐舌头]", R.drawable.emoj5);
		emojiMap.put("[失望]", R.drawable.emoj6);
		emojiMap.put("[眨眼]", R.drawable.emoj7);
		emojiMap.put("[大笑]", R.drawable.emoj8);
		emojiMap.put("[哼]", R.drawable.emoj9);
		emojiMap.put("[挤眼笑]", R.drawable.emoj10);
		emojiMap.put("[笑哭了]", R.drawable.emoj11);
		emojiMap.put("[安逸]", R.drawable.emoj12);
		emojiMap.put("[脸红]", R.drawable.emoj13);
		emojiMap.put("[鬼脸]", R.drawable.emoj14);
		emojiMap.put("[惊悚]", R.drawable.emoj15);
		emojiMap.put("[哦]", R.drawable.emoj16);
		emojiMap.put("[坏笑]", R.drawable.emoj17);
		emojiMap.put("[怒]", R.drawable.emoj18);
		emojiMap.put("[呲牙]", R.drawable.emoj19);
		emojiMap.put("[大哭]", R.drawable.emoj20);
		emojiMap.put("[我最棒]", R.drawable.emoj21);
		emojiMap.put("[么么哒]", R.drawable.emoj22);
		emojiMap.put("[淘气]", R.drawable.emoj23);
		emojiMap.put("[见鬼了]", R.drawable.emoj24);
		emojiMap.put("[呆]", R.drawable.emoj25);
		emojiMap.put("[无奈]", R.drawable.emoj26);
		emojiMap.put("[啊]", R.drawable.emoj27);
		emojiMap.put("[呵呵]", R.drawable.emoj28);
		emojiMap.put("[生病]", R.drawable.emoj29);
		emojiMap.put("[委屈]", R.drawable.emoj30);
		emojiMap.put("[害羞]", R.drawable.emoj31);
		emojiMap.put("[恶魔笑]", R.drawable.emoj32);
		emojiMap.put("[吃藕]", R.drawable.emoj33);
		emojiMap.put("[太美了]", R.drawable.emoj34);
		emojiMap.put("[金馆长]", R.drawable.emoj35);
		emojiMap.put("[太委屈]", R.drawable.emoj36);
		emojiMap.put("[睡觉]", R.drawable.emoj37);
		emojiMap.put("[酷]", R.drawable.emoj38);
		emojiMap.put("[瘪嘴]", R.drawable.emoj39);
		emojiMap.put("[叹气]", R.drawable.emoj40);
		emojiMap.put("[流口水]", R.drawable.emoj41);
		emojiMap.put("[鼻涕]", R.drawable.emoj42);
		emojiMap.put("[星星眼]", R.drawable.emoj43);
	}

	/**
	 * 
	 * @param type
	 *            :图片的类型
	 * @param tag
	 *            :图片对应map里的标签
	 * @return 对应的资源id，找不到时为-1
	 */
	public static int getResourceId(int type, String tag) {
		// Only TYPE_EMOJI consults a map; for any other type i stays null. For example,
		// (TYPE_EMOJI, "[色]") yields R.drawable.emoj4, while (2, "[色]") or an unknown tag yields
		// -1.
		Integer i = null;
		switch (type) {
		case TYPE_EMOJI:
			i = emojiMap.get(tag);
			break;
		default:
			break;
		}
		if (i == null) {
			return -1;
		} else {
			return i.intValue();
		}
	}

	public static LinkedHashMap<String, Integer> getMap(int type) {
		switch (type) {
		case TYPE_EMOJI:
			return emojiMap;
		default:
			return otherMap;
		}
	}

	public static List<String> getEmojiNames() {
		List<String> emojiNames = new ArrayList<String>();
		Map<String, Integer> map = getMap(TYPE_EMOJI);
		// Walks the emoji map's entries in insertion order and copies each key into a new list, so
		// the caller can change the returned list without touching the map.
		Set<Entry<String, Integer>> entrySet = map.entrySet();
		Iterator<Entry<String, Integer>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			emojiNames.add(iterator.next().getKey());
		}
		return emojiNames;
	}
}
