/*
 * Process-wide event bus: post pushes any object into one serialized PublishSubject, and
 * subscribers get only objects of the class they asked for. register delivers on the main thread
 * and files each subscription under the registrant's simple class name, which unRegister uses to
 * dispose them.
 */
package com.dranedor.event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.HashMap;

public class RxBus {

    private static volatile RxBus mInstance;

    private Subject<Object> mSubject;

    private HashMap<String, CompositeDisposable> mSubscriptionHashMap;

    private RxBus() {
        // toSerialized lets post be called from several threads without overlapping onNext calls.
        mSubject = PublishSubject.create().toSerialized();
    }

    /**
     * Double-checked locking; the volatile field lets other threads see the fully constructed
     * instance.
     */
    public static RxBus getDefault() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object message) {
        // A PublishSubject does not replay, so events posted before a subscriber registers never
        // reach it.
        mSubject.onNext(message);
    }

    public <T> Observable<T> toObservable(Class<T> tClass) {
        // ofType filters with instanceof, so a subscriber for a superclass also receives subclass
        // events.
        return mSubject.ofType(tClass);
    }

    public boolean isRegistered() {
        return mSubject.hasObservers();
    }

    public <T> void register(Object register, Class<T> tClass, Consumer<T> onNext) {
        // Subscribed on the io scheduler, with onNext delivered on the Android main thread.
        addSubscription(register, toObservable(tClass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext));
    }

    public <T> void register(Object register, Class<T> tClass, Consumer<T> onNext, Consumer<Throwable> onError) {
        addSubscription(register, toObservable(tClass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError));
    }

    public <T> void register(Object register, Class<T> tClass, Consumer<T> onNext, Consumer<Throwable> onError, Action onComplete) {
        addSubscription(register, toObservable(tClass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete));
    }

    private void addSubscription(Object o, Disposable disposable) {
        if (mSubscriptionHashMap == null) {
            mSubscriptionHashMap = new HashMap<>();
        }
        // Keyed by simple class name, so all instances of one class share one CompositeDisposable,
        // and unRegister with any of them disposes all their subscriptions.
        String key = o.getClass().getSimpleName();
        if (mSubscriptionHashMap.containsKey(key)) {
            mSubscriptionHashMap.get(key).add(disposable);
        } else {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            mSubscriptionHashMap.put(key, compositeDisposable);
        }
    }

    public void unRegister(Object o) {
        if (mSubscriptionHashMap == null) {
            return;
        }
        String key = o.getClass().getSimpleName();
        if (!mSubscriptionHashMap.containsKey(key)) {
            return;
        }
        if (mSubscriptionHashMap.get(key) != null) {
            // Disposing the composite ends every subscription under this key; removing the entry
            // makes a later register start a new composite.
            mSubscriptionHashMap.get(key).dispose();
        }
        mSubscriptionHashMap.remove(key);
    }
}
