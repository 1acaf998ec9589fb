/*
 * Declares the HTTP calls available to callers. The sync methods block and either return a parsed
 * result or throw. The async get, post and request methods hand the response to a handler and
 * return a task handle. Results are typed by a result class or built by a response parser.
 */
package com.m4399.gamecenter.plugin.main.network;

import com.m4399.gamecenter.plugin.main.network.common.HttpRequests;
import com.m4399.gamecenter.plugin.main.network.http.MultipartRequestParams;
import com.m4399.gamecenter.plugin.main.network.http.RequestMethod;

public interface HttpManager {

    <T> T requestSync(RequestMethod requestMethod, MultipartRequestParams parameters, Class<T> resultType) throws Throwable;
    <T> T requestSync(RequestMethod requestMethod, MultipartRequestParams parameters, HttpRequests.ResponseParser<T> parser) throws Throwable;

    <T> HttpRequests.HttpTask get(MultipartRequestParams requestParams, HttpRequests.ResponseHandler<T> handler);
    <T> T getSync(MultipartRequestParams requestParams, Class<T> resultType) throws Throwable;

    <T> HttpRequests.HttpTask post(MultipartRequestParams requestParams, HttpRequests.ResponseHandler<T> handler);
    <T> T postSync(MultipartRequestParams requestParams, Class<T> resultType) throws Throwable;

    <T> HttpRequests.HttpTask request(RequestMethod requestMethod, MultipartRequestParams requestParams, HttpRequests.ResponseHandler<T> handler);

}
