/*
 * Click handler for one gift cell: it records the cell's position as the dialog's selection and
 * moves the single visible selection marker to this cell.
 */
package com.jt.liaop.personal.me;

import android.view.View;
import android.widget.ImageView;

class GiftItemClickListener implements View.OnClickListener {
    final int position;
    final ImageView iconView;
    final GiftAdapter adapter;

    GiftItemClickListener(GiftAdapter giftAdapter, int position, ImageView selectImg) {
        this.adapter=giftAdapter;
        this.position = position;
        this.iconView = selectImg;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.selectedIndex = position;
        // Hides the marker of the previously tapped cell before this one takes over.
        if (adapter.selectedView != null) {
            adapter.selectedView.setVisibility(View.INVISIBLE);
        }
        adapter.selectedView = iconView;
        // Tapping the same cell again keeps it shown: it was just hidden above, so this turns it
        // visible again.
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
    }
}
