/*
 * Reduces a bus subscription to one receive callback: each event goes to receive, completion is
 * ignored and errors are only printed.
 */
package com.telvator.client.app.utils.retrofit2.subscriber;

import rx.Subscriber;

public abstract class RxBusSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        receive(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    protected abstract void receive(T data);
}
