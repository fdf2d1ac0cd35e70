/*
 * Lets the user pick profile tags from the server's full list and save the choice. onCreate reads
 * the current selection from the launching intent and starts the load request. The load reply
 * fills the full name list, draws it and installs a click listener that toggles names in the
 * selection and redraws. Save joins the selection and posts it; a "success" status hands the list
 * back and closes the screen, and any other outcome only shows a toast. The two requests are told
 * apart by their request keys.
 */
package com.jt.liaop.personal.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.entity.TagEntity;
import com.jt.liaop.ui.widget.TagClickListeners;
import com.jt.liaop.ui.widget.TagContainerLayout;
import com.jt.liaop.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Description:标签选择
 */
public class TagsEditActivity extends BaseActivity implements View.OnClickListener {
	private TagContainerLayout tagLayout;
	/**
	 * Names currently selected. It starts as the caller's "tags" extra, or empty when that extra
	 * is absent. Clicks toggle it, and a successful save sends it back.
	 */
	private ArrayList<String> tags;
	/**
	 * Every tag name the server offers, in reply order. renderTags draws one tag per entry and
	 * checks each one against the selection.
	 */
	private List<String> allTagNames;
	private final int requestLoadTags = 1;
	private final int requestSaveTags = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags_activity);
		tagLayout = (TagContainerLayout) findViewById(R.id.tag_view);
		tags = getIntent().getStringArrayListExtra("tags");
		if (tags == null) {
			tags = new ArrayList<>();
		}
		Logger.e("tester", "mytags length is " + tags.size());
		allTagNames = new ArrayList<>();
		requestTags();
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.str_save);
		findViewById(R.id.img_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.center_text)).setText(R.string.str_edit);
	}

	private void requestTags() {
		// Time in seconds, shifted by the server clock offset. It is passed to the signer as a
		// string, with the endpoint and parameters, to build the request URL.
		long currTmp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
		HashMap<String, String> map = new HashMap<>();
		map.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		String signStr = RequestSigner.sign(Const2.UrlConfig.PERSONAL_TAGS_URL,map,currTmp + "");
		requestBuilder().url(signStr).requestKey(requestLoadTags).build().execute();
	}

	private void saveTags() {
		String tagStr = "";
		// Joins the names with commas and no trailing separator: ["a", "b", "c"] gives "a,b,c". An
		// empty selection sends an empty string.
		for (int i = 0; i < tags.size(); i++) {
			if (i == 0) {
				tagStr += tags.get(i);
			} else {
				tagStr += ",";
				tagStr += tags.get(i);
			}
		}
		long currTmp = System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset();
		HashMap<String, String> map = new HashMap<>();
		map.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
		map.put(Const2.ParamKeys.TAG_STR, tagStr);
		String signStr = RequestSigner.sign(Const2.UrlConfig.UPDATE_TAGS_URL,map,currTmp + "");

		requestBuilder().url(signStr).requestKey(requestSaveTags).build().execute();
	}

	@Override
	public void onRequestSuccess(int requestCode, String response) {
		super.onRequestSuccess(requestCode, response);
		switch (requestCode) {
			case requestLoadTags:
				// Names are appended, not replaced. The click listener is only installed after the
				// first render, so clicks before the load have nothing to toggle.
				List<TagEntity> list = JsonDao.parseTagEntities(response);
				for (TagEntity entity : list) {
					allTagNames.add(entity.tag_name);
				}
				renderTags();
				tagLayout.setOnTagClickListener(new TagClickListeners.OnTagClickListener() {
					@Override
					public void onTagClick(int position, String text) {
						// Toggles by name. A selected name is removed; the String argument picks
						// List.remove(Object), which drops the first match. Any other name is
						// added at the end, then the whole layout is redrawn.
						if (tags.contains(text)) {
							tags.remove(text);
						} else {
							tags.add(text);
						}
						renderTags();
					}

					@Override
					public void onTagLongClick(int position, String text) {

					}

					@Override
					public void onTagDismiss(int position) {

					}
				});
				break;
			case requestSaveTags:
				try {
					// Only a "status" of exactly "success" counts. Any other value shows the
					// failure toast, and so does a reply that isn't JSON or lacks "status",
					// through the catch.
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if ("success".equals(status)) {
						// Returns the selection under "tags" with result code 0 before finishing.
						setResult(0, new Intent().putStringArrayListExtra("tags", tags));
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

	/**
	 * Does nothing when no names have loaded. Each selected name gets a colour picked at random
	 * from the palette, so it can change between redraws; the others are black on white.
	 */
	private void renderTags() {
		if (allTagNames.size() == 0) {
			return;
		}
		// Colours line up with allTagNames by index. The same list is passed for both colour
		// arguments below.
		List<Integer> cs = new ArrayList<>();
		for (int i = 0; i < allTagNames.size(); i++) {
			if (tags.contains(allTagNames.get(i))) {
				int colorIndex = new Random().nextInt(PersonalColors.colors.length);
				cs.add(PersonalColors.colors[colorIndex]);
			} else {
				cs.add(Color.BLACK);
			}
		}
		tagLayout.setTagBorderRadius(DensityUtils.dp2px(this, 2));
		tagLayout.setTagBackgroundColor(Color.WHITE);
		tagLayout.setTagsWithColors(allTagNames, cs, cs);
	}


	@Override
	public void onRequestError(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String response) {
		super.onRequestError(requestCode, status, response);
		// Only a failed save is reported. After a failed load allTagNames stays empty, so nothing
		// is drawn and the click listener is never set.
		switch (requestCode) {
			case requestSaveTags:
				ToastUtil.showShortToast(this, "保存失败");
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back leaves without setting a result. Save sends the request, and the screen stays
			// open until the reply.
			case R.id.img_back_btn:
				finish();
				break;
			case R.id.right_text:
				saveTags();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void bindRootView(View contentView) {

	}

	@Override
	protected void initViews() {

	}
}
