/*
 * Shows the album list in a full-screen popup below an anchor view and reports the chosen album.
 * The presenter gets onShow before the window opens and onDismiss whenever it closes. setAlbums
 * refills the list the adapter already holds, and a row click passes that album to the listener
 * given through setListener.
 */
package com.jt.liaop.message.emoj.pic;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jt.liaop.R;
import com.jt.liaop.message.emoj.pic.callback.PopupStateListener;

import java.util.ArrayList;

public class FolderPopup implements ImageChooserPresenter.FolderPopupCallback {

    private View contentView;

    private PopupWindow popupWindow;

    private ArrayList<ImageItem> albums;
    private View anchor;

    private ImageSelectListener listener;

    private AlbumAdapter albumAdapter;

    private ListView listView;

    private PopupStateListener presenter;

    private Activity activity;

    public FolderPopup(Activity activity, View anchor, PopupStateListener presenter) {
        this.activity = activity;
        this.anchor = anchor;
        this.presenter = presenter;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.image_chooser_fragment_folder, null);
        // -1 is MATCH_PARENT for both width and height, so the popup fills the space below the
        // anchor.
        popupWindow = new PopupWindow(contentView, -1, -1);
        // A transparent background drawable is set so that outside touches and the back key can
        // dismiss the popup on platform versions that require a background for this.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                presenter.onDismiss();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the window is consumed and closes the popup; any other touch is
                // passed on.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        listView = (ListView) contentView.findViewById(R.id.mList);
        albums = new ArrayList<>();
        albumAdapter = new AlbumAdapter(activity, albums);
        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setListener must have been called before a row can be clicked, or listener is
                // still null here.
                listener.onImageSelected(albums.get(position));
            }
        });
        // A tap that reaches the content view itself, rather than a list row, closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    
    @Override
    public void setAlbums(ArrayList<ImageItem> albums) {
        // The list is cleared and refilled rather than replaced, because the adapter keeps a
        // reference to this same list object.
        this.albums.clear();
        this.albums.addAll(albums);
        albumAdapter.notifyDataSetChanged();
        listView.pointToPosition(0, 0);
    }

    @Override
    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        presenter.onShow();
        // The list height is reset to FOLDER_HEIGHT on every show and then reapplied so the layout
        // picks up the change.
        listView.getLayoutParams().height = ChooserDefaults.FOLDER_HEIGHT;
        listView.setLayoutParams(listView.getLayoutParams());
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        popupWindow.dismiss();
    }


}
