/*
 * Runs an image picker activity. It mounts the grid fragment, starts the image loader, and reads
 * the caller's intent to choose between a single pick, a crop, or a multi pick with a limit.
 * Loaded albums go to the folder popup, a chosen album goes back to the loader, and checks in the
 * grid reach onCheck, which ends the activity with a result, starts a crop screen, or refuses once
 * the limit is reached. Paths are returned to the caller as a list under the "ic_final_img" extra.
 */
package com.jt.liaop.message.emoj.pic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.message.emoj.pic.callback.SelectCallback;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserPresenter extends ChooserConfig implements SelectCallback, ImageLoader2.ImageLoadListener, ImageSelectListener {
   
    private FragmentActivity activity;

    /**
     * onActivityResult matches this code to recognise the crop screen's reply.
     */
    private final int REQUEST_CODE = 16;
    private int containerId;
    private ImageChooserView view;
    private FolderPopupCallback folderPopup;
    private Intent intent;
    private ImageLoader2 imageLoader;
    public ImageChooserPresenter(FragmentActivity activity, int rootId, ImageChooserView view, FolderPopupCallback folderPopup) {
        this.activity = activity;
        // The constructor's rootId is the container id the grid fragment is placed into.
        containerId = rootId;
        this.view = view;
        this.folderPopup = folderPopup;
        setup();
    }

    private void setup() {
        // The listeners are wired before load so that loader callbacks reach this presenter. The
        // load starts before the crop and limit extras are read.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, view.getFragment())
                .commit();
        folderPopup.setListener(this);
        view.setSelectListener(this);
        imageLoader = new ImageLoader2(activity);
        imageLoader.setListener(this);
        imageLoader.load();
        
        intent = activity.getIntent();
        setCrop(intent.getBooleanExtra("ic_final_is_crop",false));
        // Cropping forces a single pick. Otherwise the "ic_final_max_pic" extra sets the limit,
        // and the default of 9 stays when it is absent.
        if (isCrop()){
            setMaxCount(1);
        }else {
            setMaxCount(intent.getIntExtra("ic_final_max_pic",getMaxCount()));
        }
        if (getMaxCount()==1){
            view.setAlbumSource((AlbumSource) null);
        }else {
            view.setAlbumSource(ChooserDefaults.ALBUM_SOURCE);
        }
    }
    
    public void loadImages(){
        imageLoader.load();
    }
    
    public void showFolder(){
        folderPopup.show();
    }

    public void dismissFolder(){
        folderPopup.dismiss();
    }
    
    @Override
    public void onImageClick(ImageItem item) {
        view.showImage(item);
    }

    @Override
    public void onAlbumsLoaded(ArrayList<ImageItem> albums) {
        folderPopup.setAlbums(albums);
    }
    
    @Override
    public void onImageSelected(ImageItem album) {
        imageLoader.select(album);
        dismissFolder();
    }

    /**
     * 裁剪
     */
    public void cropImage(final String path) {
        // The crop shape comes from the caller's intent, default 0. A nonzero shape passes on
        // width and height, each 500 when absent. Shape 0 passes on the "ic_final_crop_set" string
        // and the "ic_final_crop_param" value instead.
        int shape = intent.getIntExtra("ic_final_crop_shape",0);

        Intent intent1 = new Intent("android.intent.action.sample.crop");
        intent1.putExtra("ic_final_crop_data", path);
        intent1.putExtra("ic_final_crop_shape",shape);
        
        if (shape!=0){
            intent1.putExtra("ic_final_crop_width", intent.getIntExtra("ic_final_crop_width",500));
            intent1.putExtra("ic_final_crop_height", intent.getIntExtra("ic_final_crop_height",500));

        }else {
            intent1.putExtra("ic_final_crop_set", intent.getStringExtra("ic_final_crop_set"));
            intent1.putExtra("ic_final_crop_param", intent.getIntExtra("ic_final_crop_param",0));
        }
        activity.startActivityForResult(intent1, REQUEST_CODE);
    }

    @Override
    public boolean onCheck(List<SelectedItem> items, SelectedItem selected) {

        // In single-pick mode the first check ends the flow at once, and items is not consulted.
        // With a limit of 3, a check while 3 are selected shows the toast and returns true; with 2
        // selected it returns false.
        if (getMaxCount()==1){
            // 单选
            if (isCrop()){
                // 裁剪返回
                cropImage(selected.path);
                return  true;
            }else {
                // 直接返回
                Intent i = new Intent();
                ArrayList<String> result = new ArrayList<String>();
                result.add(selected.path);
                i.putExtra("ic_final_img",  result);
                activity.setResult(activity.RESULT_OK, i);
                activity.finish();
                return  true;
            }
        }else {
            if (items.size()==getMaxCount()) {
                Toast.makeText(activity, "最多只能选择九张", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onUncheck(List<SelectedItem> items, SelectedItem selected) {
        return false;
    }
    public void finishWithSelection(boolean is_ori){
        // Collects the selected paths in the view's order and returns them with the is_ori flag.
        // If nothing is selected, the activity stays open and a toast asks for at least one photo.
        List<SelectedItem> ss=view.getSelected();
        int size=ss.size();
        if (size>0) {
            ArrayList<String> result = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) result.add(ss.get(i).path);
            returnImages(result,is_ori);
        }else {
            ToastUtil.showLongToast(HeydoApplication.getAppContext(), "至少选择一张照片");
        }
    }

    /**
     * 获取处理裁剪完成之后的返回
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to REQUEST_CODE is handled; the cropped path is read from the
        // reply's "ic_final_img" extra.
        if (resultCode == activity.RESULT_OK && requestCode == REQUEST_CODE) {
            final String path = data.getStringExtra("ic_final_img");
            handlePath(path,true);
        }

    }

    private void returnImages(ArrayList<String> paths,boolean is_ori){
        // Sets RESULT_OK with the path list and the is_ori flag, then finishes the activity; an
        // empty list does nothing.
        if (paths.size()>0){
            Intent i=new Intent();
            i.putExtra("ic_final_img",paths);
            i.putExtra("is_ori",is_ori);
            activity.setResult(activity.RESULT_OK,i);
            activity.finish();
        }
    }
    private void handlePath(String path,boolean is_ori) {
        if (path!=null){
            // 路径只放入列表，不会返回
            ArrayList<String> paths=new ArrayList<String>(1);
            paths.add(path);
        }
    }

    public interface ImageChooserView {

        void setSelectListener(SelectCallback callback);

        void showImage(ImageItem item);

        void setAlbumSource(AlbumSource source);

        List<SelectedItem> getSelected();

        Fragment getFragment();
    }

    public interface FolderPopupCallback {

        void setAlbums(ArrayList<ImageItem> albums);

        void setListener(ImageSelectListener listener);

        void show();

        void dismiss();
    }
}
