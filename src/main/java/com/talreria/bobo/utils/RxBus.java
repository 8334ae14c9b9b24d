/*
 * Process-wide event bus: post pushes any object into one shared subject, and toObservable gives
 * subscribers a stream filtered to a given class. Events are not replayed, so a subscriber sees
 * only events posted after it subscribes.
 */
package com.talreria.bobo.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event Bus(RxJava观察者模式)
 */

public class RxBus {

    private volatile static RxBus instance;

    private final Subject subject;
    private final Map<Class<?>, Object> stickyCache;

    public RxBus() {
        // The serialized wrapper keeps onNext calls from different threads from overlapping.
        this.subject = new SerializedSubject<>(PublishSubject.create());
        this.stickyCache = new ConcurrentHashMap<>();
    }

    public static RxBus getInstance() {
        RxBus rxbus = instance;
        // Double-checked locking on the volatile field creates the shared instance once. The local
        // copy avoids a second volatile read on the common path.
        if (rxbus == null) {
            synchronized (RxBus.class) {
                rxbus = instance;
                if (rxbus == null) {
                    rxbus = new RxBus();
                    instance = rxbus;
                }
            }
        }
        return rxbus;
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public void post(Object event) {
        subject.onNext(event);
    }

}
