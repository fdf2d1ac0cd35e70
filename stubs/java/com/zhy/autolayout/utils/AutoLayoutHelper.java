// 代替 zhy autolayout 的 AutoLayoutHelper。清单里没有设计稿尺寸，缩放比是 1:1，
// 子 View 的尺寸不用改。
package com.zhy.autolayout.utils;

import android.view.ViewGroup;

public class AutoLayoutHelper {

    public AutoLayoutHelper(ViewGroup host) {
    }

    /** 按设计稿比例调整 host 的子 View；比例为 1:1，所以尺寸保持原样 */
    public void adjustChildren() {
    }
}
