/*
 * Receives either the parsed response or the exception for an ApiHelper request.
 */
package com.dorrevio.http;

/**
 * api请求回调
 *
 */
public interface IApiCallback<Tresponse> {

    void onSuccess(Tresponse response);

    void onFailure(Exception exception);
}
