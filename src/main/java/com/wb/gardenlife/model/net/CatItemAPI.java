/*
 * Requests one page of single items for a category from index/getcatitem, with a sort field and
 * direction chosen by index. The constructor maps its two index arguments onto fixed word tables.
 * getParams posts the category, page, page size and the chosen words. On success each "list"
 * element is filled into a Single via setCat.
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

/**
 * 搜索结果-单品列表
 */
public class CatItemAPI extends BasicRequest {

    private static final String MODEL = "index";
    private static final String ACTION = "getcatitem";

    /**
     * Index 0 is "desc" and 1 is "asc"; descType must be 0 or 1, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] orderdescs = {"desc", "asc"};
    /**
     * byType must be 0, 1 or 2, mapping to itemid, price or favors; any other value throws in the
     * constructor.
     */
    private String[] orderbys = {"itemid", "price", "favors"};

    private final String catid;
    private final int page;
    private final int pagesize;
    private final String orderdesc;//desc asc
    private final String orderby;//itemid  price  favors


    public CatItemAPI(String catid,int page,int byType,int descType,BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.catid = catid;
        this.page = page;
        // The page size is fixed at 10 for every request.
        pagesize = 10;
        this.orderdesc = orderdescs[descType];
        // Example: byType 1 with descType 1 posts orderby=price and orderdesc=asc.
        this.orderby = orderbys[byType];

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("catid",  catid);
        LogUtil.i("catid:"+catid);
        // The page number is sent as given; this class doesn't decide whether numbering starts at
        // 0 or 1.
        params.put("page",  "" + page);
        params.put("pagesize", "" + pagesize);
        params.put("orderby",  orderby);
        params.put("orderdesc",orderdesc);

        return params;
    }

    public static String getHttpUrl() {
        LogUtil.i( "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION);
        return "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION;
    }

    @Override
    public CatItemAPIResponse parseResponse(JSONObject response) throws JSONException {
        return new CatItemAPIResponse(response);
    }

    public class CatItemAPIResponse extends BasicResponse {

        public final ArrayList<Single> singles;

        public CatItemAPIResponse(JSONObject response) throws JSONException {
            super(response);
            LogUtil.d(response.toString());
            singles = new ArrayList<>();

            JSONArray array = JsonUtils.getJsonArray(response,"list");
            for (int i = 0;i<array.length();i++){
                JSONObject json = array.getJSONObject(i);
                // A Single is created empty and then filled from one list element by setCat.
                Single single = new Single();
                single.setCat(json);
                singles.add(single);
            }
        }
    }

}
