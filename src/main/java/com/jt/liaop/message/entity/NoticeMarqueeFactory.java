/*
 * Marquee adapter that turns each NoticeEntity into a TextView inflated from the notice item
 * layout.
 */
package com.jt.liaop.message.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ui.widget.MarqueeAdapter;

public class NoticeMarqueeFactory extends MarqueeAdapter<TextView, NoticeEntity> {

    private LayoutInflater inflater;

    public NoticeMarqueeFactory(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TextView createView(NoticeEntity data) {
        // Inflated with a null parent, so the layout root's layout params are not applied until
        // the marquee adds the view.
        TextView tx = (TextView) inflater.inflate(R.layout.notice_item, null);
        tx.setText(data.text);
        return tx;
    }

    public void clear() {

    }
}
