/*
 * Lets the user pick personal tags. On creation it takes the already chosen tags from the "tags"
 * intent extra, sets up the save and back buttons, and requests the full tag list. When that list
 * arrives, each tag becomes a TagItem, drawn in a random palette color if chosen or in grey if
 * not, and taps toggle membership in selectedTags and recolor the item. Save joins selectedTags
 * with commas into a signed update request; on a "success" status the activity returns the list
 * under "tags" and closes, otherwise a failure toast shows.
 */
package com.jt.liaop.personal.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.entity.TagEntity;
import com.jt.liaop.personal.widget.tag.OnTagClickListener;
import com.jt.liaop.personal.widget.tag.TagItem;
import com.jt.liaop.personal.widget.tag.TagView;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TagEditActivity extends com.jt.liaop.core.base.ui.BaseActivity implements View.OnClickListener {

	private TagView tagView;
	/**
	 * Names of chosen tags in selection order; this order, not the allTags order, is what gets
	 * saved.
	 */
	private ArrayList<String> selectedTags;
	/**
	 * Every tag name from the server, appended in reply order; TagItem indexes follow it.
	 */
	private List<String> allTags;
	/**
	 * Request keys for loading and saving; onRequestSuccess and onRequestError switch on them.
	 */
	private final int LOAD_TAGS_REQUEST = 0x01;
	private final int SAVE_TAGS_REQUEST = 0x02;

	/**
	 * The base hooks return 0, null or do nothing; onCreate sets the layout, title text and
	 * buttons itself.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void bindRootView(View rootView) {

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_activity);
		tagView = (TagView) findViewById(R.id.tag_view);
		selectedTags = getIntent().getStringArrayListExtra("tags");
		// A missing extra becomes an empty list, so the later contains, add and remove calls never
		// meet null.
		if (selectedTags == null) {
			selectedTags = new ArrayList<String>();
		}

		Logger.e("TagEditLog", "mytags length is " + selectedTags.size());

		allTags = new ArrayList<String>();
		// The tag list is requested before the buttons are wired; the tag view is filled only when
		// the reply arrives.
		requestTags();
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.str_save);
		findViewById(R.id.img_back_btn).setOnClickListener(this);
		TextView centerText = (TextView) findViewById(R.id.center_text);
		centerText.setText(R.string.str_edit);
	}

	private void requestTags() {
		int offsetTime = HeydoApplication.instance.getServerTimeOffset();
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + offsetTime);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		String url = RequestSigner.sign(Const2.UrlConfig.PERSONAL_TAGS_URL, params, timestamp);
		requestBuilder().url(url).requestKey(LOAD_TAGS_REQUEST).build().execute();
	}

	private void saveTags() {
		String tagsStr = "";
		// Joins names with commas: ["music", "travel", "food"] becomes "music,travel,food", and an
		// empty list sends "".
		for (int index = 0; index < selectedTags.size(); index++) {
			if (index == 0) {
				tagsStr += selectedTags.get(index);
			} else {
				tagsStr += "," + selectedTags.get(index);
			}
		}

		int offsetTime = HeydoApplication.instance.getServerTimeOffset();
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + offsetTime);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		params.put(Const2.ParamKeys.TAG_STR, tagsStr);
		String url = RequestSigner.sign(Const2.UrlConfig.UPDATE_TAGS_URL, params, timestamp);
		requestBuilder().url(url).requestKey(SAVE_TAGS_REQUEST).build().execute();
	}

	@Override
	public void onRequestSuccess(int requestCode, String result) {
		super.onRequestSuccess(requestCode, result);
		switch (requestCode) {
		case LOAD_TAGS_REQUEST:

			// Each parsed entity adds its tag_name to allTags before the view is rebuilt from it.
			List<TagEntity> tagEntities = JsonDao.parseTagEntities(result);
			for (TagEntity tagEntity : tagEntities) {
				allTags.add(tagEntity.tag_name);
			}
			populateTagView();
			break;
		case SAVE_TAGS_REQUEST:
			// A JSON error and a status other than "success" both end in the failure toast, and
			// the screen stays open.
			try {
				JSONObject object = new JSONObject(result);
				String status = object.getString("status");
				if ("success".equals(status)) {
					Intent data = new Intent();
					// Returns result code 0 with the edited list under "tags", then closes.
					setResult(0, data.putStringArrayListExtra("tags", selectedTags));
					ToastUtil.showShortToast(this, "保存成功");
					finish();
				} else {
					ToastUtil.showShortToast(this, "保存失败");
				}
			} catch (Exception e) {
				ToastUtil.showShortToast(this, "保存失败");
			}
			break;
		}
	}

	@Override
	public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus statusCode, String errorMsg) {
		super.onRequestError(requestCode, statusCode, errorMsg);
		// Only save failures show a toast; a failed load never fills the tag view.
		switch (requestCode) {
		case SAVE_TAGS_REQUEST:
			ToastUtil.showShortToast(this, "保存失败");
			break;
		}
	}

	private void populateTagView() {
		// One Random serves both the initial colors and later taps, so a tag gets a fresh color
		// each time it is selected.
		Random r = new Random();

		List<TagItem> tags = new ArrayList<TagItem>();
		for (int index = 0; index < allTags.size(); index++) {
			TagItem item = new TagItem(index, allTags.get(index));
			// Membership is decided by string equality against selectedTags.
			if (selectedTags.contains(allTags.get(index))) {
				// Picks a palette slot in range: with a five-color palette, nextInt gives 0 to 4,
				// used for both fill and stroke.
				int colorIndex = r.nextInt(PersonalColors.colors.length);
				item.backgroundColor = PersonalColors.colors[colorIndex];
				item.strokeColor = PersonalColors.colors[colorIndex];
				item.textColor = PersonalColors.noColor;
			} else {
				// -1 is opaque white as an ARGB int, paired with a light grey stroke and grey text
				// for unselected tags.
				item.backgroundColor = -1;
				item.strokeColor = 0xffeaeaea;
				item.textColor = PersonalColors.textGray;
			}
			// Every tag gets the same mask color and a text size of 12.
			item.maskColor = PersonalColors.maskAll;
			item.textSize = 12;
			tags.add(item);
		}
		tagView.setTags(tags);
		tagView.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onTagClick(int position, TagItem item) {
				// remove drops the first equal name; the item is recolored in place and refresh
				// redraws the view.
				if (selectedTags.contains(item.name)) {
					selectedTags.remove(item.name);

					item.backgroundColor = -1;
					item.strokeColor = 0xffeaeaea;
					item.textColor = PersonalColors.textGray;
					tagView.refresh();
				} else {
					// A new selection is appended to the end of selectedTags and gets a random
					// palette color.
					selectedTags.add(item.name);
					int colorIndex = r.nextInt(PersonalColors.colors.length);
					item.backgroundColor = PersonalColors.colors[colorIndex];
					item.strokeColor = PersonalColors.colors[colorIndex];
					item.textColor = PersonalColors.noColor;
					tagView.refresh();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Save sends the update request; back closes without saving or setting a result.
		switch (v.getId()) {
		case R.id.right_text:
			saveTags();
			break;
		case R.id.img_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
