package com.telvator.client.app.base;

public class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected V getView() {
        return view;
    }
}
