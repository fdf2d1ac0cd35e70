/*
 * A filter screen that restores and saves a gender choice and a style choice. Both are stored as
 * ints in the "style" shared preferences: gender 0, 1 and 2 map to all, boy and girl, and style 0,
 * 1 and 2 map to all_list, ad and vd. Confirming through the right title text writes both values,
 * returns them as extras with RESULT_OK and closes the screen.
 */
package com.jt.liaop.personal.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;

public class SelectActivity extends BaseActivity {
	private RadioGroup genderGroup;
	private RadioGroup styleGroup;

	@Override
	protected int getLayoutId() {
		return R.layout.select;
	}

	@Override
	protected String getTitleText() {
		return "筛选";
	}

	@Override
	protected void bindRootView(View rootView) {

        getRightText().setText("确定");


		genderGroup = (RadioGroup) findViewById(R.id.rg_sex);
		styleGroup = (RadioGroup) findViewById(R.id.rg_style);
		int style = getSharedPreferences("style", MODE_PRIVATE).getInt(
				"style", 0);
		// With nothing saved yet, style defaults to 0 (all_list) and gender defaults to 2, so girl
		// is checked first.
		int gender = getSharedPreferences("style", MODE_PRIVATE).getInt(
				"gender", 2);
		switch (style) {
		case 0:
			styleGroup.check(R.id.all_list);
			break;
		case 1:
			styleGroup.check(R.id.ad);
			break;
		case 2:
			styleGroup.check(R.id.vd);
			break;
		default:
			break;
		}
		switch (gender) {
        case 0:
			genderGroup.check(R.id.all);
			break;
        case 1:
			genderGroup.check(R.id.boy);
			break;
        case 2:
			genderGroup.check(R.id.girl);
			break;
		default:
			break;
		}
        getRightText().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// gender starts at 0, so if no gender button is checked it is saved as 0; the
				// style default branch does the same.
				int gender = 0;
                int style;
				switch (genderGroup.getCheckedRadioButtonId()) {
				case R.id.all:
					gender = 0;
					break;
				case R.id.boy:
					gender = 1;
					break;
				case R.id.girl:
					gender = 2;
					break;
				}
				switch (styleGroup.getCheckedRadioButtonId()) {
				case R.id.all_list:
					style = 0;
					break;
				case R.id.ad:
					style = 1;
					break;
				case R.id.vd:
					style = 2;
					break;
				default:
					style = 0;
					break;
				}
				SharedPreferences.Editor editor=getSharedPreferences("style", MODE_PRIVATE).edit();
				editor.putInt("style", style);
				editor.putInt("gender", gender);
				// commit writes the values at once, before the result is returned.
				editor.commit();
				intent.putExtra("gender", gender);
				intent.putExtra("style", style);
                setResult(RESULT_OK, intent);
				SelectActivity.this.finish();
			}
		});
	}

	@Override
	protected void initViews() {

	}


}
