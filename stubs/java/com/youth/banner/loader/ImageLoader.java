// 代替 youth banner 的 ImageLoader：调用方把第 n 张图的数据 path 加载进 Banner 给的 ImageView。
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);
}
