/*
 * Requests one page of comments for an item from the same index model api_get_comment action that
 * the comment request uses. It sends type, item id, page index and a fixed page size of 10 with
 * the base parameters. Its own inner GetCommentAPIResponse keeps the raw JSON text and parses the
 * reply's retData array into Comment objects. The URL comes from the static getHttpUrl, which is
 * called during the super constructor call and is also logged there.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Comment;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTradeDetailAPI extends BasicRequest {
    private final String uid;
    private final String itemid;
    private final int type;
    private final int pageIndex;
    private final int pageSize;

    private static final String MODEL = "index";
    private static final String ACTION = "api_get_comment";

    public GetTradeDetailAPI(String uid, String itemid,int type, int pageIndex, BasicResponse.RequestListener listener) {
        // getHttpUrl is static because it is evaluated before this object's fields exist, inside
        // the super call.
        super(getHttpUrl(), listener);
        this.uid = uid;
        this.type = type;
        this.pageIndex = pageIndex;
        this.itemid=itemid;
        // Page size is fixed at 10; only pageIndex varies between calls.
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams() {
        // The base map is extended rather than replaced, so the parent's parameters travel with
        // these four. Ints are sent as decimal text, for example type 1 becomes "1".
        Map<String, String> params = super.getParams();
        params.put("type", type + "");
        params.put("itemid",itemid);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        LogUtil.d(params.toString());
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model="+MODEL+"&action="+ACTION);
        return "http://api.example/api.php?model="+MODEL+"&action="+ACTION;
    }

    @Override
    public GetCommentAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new GetCommentAPIResponse(response);
    }



    public class GetCommentAPIResponse extends BasicResponse {
        public final ArrayList<Comment> collection;
        public final String content;

        public GetCommentAPIResponse(JSONObject response) throws JSONException {
            super(response);
            content = response.toString();
            JSONArray jsonArray = JsonUtils.getJsonArray(response, "retData");
            collection = new ArrayList<Comment>();
            // Each array element becomes one Comment, appended in server order. A non-object
            // element makes getJSONObject throw JSONException and aborts the whole response.
            for (int i = 0; i < jsonArray.length(); i++) {
                collection.add(new Comment(jsonArray.getJSONObject(i)));
            }
        }

    }
}
