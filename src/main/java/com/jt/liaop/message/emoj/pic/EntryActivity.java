/*
 * Image chooser screen that owns the list of shown images and the list of selected paths. A
 * presenter, built in onCreate with this activity as its view, supplies the albums, preview and
 * final result. It also registers the SelectCallback that may veto each check or uncheck.
 * GridFragment takes its adapter from the host activity. Every change to images or selected is
 * followed by notifyDataSetChanged, so the checkboxes match the lists.
 */
package com.jt.liaop.message.emoj.pic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jt.liaop.R;
import com.jt.liaop.message.emoj.pic.callback.PopupStateListener;
import com.jt.liaop.message.emoj.pic.callback.SelectCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图页：网格显示相册里的图片，勾选后点"完成"，把路径列表（ic_final_img）和是否发原图（is_ori）
 * 返回给调用者；可以切换相册，点图片看大图。传入的 ic_final_exist_data 是已勾选的图片。
 */
public class EntryActivity extends FragmentActivity implements ImageChooserPresenter.ImageChooserView,
        PopupStateListener, View.OnClickListener {
    private static final int COLUMNS = 3;
    /**
     * Images of the album currently shown; showImages replaces the whole list.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Checked paths in the order they were checked, starting with those passed in. Lookups compare
     * paths with equals.
     */
    private final List<SelectedItem> selected = new ArrayList<>();
    private final GridFragment fragment = new GridFragment();
    private final ImageAdapter adapter = new ImageAdapter();
    /**
     * Null until setSelectListener runs; image clicks and toggles dereference it, so it must be
     * set before the grid takes input.
     */
    private SelectCallback selectCallback;
    private TextView albumButton;
    private CheckBox originBox;
    private ImageChooserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_chooser_activity);
        albumButton = (TextView) findViewById(R.id.ic_album);
        originBox = (CheckBox) findViewById(R.id.ic_origin);
        albumButton.setOnClickListener(this);
        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.ic_done).setOnClickListener(this);
        // Paths already chosen by the caller start out checked, so the user can add to them or
        // remove from them.
        for (String path : getIntent().getStringArrayListExtra("ic_final_exist_data")) {
            selected.add(new SelectedItem(path));
        }
        // Built after the views are looked up, because the folder popup receives albumButton.
        presenter = new ImageChooserPresenter(this, R.id.ic_container, this, new FolderPopup(this, albumButton, this));
    }

    /** 显示一个相册的图片 */
    void showImages(List<ImageItem> album) {
        images.clear();
        // Copies the album's entries into this list, so later changes here leave the album
        // untouched.
        images.addAll(album);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_album:
                presenter.showFolder();
                break;
            case R.id.ic_done:
                presenter.finishWithSelection(originBox.isChecked());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter, which decides which request codes it
        // handles.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSelectListener(SelectCallback callback) {
        selectCallback = callback;
    }

    /** 全屏看大图，点一下关闭 */
    @Override
    public void showImage(ImageItem item) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(this);
        Glide.with(this).load(new File(item.getPath())).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void setAlbumSource(AlbumSource source) {
        // A null source hides the album switch.
        albumButton.setVisibility(source == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public List<SelectedItem> getSelected() {
        // Returns the live list, so changes the caller makes show in the grid after the next
        // refresh.
        return selected;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onShow() {
        // Marks the album button as selected while the folder popup is open; onDismiss clears it.
        albumButton.setSelected(true);
    }

    @Override
    public void onDismiss() {
        albumButton.setSelected(false);
    }

    /** 勾选或取消一张图片，presenter 可以拦下 */
    private void toggle(ImageItem item) {
        int index = indexOf(item.getPath());
        if (index >= 0) {
            // A true result from the callback vetoes the change. If onUncheck returns true the
            // item stays; if onCheck returns true the new item is never added.
            if (!selectCallback.onUncheck(selected, selected.get(index))) {
                selected.remove(index);
            }
        } else {
            SelectedItem checked = new SelectedItem(item.getPath());
            if (!selectCallback.onCheck(selected, checked)) {
                selected.add(checked);
            }
        }
        // The CheckBox toggles itself on click, so this refresh is needed even after a veto, to
        // reset the box to the list's real state.
        adapter.notifyDataSetChanged();
    }

    private int indexOf(String path) {
        // Linear search by path; returns the first match, or -1 when the path is not selected.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /** 图片网格，内容来自所在的 EntryActivity */
    public static class GridFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(COLUMNS);
            // The cast requires this fragment to be hosted by EntryActivity.
            grid.setAdapter(((EntryActivity) getActivity()).adapter);
            return grid;
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; everything below is set again for the current item, so
            // nothing carries over.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.image_chooser_item_image, parent, false);
            }
            final ImageItem item = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.ic_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.ic_check);
            Glide.with(EntryActivity.this).load(new File(item.getPath())).placeholder(ChooserDefaults.PLACEHOLDER)
                    .error(ChooserDefaults.ERROR_IMAGE).centerCrop().into(image);
            check.setChecked(indexOf(item.getPath()) >= 0);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image does not select it; the image is handed to the callback
                    // instead.
                    selectCallback.onImageClick(item);
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are set on every bind with the current item, so a recycled row
                    // acts on the image it now shows.
                    toggle(item);
                }
            });
            return convertView;
        }
    }
}
