// 代替 youth banner 的 OnBannerListener：点了第 position 张图。
package com.youth.banner.listener;

public interface OnBannerListener {

    void onBannerClick(int position);
}
