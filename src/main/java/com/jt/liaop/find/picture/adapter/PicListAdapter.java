/*
 * Binds feed entries, each pairing a user with a picture, into rows of pic_list_item. Each bind
 * fills the user's avatar, name, age with a gender icon and constellation. It also fills the
 * picture's description and counters, plus a price label shown only when it applies. It then loads
 * the picture through a Fresco request resized to the screen width by 219dp. Clicks on the like
 * count, unlock count, picture, price and avatar go to the holder, which was given the
 * ListCallback in onCreateViewHolder.
 */
package com.jt.liaop.find.picture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnolio.utils.DensityUtils;
import com.velnolio.log.Logger;
import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.ListCallback;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.jt.liaop.R;
import com.jt.liaop.find.picture.entity.PicListEntity;
import com.jt.liaop.util.BlurUtil;

import java.util.List;

public class PicListAdapter extends BaseRecyclerAdapter {

    private ListCallback clickListener;
    private Context context;
    private boolean ownPage;

    public PicListAdapter(Context context, List<PicListEntity> list, ListCallback clickListener, boolean ownPage) {
        super(list);
        this.context = context;
        this.clickListener = clickListener;
        this.ownPage = ownPage;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.pic_list_item, null);
        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
        holder.setListCallback(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerViewHolder holder, int position) {
        PicListEntity entity = ((PicListEntity) getItem(position));
        SimpleDraweeView userHead = (SimpleDraweeView) holder.getView(R.id.user_head);
        SimpleDraweeView picImage = (SimpleDraweeView) holder.getView(R.id.iv_pic);
        TextView userName = (TextView) holder.getView(R.id.user_name);
        TextView picPrice = (TextView) holder.getView(R.id.pic_price);
        TextView picDesc = (TextView) holder.getView(R.id.pic_desc);
        TextView numLike = (TextView) holder.getView(R.id.num_like);
        TextView numWatched = (TextView) holder.getView(R.id.num_watched);
        TextView numUnlock = (TextView) holder.getView(R.id.num_unlock);
        TextView userConstellation = (TextView) holder.getView(R.id.user_constellation);
        View levelView = (View) holder.getView(R.id.level_view);
        TextView userAge = (TextView) holder.getView(R.id.user_age);
        // Falls back to the poster URL whenever logo_big is empty, without checking that the
        // poster is set.
        if(!TextUtils.isEmpty(entity.user.getLogo_big())){
            userHead.setImageURI(Uri.parse(entity.user.getLogo_big()));
        }else{
            userHead.setImageURI(Uri.parse(entity.user.getPoster()));
        }
        userName.setText(entity.user.getNickname());
        // price is shown only for paid pictures not yet purchased
        if(!entity.is_purchase && entity.picture.price > 0){
            picPrice.setVisibility(View.VISIBLE);
            // The price is formatted into the str_yinlibi resource before it is styled.
            String desc = context.getString(R.string.str_yinlibi, entity.picture.price);
            SpannableStringBuilder sb = new SpannableStringBuilder(desc);
            ForegroundColorSpan span = new ForegroundColorSpan(0xfffaad39);
            // Colors every character except the last two, e.g. a 6-character string gets the span
            // on indices 0 to 3. The string must be at least 2 characters long, or the negative
            // end makes setSpan throw.
            sb.setSpan(span, 0, desc.length()-2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            picPrice.setText(sb);
        }else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            picPrice.setVisibility(View.INVISIBLE);
        }
        picDesc.setText(entity.picture.desc);
        numWatched.setText(String.valueOf(entity.picture.view_count));
        numLike.setText(String.valueOf(entity.picture.like_count));
        numUnlock.setText(String.valueOf(entity.picture.purchase_user_count));
        // Pictures with price 0 hide the unlock count, and any other price, negative included,
        // shows it.
        if(entity.picture.price==0){
            numUnlock.setVisibility(View.GONE);
        }else {
            numUnlock.setVisibility(View.VISIBLE);
        }
        // Liked rows get lb_yizan_3x (已赞), others lb_zan_3x.
        if(entity.is_like){
            numLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lb_yizan_3x, 0, 0, 0);
        }else {
            numLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lb_zan_3x, 0, 0, 0);
        }
        userConstellation.setText(entity.user.getConstellation());
        userAge.setText(String.valueOf(entity.user.getAge()));
        userAge.setCompoundDrawablesWithIntrinsicBounds(entity.user.isMan()?R.drawable.nan_3x:R.drawable.nv_3x, 0, 0, 0);
        // The level badge is hidden on every row.
        levelView.setVisibility(View.GONE);
        numLike.setOnClickListener(holder);
        numUnlock.setOnClickListener(holder);
        picImage.setOnClickListener(holder);
        picPrice.setOnClickListener(holder);
        userHead.setOnClickListener(holder);

        // create a ResizeOptions to decode image with low resolution in-memory
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(entity.picture.picture_url))
                .setResizeOptions(new ResizeOptions(
                        DensityUtils.getScreenWidth(context),
                        DensityUtils.dp2px(context,219)))
                .build();

        // the image pipeline will decode and return a bitmap with dimensions which are within this limit while
        // keeping the original aspect ratio of the image
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(picImage.getController());

        // The listener is a plain BaseControllerListener, so load events are not acted on here.
        controllerBuilder.setControllerListener(new BaseControllerListener<>());
        AbstractDraweeController controller = controllerBuilder.build();
        // CENTER_CROP fills the view and crops the overflow, since the resized bitmap keeps the
        // image's own aspect ratio.
        picImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Setting the controller starts the load, and the old controller handed to the builder
        // lets Fresco reuse it when this holder is rebound.
        picImage.setController(controller);
    }

    /**
     * Postprocessor that logs, then blurs the decoded bitmap in place through BlurUtil with the
     * arguments 0.1f and 10.
     */
    Postprocessor blurProcessor = new BasePostprocessor()
    {
        @Override
        public void process(Bitmap bitmap)
        {
            Logger.e("jdoe", "blur self");
            BlurUtil.blur(bitmap, 0.1f, 10);
        }
    };
}
