/*
 * Renders a level number as a tier badge image plus a digit, looking up drawables and colors by
 * name at run time. Both methods split the level the same way and differ only in the drawable name
 * prefix. The view passed in must contain level_text and level_image_afname.
 */
package com.jt.liaop.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.velnolio.log.Logger;
import com.jt.liaop.R;
import com.jt.liaop.core.widget.StrokeTextView;

public class LevelUtil {

    public static void showLevel(Context context, View view, int realLevel) {

        // Tier is (level-1)/10+1 capped at 5, and the digit is (level-1)%10+1. So 23 gives tier 3
        // digit 3, 10 gives tier 1 digit 10, and 60 gives tier 5 digit 10. Level 0 gives tier 1
        // digit 0 because Java division truncates toward zero.
        int temLevelNum = (realLevel - 1) / 10 + 1;
        if (temLevelNum > 5) {
            temLevelNum = 5;
        }
        int finalNum = (realLevel - 1) % 10 + 1;

        StrokeTextView mLevel = (StrokeTextView) view.findViewById(R.id.level_text);
        ImageView mLevelImage = (ImageView) view.findViewById(R.id.level_image_afname);
        mLevel.setText(String.valueOf(finalNum));

        // getIdentifier returns 0 when no resource has the name, so each tier from 1 to 5 needs a
        // matching drawable and color.
        mLevelImage.setImageResource(context.getResources().getIdentifier("level_afname_" + temLevelNum, "drawable", context.getPackageName()));

        mLevel.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("level_color_new_" + temLevelNum, "color", context.getPackageName())));
        mLevel.setStrokeColor(Color.WHITE);
    }


    public static void showInUserLevel(Context context, View view, int realLevel) {

        Logger.e("biwei", "level is " + realLevel);
        int temLevelNum = (realLevel - 1) / 10 + 1;
        if (temLevelNum > 5) {
            temLevelNum = 5;
        }
        int finalNum = (realLevel - 1) % 10 + 1;

        StrokeTextView mLevel = (StrokeTextView) view.findViewById(R.id.level_text);
        ImageView mLevelImage = (ImageView) view.findViewById(R.id.level_image_afname);
        mLevel.setText(String.valueOf(finalNum));

        mLevelImage.setImageResource(context.getResources().getIdentifier("level_in_user_" + temLevelNum, "drawable", context.getPackageName()));

        mLevel.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("level_color_new_" + temLevelNum, "color", context.getPackageName())));
        mLevel.setStrokeColor(Color.WHITE);
    }

}
