/*
 * Adapts a list of AudioOrderEntity objects to RecyclerView rows built from the item_home_video
 * layout. The list is handed to BaseRecyclerAdapter and also kept in a field. The create and bind
 * callbacks forward to createHolder and bindHolder.
 */
package com.jt.liaop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnolio.view.rfview.adapter.BaseRecyclerAdapter;
import com.velnolio.view.rfview.adapter.RecyclerViewHolder;
import com.jt.liaop.R;
import com.jt.liaop.find.audio.entity.AudioOrderEntity;

import java.util.List;

public class AudioOrderAdapter extends BaseRecyclerAdapter {

    private List<AudioOrderEntity> audioOrders;
    private Context context;


    public AudioOrderAdapter(List<AudioOrderEntity> list,Context context) {
        super(list);
        this.audioOrders = list;
        this.context = context;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
       bindHolder((RecyclerViewHolder) holder,position);
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int type) {

       // Inflating against parent without attaching lets the row's root layout parameters come
       // from the RecyclerView, which attaches the view itself.
       View v = LayoutInflater.from(context).inflate(R.layout.item_home_video,parent,false);
        return new RecyclerViewHolder(v);
    }

    public void bindHolder(RecyclerViewHolder holder, int position) {
    }
}
