/*
 * Fetches one page of the shared-item list for the current user or for a guest. The uid is taken
 * from the global login state when the request is built, not from the caller. getParams sends it
 * with the page size and index, and the response hands back the whole reply object for the caller
 * to read.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.GlobalCache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListAPI extends BasicRequest
{
    private static final String MODEL = "share";

    private static final String ACTION = "share_list";

    private final String uid;
    private final int pageSize;
    private final int pageIndex;

    /**
     * Login state is read once here, so logging in or out after construction does not change the
     * uid this request sends.
     */
    public ShareListAPI( int pageIndex, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        // guests are sent as uid "0"
        this.uid  = GlobalCache.getInst().isLoggedIn() ? GlobalCache.getInst().getUser().getUid() : "0";
        this.pageSize = 10;
        this.pageIndex = pageIndex;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        return params;
    }
    
    public static String getHttpUrl()
    {      
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public ShareListAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new ShareListAPIResponse(source);
    }
    
    public class ShareListAPIResponse extends BasicResponse
    {
        public final JSONObject obj;

        public ShareListAPIResponse( JSONObject source ) throws JSONException
        {
            
            super(source);
            
            // Stores a reference to the parsed reply and extracts no fields, so callers read what
            // they need from obj.
            obj = source;
        }
    }
}
