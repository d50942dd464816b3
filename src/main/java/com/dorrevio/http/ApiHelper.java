/*
 * Sends API requests as asynchronous POSTs and parses the JSON reply into a caller-given class for
 * an IApiCallback. Each request method fills the common RequestBase fields and turns the request's
 * fields into form parameters by reflection. It then picks the URL from the request class and
 * sends. The three request methods differ only in filling: all common fields, all but the
 * authentication ticket, or only terminal type, model and OS version. Failures and unparsable
 * replies both end in onFailure.
 */
package com.dorrevio.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrevio.application.AppConfigManager;
import com.dorrevio.application.ApplicationHelper;
import com.dorrevio.format.Jsonhelper;
import com.dorrevio.identification.IdentifierHelper;
import com.dorrevio.identification.Key;
import com.dorrevio.net.ResponseParseFail;
import com.dorrevio.reflection.ReflectHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Locale;

/**
 * 类功能描述：api帮助类
 */
public class ApiHelper {

    /**
     * Held as the application context, so the helper does not keep an Activity referenced.
     */
    private Context _app;
    /**
     * Base URL joined with relative or class-derived paths in getRequestUrl.
     */
    private String _urlprefix = "";

    public ApiHelper(Context context, String urlprefix) {
        _app = context.getApplicationContext();
        _urlprefix = urlprefix;
    }

    /**
     * 给基本请求赋值
     *
     * @param request
     * @param <Trequest>
     */
    public <Trequest extends RequestBase> void FillRequest(
            Trequest request) {
        // Session key, push token, push provider and terminal identifier are read from stored
        // config on every call, so a value saved after login reaches the next request.
        ApplicationHelper apphelper = new ApplicationHelper(_app);

        // app版本号
        request.AppVersion = apphelper.getVersionName();

        // 终端类型
        request.TerminalType = 0;

        // 终端型号
        request.TerminalModel = Build.MODEL;

        // 操作系统版本号
        request.TerminalVersion = Build.VERSION.RELEASE;

        // 用户身份凭证
        request.AuthenticationTicket = new AppConfigManager(_app)
                .getStringConfig(Key.SessionKey);

        // push token
        request.PushToken = new AppConfigManager(_app)
                .getStringConfig(Key.Token);

        // push 推送提供者
        request.PushProvider = new AppConfigManager(_app)
                .getStringConfig(Key.PushProvider);

        // 终端识别码
        request.TerminalCode = new IdentifierHelper(_app).getIdentifier();
    }

    /**
     * 给基本请求赋值，不带秘钥
     *
     * @param request
     * @param <Trequest>
     */
    public <Trequest extends RequestBase> void FillRequestNosskey(Trequest request) {

        // 终端类型
        request.TerminalType = 0;

        // 终端型号
        request.TerminalModel = Build.MODEL;

        // 操作系统版本号
        request.TerminalVersion = Build.VERSION.RELEASE;
    }

