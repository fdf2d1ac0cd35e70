/*
 * Shows a user's profile details as labelled rows for birth date, blood type, emotional status,
 * occupation and city, plus a group of coloured tags. The user and tag list arrive as fragment
 * arguments in onCreate, and setUserData can replace them later. onCreateView inflates the layout
 * once and keeps it in rootView, then calls findViews before bindViews, because bindViews uses the
 * view fields that findViews fills in. Each row, and the tag group with its header, is shown only
 * when its value is present and hidden with GONE otherwise. setUserData rebinds the existing
 * views, so it needs onCreateView to have run first.
 */
package com.jt.liaop.personal.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnolio.log.Logger;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseFragment;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.personal.PersonalColors;
import com.jt.liaop.personal.widget.tag.TagItem;
import com.jt.liaop.personal.widget.tag.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PersonalDataFragment extends BaseFragment
{
    /**
     * bindViews calls this object's getters without a null check, so it must be non-null whenever
     * views are bound.
     */
    private UserEntity user;
    /**
     * May be null or empty; either case hides both the tag group and its header.
     */
    private List<String> tags;
    private View rootView;
    private View birthDateLayout;
    private View bloodLayout;
    private View emotionalLayout;
    private View occupationLayout;
    private View areaLayout;
    private TagView tagGroup;
    private View personalLabelView;
    /**
     * bindViews resets this to false on every run, and nothing in this class sets it to true.
     */
    boolean needsRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.e("tester","tester");
        super.onCreate(savedInstanceState);
        // Without an arguments bundle, data is null and the next line throws a
        // NullPointerException, so creators must pass a bundle with keys "user" and "tags".
        Bundle data = getArguments();
        user = data.getParcelable("user");
        tags = data.getStringArrayList("tags");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        // The inflated tree is cached, so if the view is created again the same views come back
        // without being inflated or bound a second time.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_personal_data, null);
            findViews();
            bindViews();
        }
        return rootView;
    }

    private void findViews()
    {
        birthDateLayout = rootView.findViewById(R.id.birth_date_layout);
        bloodLayout = rootView.findViewById(R.id.blood_layout);
        emotionalLayout = rootView.findViewById(R.id.emotional_layout);
        occupationLayout = rootView.findViewById(R.id.occupation_layout);
        areaLayout = rootView.findViewById(R.id.area_layout);
        tagGroup = (TagView) rootView.findViewById(R.id.tag_group);
        personalLabelView = rootView.findViewById(R.id.text_personal_label);
    }

    private void bindViews()
    {
        needsRefresh = false;

        // TextUtils.isEmpty treats both null and "" as empty. A missing value therefore hides the
        // row with GONE, which also frees its space. Each row layout holds its own "label" and
        // "desc" TextViews.
        if (!TextUtils.isEmpty(user.getBirth_date()))
        {
            birthDateLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) birthDateLayout.findViewById(R.id.label);
            TextView desc = (TextView) birthDateLayout.findViewById(R.id.desc);
            label.setText(R.string.str_birth_date);
            desc.setText(user.getBirth_date());
        }
        else
        {
            birthDateLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getBlood_type()))
        {
            bloodLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) bloodLayout.findViewById(R.id.label);
            TextView desc = (TextView) bloodLayout.findViewById(R.id.desc);
            label.setText(R.string.str_blood_type);
            desc.setText(user.getBlood_type());
        }
        else
        {
            bloodLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getEmotional()))
        {
            emotionalLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) emotionalLayout.findViewById(R.id.label);
            TextView desc = (TextView) emotionalLayout.findViewById(R.id.desc);
            label.setText(R.string.str_emotional);
            desc.setText(user.getEmotional());
        }
        else
        {
            emotionalLayout.setVisibility(View.GONE);
        }

        // Occupation and city are trimmed before the check, so a value such as "  " hides the row.
        // A non-blank value is still shown untrimmed.
        if (user.getOccupation() != null && !TextUtils.isEmpty(user.getOccupation().trim()))
        {
            occupationLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) occupationLayout.findViewById(R.id.label);
            TextView desc = (TextView) occupationLayout.findViewById(R.id.desc);
            label.setText(R.string.str_occupation);
            desc.setText(user.getOccupation());
        }
        else
        {
            occupationLayout.setVisibility(View.GONE);
        }

        if (user.getCity() != null && !TextUtils.isEmpty(user.getCity().trim()))
        {
            areaLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) areaLayout.findViewById(R.id.label);
            TextView desc = (TextView) areaLayout.findViewById(R.id.desc);
            label.setText(R.string.str_area);
            desc.setText(user.getCity());
        }
        else
        {
            areaLayout.setVisibility(View.GONE);
        }


        // The tag group and its "personal label" header are always toggled together.
        if (tags != null && tags.size() != 0)
        {
            tagGroup.setVisibility(View.VISIBLE);
            personalLabelView.setVisibility(View.VISIBLE);
            List<TagItem> items = new ArrayList<>();
            for (String tag : tags)
            {
                TagItem tagItem = new TagItem(tag);
                // Both colors of a tag share one randomly picked palette entry
                int colorIndex = new Random().nextInt(6);
                tagItem.backgroundColor = PersonalColors.colors[colorIndex];
                tagItem.strokeColor = PersonalColors.colors[colorIndex];
                items.add(tagItem);
            }
            // Old tags are removed first, so rebinding through setUserData replaces the tags
            // instead of appending to them.
            tagGroup.removeAllTags();
            tagGroup.addTags(items);
        }
        else
        {
            tagGroup.setVisibility(View.GONE);
            personalLabelView.setVisibility(View.GONE);
        }

    }

    /**
     * Swaps in new data and rebinds at once. It must be called after onCreateView has found the
     * views, and user must be non-null.
     */
    public void setUserData(UserEntity user, List<String> tags)
    {
        this.user = user;
        this.tags = tags;
        bindViews();
    }
}
