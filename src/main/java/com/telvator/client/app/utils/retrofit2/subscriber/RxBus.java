/*
 * Sends any event to every current subscriber of its type through one shared subject; the
 * SerializedSubject lets send be called from several threads, and subscribers see only events sent
 * after they subscribe.
 */
package com.telvator.client.app.utils.retrofit2.subscriber;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线，事件在发送者的线程上送达
 */
public class RxBus {
    private static final RxBus defaultInstance = new RxBus();
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.<Object>create());

    public static RxBus getDefault() {
        return defaultInstance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
