package com.hikvision.security.hikkanmobilesdk.http;

import rx.functions.Func1;

/**
 * Takes the data out of a successful response; any other response becomes a Fault with its code
 * and message.
 */
public class PayLoad<T> implements Func1<BaseResponse<T>, T> {
    @Override
    public T call(BaseResponse<T> response) {
        if (!response.isSuccess()) {
            // The Fault travels down the Observable to the subscriber's onError. A successful
            // response can still carry null data.
            throw new Fault(response.code, response.msg);
        }
        return response.data;
    }
}
