/*
 * Base of every API request here: a Volley string request, always sent as POST, that turns the raw
 * HTTP reply into text and decides from the JSON whether the call succeeded. Subclasses supply the
 * URL, add form fields on top of getParams, and build their own typed response in parseResponse,
 * which is called only for replies judged successful. Server-side failures and unreadable replies
 * become plain BasicResponse objects with an error code and message. Transport failures go through
 * the error listener set up in the constructor, so the same listener hears about every outcome.
 */
package com.wb.gardenlife.model.net;

import android.text.TextUtils;

import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本请求对象
 * <p>
 * 类说明：网络请求的根类
 */
public abstract class BasicRequest extends Request<String> {

    public static final String TAG_BODY = "retData";
    private static final String TAG_MSG = "msg";
    private static final String TAG_ERROR = "error";
    private static final String TAG_STATUS = "status";
    private static final String TAG_DESC = "desc";
    /**
     * Subclasses join these into the query string, e.g. "model=" + "cart" + "&action=" + "addcart"
     * gives model=cart&action=addcart.
     */
    protected static final String TAG_MODEL = "model=";
    protected static final String TAG_ACTION = "&action=";

    public BasicResponse.RequestListener mRequestListener;

    public BasicRequest(String url, final BasicResponse.RequestListener listener) {
        // getHttpMethod is static because it is evaluated as a super-constructor argument, before
        // this object exists.
        super(getHttpMethod(), url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络连接失败返回的
                if (error.getMessage() == null) {
                    // When the error carries no message, a localized network-unavailable text
                    // stands in, so the listener still gets a readable desc. Both branches report
                    // FAIL (-1).
                    listener.onComplete(new BasicResponse(BasicResponse.FAIL,
                            BaseApplication
                                    .getInst()
                                    .getString(
                                            R.string.errcode_network_unavailable)));
                } else {
                    listener.onComplete(new BasicResponse(BasicResponse.FAIL,
                            error.getMessage()));
                }

            }
        });
        // Kept for deliverResponse, which reports successes and server-side failures through the
        // same listener that the error path uses.
        mRequestListener = listener;
    }

    @Override
    protected void deliverResponse(String text) {
        // 解析数据后回调到listener
        if (text == null) {
            // A null body is reported as FAIL with the empty-response text, before any JSON
            // parsing is tried.
            mRequestListener.onComplete(new BasicResponse(BasicResponse.FAIL,
                    BaseApplication.getInst().getString(
                            R.string.errcode_network_responseisnull)));
        } else {
            try {
                LogUtil.i(text);
                JSONObject json = new JSONObject(text);
                // Two reply styles are accepted: a "status" string, checked first, and otherwise a
                // numeric "error" code.
                String status = JsonUtils.getJsonString(json, TAG_STATUS);
                if (!TextUtils.isEmpty(status)) {
                    if (TextUtils.equals(status, "success")) {
                        // Only the exact text "success" counts; if parseResponse throws, the catch
                        // below handles it.
                        mRequestListener.onComplete(parseResponse(json));
                    } else {
                        String desc = JsonUtils.getJsonString(json, TAG_MSG);
                        // Any other non-empty status becomes error code 1 with the server's "msg"
                        // as desc. 1 is not one of the named BasicResponse constants.
                        mRequestListener.onComplete(new BasicResponse(
                                1, desc));
                    }
                } else {
                    // With no status, "error" is read with SUCCESS passed as the fallback. For
                    // example, {"error":3,"desc":"x"} reports error 3 with desc x, while error 0
                    // goes on to parseResponse.
                    int error = JsonUtils.getInt(json, TAG_ERROR,
                            BasicResponse.SUCCESS);
                    if (error == BasicResponse.SUCCESS) {
                        mRequestListener.onComplete(parseResponse(json));
                    } else {
                        String desc = JsonUtils.getJsonString(json, TAG_DESC);
                        mRequestListener.onComplete(new BasicResponse(error,
                                desc));
                    }
                }

            } catch (JSONException e) {
                // Catches malformed text as well as any JSONException thrown by a subclass parser,
                // so the listener still gets a FAIL response.
                mRequestListener
                        .onComplete(new BasicResponse(
                                BasicResponse.FAIL,
                                BaseApplication
                                        .getInst()
                                        .getString(
                                                R.string.errcode_network_jsonexception)));
                LogUtil.i(e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes the body with the charset named in the response headers; if that name isn't
            // supported, the platform default charset is used.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Parses the cache headers so that Volley can apply its caching rules to this text.
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected Map<String, String> getParams() {
        // A fresh map is built on each call, so subclasses can add fields without affecting other
        // requests.
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    /**
     * 子类响应解析
     *
     */
    public abstract BasicResponse parseResponse(JSONObject response) throws JSONException;

    public static int getHttpMethod() {
        // 默认是post请求
        return Method.POST;
    }

    /**
     * Defaults to false; a subclass can override it to flag that a request needs a logged-in user.
     */
    public boolean isNeedLogin() {
        return false;
    }

}
