/*
 * Runs a keyword search against the index model and returns one page of results as Single items.
 * The keyword and page index come from the caller, and the page size is fixed at ten. The response
 * keeps both the raw reply text and a list built from each object in "retData", in server order.
 * getHttpUrl logs the URL every time it is called, including the call made from the constructor.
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

public class SearchAPI extends BasicRequest
{
    private static final String MODEL = "index";

    private static final String ACTION = "api_search";

    private final String key;
    private final int pageSize;
    private final int pageIndex;
    private final String uid;

    public SearchAPI( String uid,String keyWord, int pageIndex, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        this.uid = uid;
        key = keyWord;
        this.pageIndex = pageIndex;
        // Fixed page size, so a caller computing offsets must assume ten results per page.
        this.pageSize = 10;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("key", key);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        return params;
    }
    
    public static String getHttpUrl()
    {      
    	LogUtil.i("http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION);
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public SearchAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new SearchAPIResponse(source);
    }
    
    public class SearchAPIResponse extends BasicResponse
    {
        public final String content;

        public final ArrayList<Single> collection;

        public SearchAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            // The raw reply is kept next to the parsed list that is built below from the same
            // source.
            content = source.toString();
            
            JSONArray array = JsonUtils.getJsonArray(source, "retData");
            collection = new ArrayList<Single>();
            // getJSONObject throws JSONException if any element is not an object, so one malformed
            // entry fails the whole page rather than being skipped.
            for( int i = 0; i < array.length(); i++ )
            {
                final JSONObject object = array.getJSONObject(i);
                collection.add(new Single(object));
            }
        }
    }
}
