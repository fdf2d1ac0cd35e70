// 代替 youth banner 的翻页效果常量：这里只有普通平移一种。
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    /** 普通平移，不另加效果 */
    public static final ViewPager.PageTransformer DEFAULT = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };
}
