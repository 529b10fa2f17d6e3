/*
 * A keyed message bus built on RxJava 1 subjects. observe registers a typed PublishSubject under a
 * key and returns it, set hands a value to every observer of that key whose type matches, and
 * unobserve completes one and drops it. All three methods are synchronized on the single instance.
 * A value set while no observers exist is lost, because a PublishSubject keeps nothing for later
 * subscribers.
 */
package com.jalnoren.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 网络状态的消息总线：每个 key 一组观察者，set 发给其中类型相符的
 */
public class NetworkStatus {

    private static final NetworkStatus INSTANCE = new NetworkStatus();

    /**
     * Each observe call adds a new entry, so the same key and type observed twice give two
     * independent subjects.
     */
    private final Map<String, List<Observer<?>>> observers = new HashMap<>();

    private static class Observer<T> {
        final Class<T> type;
        final PublishSubject<T> subject = PublishSubject.create();

        Observer(Class<T> type) {
            this.type = type;
        }

        void publish(Object value) {
            // Values of other types are skipped silently; an Integer set on a key observed as
            // Boolean reaches no one.
            if (type.isInstance(value)) {
                subject.onNext(type.cast(value));
            }
        }
    }

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    public synchronized void set(String key, Object value) {
        List<Observer<?>> list = observers.get(key);
        if (list != null) {
            // Iterating over a copy keeps the loop valid if a subscriber changes the list while
            // handling the value.
            for (Observer<?> observer : new ArrayList<>(list)) {
                observer.publish(value);
            }
        }
    }

    public synchronized <T> Observable<T> observe(String key, Class<T> type) {
        Observer<T> observer = new Observer<>(type);
        List<Observer<?>> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        list.add(observer);
        return observer.subject;
    }

    /**
     * 结束 observe 得到的 observable，其订阅者不再收到消息
     */
    public synchronized void unobserve(String key, Observable<?> observable) {
        List<Observer<?>> list = observers.get(key);
        if (list == null) {
            return;
        }
        for (Observer<?> observer : list) {
            // Matching is by identity, so only the exact object that observe returned is ended.
            if (observer.subject == observable) {
                list.remove(observer);
                observer.subject.onCompleted();
                return;
            }
        }
    }
}
