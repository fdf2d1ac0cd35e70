/*
 * Shows text centered on a white full-size panel, where the text is either a random number or a
 * given string repeated twenty times. The one text field is set by the constructor or factory,
 * replaced in onCreate from saved state, and written back in onSaveInstanceState under one key, so
 * it survives recreation; onCreateView only reads it.
 */
package com.jt.liaop.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jt.liaop.core.base.ui.BaseFragment;

import java.util.Random;

public class RepeatedTextFragment extends BaseFragment {

    private static final String CONTENT_KEY = "TestFragment:Content";

    private String text;

    public RepeatedTextFragment() {
        // Default text is a random number from 0 to 999, used when the fragment is built without
        // the factory.
        text = "" + new Random().nextInt(1000);
    }

    public static RepeatedTextFragment newInstanceWithText(String text) {
        RepeatedTextFragment f = new RepeatedTextFragment();

        StringBuilder builder = new StringBuilder();
        // Appends twenty copies, each followed by a space; for example "ab" yields "ab ab … ab"
        // with twenty words.
        for (int i = 0; i < 20; i++) {
            builder.append(text).append(" ");
        }
        // Drops the trailing space; the loop always appends, so the builder is never empty here.
        builder.deleteCharAt(builder.length() - 1);

        f.text = builder.toString();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the key exists, so a fresh start keeps the constructor or factory
        // text.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CONTENT_KEY)) {
            text = savedInstanceState.getString(CONTENT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView v = new TextView(getActivity());
        v.setGravity(Gravity.CENTER);
        v.setText(text);
        // Scales 20 by screen density, for example density 2 gives size 40.
        v.setTextSize(20 * getResources().getDisplayMetrics().density);
        v.setPadding(20, 20, 20, 20);

        LinearLayout l = new LinearLayout(getActivity());
        l.setBackgroundColor(getResources().getColor(android.R.color.white));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        l.setLayoutParams(params);
        l.setGravity(Gravity.CENTER);

        l.addView(v);
        return l;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CONTENT_KEY, text);
    }

}
