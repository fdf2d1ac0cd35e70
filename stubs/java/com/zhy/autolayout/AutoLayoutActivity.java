// 代替 zhy autolayout 的 AutoLayoutActivity。清单里没有设计稿尺寸，布局按 1:1 使用，
// 所以这里就是普通的 AppCompatActivity。
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
