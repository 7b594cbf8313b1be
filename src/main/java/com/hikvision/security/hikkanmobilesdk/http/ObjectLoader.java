package com.hikvision.security.hikkanmobilesdk.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObjectLoader {

    /**
     * Requests run on the io scheduler and their results arrive on the main thread.
     */
    protected <T> Observable<T> observable(Observable<T> observable) {
        // Unsubscribing also happens on io, so tearing down network work never blocks the main
        // thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
