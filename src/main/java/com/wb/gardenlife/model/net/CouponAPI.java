/*
 * Fetches one page of a user's coupons from the user model's my_cou action. The constructor fixes
 * the endpoint and a page size of 10, and getParams sends uid, pageIndex, pageSize and type as
 * decimal strings. parseResponse converts each object in the reply's retData array into a Coupon
 * and keeps the raw JSON text.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Coupon;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponAPI extends BasicRequest {

    private final static String MODEL = "user";
    private final static String ACTION = "my_cou";

    private final String uid;
    private final int type;
    private final int pageIndex;
    private final int pageSize;

    public CouponAPI(String uid, int type, int pageIndex, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.type = type;
        this.pageIndex = pageIndex;
        // Fixed at 10 items per page; only the page index varies between calls.
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("uid", uid);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // type is sent as its decimal text; for example, 1 becomes "1".
        params.put("type", type + "");
        return params;
    }

    public static String getHttpUrl() {
        String url = "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
        LogUtil.i(url);
        return url;
    }

    @Override
    public CouponAPIResponse parseResponse(JSONObject root) throws JSONException {
        return new CouponAPIResponse(root);
    }

    public class CouponAPIResponse extends BasicResponse {
        public final ArrayList<Coupon> collection;
        public final String content;

        public CouponAPIResponse(JSONObject root) throws JSONException {
            super(root);
            content = root.toString();

            JSONArray array = JsonUtils.getJsonArray(root, "retData");

            collection = new ArrayList<Coupon>();
            for (int i = 0; i < array.length(); i++) {
                // Coupons are appended in array order, so the list keeps the reply's ordering. A
                // non-object element makes getJSONObject throw, and no response is built.
                collection.add(new Coupon(array.getJSONObject(i)));
            }
        }
    }
}
