/*
 * Requests one page of home page items from the index model's index_item_page action and turns the
 * reply's items array into Single objects. The constructor fixes the page size at 10. getParams
 * sends the page number under the key page, not pageIndex as the comment and letter requests do.
 * parseResponse wraps the reply in the inner response class that builds the list.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemsAPI extends BasicRequest {
    private final int pageIndex;
    private final int pageSize;
    private static final String MODEL = "index";
    private static final String ACTION = "index_item_page";
    public HomeItemsAPI(int pageIndex, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.pageIndex = pageIndex;
        // Page size is fixed at 10, so callers control only the page number.
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The key here is page, so a server expecting pageIndex would not see this value; the int
        // is sent as decimal text, for example 3 becomes "3".
        params.put("page", pageIndex + "");
        params.put("pageSize", pageSize + "");
        LogUtil.d(params.toString());
        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i("http://api.example/api.php?model="+MODEL+"&action="+ACTION);
        return "http://api.example/api.php?model="+MODEL+"&action="+ACTION;
    }

    @Override
    public HomeItemsAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new HomeItemsAPIResponse(response);
    }



    public class HomeItemsAPIResponse extends BasicResponse {
        public final ArrayList<Single> items;
        public HomeItemsAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // The list is read from the top-level items field, not from retData.
            JSONArray jsonArray = JsonUtils.getJsonArray(response, "items");
            items = new ArrayList<Single>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each Single is created empty and filled by setSingle from one element, then
                // appended, so the list keeps the server's order. A non-object element makes
                // getJSONObject throw and the whole response fails.
                Single s = new Single();
                s.setSingle(jsonArray.getJSONObject(i));
                items.add(s);
            }
        }

    }

}