    /**
     * 网络请求
     *
     * @param request  请求参数
     * @param clazz    返回类型
     * @param callback 回调
     */
    public <Trequest extends RequestBase, Tresponse> void request(
            final Trequest request, final Class<Tresponse> clazz,
            final IApiCallback<Tresponse> callback) {
        // Writes into the caller's request object, so a reused request carries these values
        // forward.
        FillRequest(request);

        HttpUtils http = new HttpUtils();
        // Built after filling, so the filled common fields become parameters too.
        final RequestParams params = ReflectHelper.getValueParams(request.getClass(), request);
        params.addHeader("Accept", "application/json");

        final String url = this.getRequestUrl(request);
        LogUtils.d("url:" + url);

        // Asynchronous: this method returns before either callback runs.
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // msg may be empty, so it is logged only when present, while the stack
                        // trace is always printed.
                        if (!TextUtils.isEmpty(msg))
                            LogUtils.e(msg);
                        exception.printStackTrace();
                        // A null callback is allowed; the request is still sent and its result
                        // only logged.
                        if (callback != null)
                            callback.onFailure(exception);
                        return;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("Response:" + responseInfo.result);
                        // Only a null parse result counts as failure and becomes
                        // ResponseParseFail. Any parsed object goes to onSuccess, whatever status
                        // it carries.
                        Tresponse rspdata = Jsonhelper
                                .parseObject(responseInfo.result, clazz);
                        if (rspdata == null && callback != null)
                            callback.onFailure(new ResponseParseFail());
                        else if (callback != null)
                            callback.onSuccess(rspdata);
                        return;
                    }
                });
    }

    /**
     * 网络请求
     *
     * @param request  请求参数
     * @param clazz    返回类型
     * @param callback 回调
     */
    public <Trequest extends RequestBase, Tresponse> void requestNotFillSSkey(
            final Trequest request, final Class<Tresponse> clazz,
            final IApiCallback<Tresponse> callback) {
        // Only the terminal fields are set. AppVersion, ticket, push fields and TerminalCode keep
        // whatever the caller put there.
        FillRequestNosskey(request);

        HttpUtils http = new HttpUtils();
        final RequestParams params = ReflectHelper.getValueParams(request.getClass(), request);
        params.addHeader("Accept", "application/json");

        String url = this.getRequestUrl(request);
        LogUtils.d("url:" + url);
        // This variant also logs the reflected parameters.
        LogUtils.d("params:"
                + ReflectHelper.getValueParamsLog(request.getClass(), request));

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        if (!TextUtils.isEmpty(msg))
                            LogUtils.e(msg);
                        exception.printStackTrace();
                        if (callback != null)
                            callback.onFailure(exception);
                        return;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("Response:" + responseInfo.result);
                        Tresponse rspdata = Jsonhelper
                                .parseObject(responseInfo.result, clazz);
                        if (rspdata == null && callback != null)
                            callback.onFailure(new ResponseParseFail());
                        else if (callback != null)
                            callback.onSuccess(rspdata);
                        return;
                    }
                });
    }

    /**
     * 网络请求,不携带身份凭证
     *
     * @param request  请求参数
     * @param clazz    返回类型
     * @param callback 回调
     */
    public <Trequest extends RequestBase, Tresponse> void requestWithoutTicket(
            final Trequest request, final Class<Tresponse> clazz,
            final IApiCallback<Tresponse> callback) {
        FillRequest(request);
        // Must come after FillRequest, which would otherwise write the stored session key back in.
        request.AuthenticationTicket = null;

        HttpUtils http = new HttpUtils();
        RequestParams params = ReflectHelper.getValueParams(request.getClass(), request);
        params.addHeader("Accept", "application/json");

        String url = this.getRequestUrl(request);
        LogUtils.d("url:" + url);
        // Logs the request as a query string built by Jsonhelper rather than by ReflectHelper.
        LogUtils.d("params:" + Jsonhelper.toQueryString(request));

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        if (!TextUtils.isEmpty(msg))
                            LogUtils.e(msg);
                        exception.printStackTrace();
                        if (callback != null)
                            callback.onFailure(exception);
                        return;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("Response:" + responseInfo.result);
                        Tresponse rspdata = Jsonhelper
                                .parseObject(responseInfo.result, clazz);
                        if (rspdata == null && callback != null)
                            callback.onFailure(new ResponseParseFail());
                        else if (callback != null)
                            callback.onSuccess(rspdata);
                        return;
                    }
                });
    }

    /**
     * 获取请求url
     *
     * @param request
     * @param <Trequest>
     * @return
     */
    private <Trequest> String getRequestUrl(Trequest request) {
        // Read from the request's runtime class, so a subclass without its own Apiurl falls to the
        // name-based path. Apiurl's retention is RUNTIME, so annotations it does carry are visible
        // here.
        Apiurl apiurl = request.getClass().getAnnotation(Apiurl.class);
        String url = "";
        // With no usable annotation the path comes from the class name. For example GetUserRequest
        // becomes getuserrequest, then getuser, which is appended to the prefix. replace drops
        // every occurrence, so RequestListRequest gives list. A nested class keeps its outer name,
        // as in outer$foo.
        if (apiurl == null || apiurl.url() == null
                || TextUtils.isEmpty(apiurl.url())) {
            String subname = request.getClass().getName();
            subname = subname.substring(subname.lastIndexOf('.') + 1)
                    .toLowerCase(Locale.ENGLISH).replace("request", "");
            url = formaturl(_urlprefix, subname);
        } else {
            url = apiurl.url();
            // An annotated url starting with http: or https:, in any case, is used as is. Anything
            // else is treated as relative to the prefix.
            if (url.toLowerCase(Locale.getDefault()).startsWith("http:") || url.toLowerCase(Locale.getDefault()).startsWith("https:")) {

            } else {
                url = formaturl(_urlprefix, url);
            }
        }

        return url;
    }

    /**
     * 格式化http请求路径
     *
     * @param url1 url1
     * @param url2 url2
     * @return
     */
    private String formaturl(String url1, String url2) {
        if (url1.endsWith("/") && url2.startsWith("/"))
            return url1 + url2.substring(1);
        return url1 + url2;
    }
}
