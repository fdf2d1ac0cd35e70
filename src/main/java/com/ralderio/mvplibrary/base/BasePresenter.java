/*
 * Base presenter that holds its view and model. attach stores both and then calls the onAttach
 * hook for subclasses to override.
 */
package com.ralderio.mvplibrary.base;

import android.content.Context;

/**
 * MVP中的P层
 */

public abstract class BasePresenter<M, V> {
    public M model;
    public V view;
    public Context context;

    public void attach(V view, M model) {
        this.view = view;
        this.model = model;
        onAttach();
    }


    public void onAttach() {

    }

    public void onDetach() {

    }



}
