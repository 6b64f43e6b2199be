/*
 * Checks API responses and recovers once from an expired token. Used as a mapping function,
 * checkResult turns any status other than 10000 into an ApiException; on success it resets the
 * shared refresh counter and stores any Account payload. retryOnTokenExpired builds an error
 * handler for token-expired ApiExceptions. The handler calls init to get a new token and uuid,
 * then returns the original Observable so it is subscribed again and the request repeats with the
 * new credentials.
 */
package com.zenvelix.chinese.net;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.request.InitRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ResultChecker<T> implements Function<RequestResult<T>, RequestResult<T>> {

    @Override
    public RequestResult<T> apply(RequestResult<T> requestResult) throws Exception {
        return checkResult(requestResult);
    }

    public RequestResult<T> checkResult(RequestResult<T> requestResult) {
        if (requestResult.getStatus() != 10000) {//API status 10000
            throw new ApiException(requestResult.getStatus(), requestResult.getMessage());
        }
        refreshAttempts = 0;
        T data = requestResult.getData();
        // Only Account payloads are saved; the instanceof test already rejects null.
        if (data != null && data instanceof Account)
            ApiRepository.saveAccount((Account) data);
        return requestResult;
    }

    /**
     * Static and shared by every request, incremented here and reset by any successful result. After
     * one refresh, token-expired errors are passed on without a retry until a request succeeds.
     */
    private static int refreshAttempts = 0;

    static <T> Function<Throwable, ? extends Observable<? extends RequestResult<T>>> retryOnTokenExpired(final Observable<RequestResult<T>> source) {
        return new Function<Throwable, Observable<? extends RequestResult<T>>>() {

            @Override
            public Observable<? extends RequestResult<T>> apply(Throwable throwable) {
                throwable.printStackTrace();
                if (isTokenExpired(throwable) && refreshAttempts < 1) {//Token expired and just retry once
                    return ApiClient.getInstance().getServerApi().init(InitRequest.buildInitRequest(null)).flatMap(new Function<RequestResult<Account>, ObservableSource<? extends RequestResult<T>>>() {
                        @Override
                        public ObservableSource<? extends RequestResult<T>> apply(RequestResult<Account> result) {
                            // The counter rises even when init returns no data; in that case the
                            // old token and uuid stay, and the repeated request uses them.
                            if (result.getData() != null) {
                                com.socks.library.KLog.e("TokenToken refresh token success,token's validity is 10s\nResume last request");
                                com.socks.library.KLog.e("TokenToken account.getToken(): " + " " + "<hidden>");
                                PandaApplication.setServerToken(result.getData().getToken());
                                PandaApplication.setUuid(result.getData().getUser_id());
                            }
                            refreshAttempts++;
                            // Returning source rather than a cached result makes the downstream
                            // subscribe to the original request again, and RequestInterceptor then
                            // reads the new token.
                            return source;
                        }
                    });
                }
                return Observable.error(throwable);
            }

            private boolean isTokenExpired(Throwable throwable) {
                return throwable instanceof ApiException && ((ApiException) throwable).isTookenExpired();
            }
        };
    }
}
