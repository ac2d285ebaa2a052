/*
 * Observer whose every callback is empty, so a subclass overrides just the ones it uses; the
 * Disposable passed to onSubscribe is not stored.
 */
package com.sohu.sofa.sofaplayer.retrofit.subscriber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SubscriberAdapter<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
