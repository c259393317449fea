/*
 * Posts a user's comment on a shared item. All three values are fixed at construction, getParams
 * adds them under "uid", "share_id" and "content", and the reply is kept as its JSON text.
 * getHttpUrl writes the endpoint to the log each time it is called.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCommentAPI extends BasicRequest
{
    private static final String MODEL = "share";

    private static final String ACTION = "share_comment";

    private final String content, uid, shareid;

    /**
     * Argument order is uid, share id, then the comment text; all are strings, so a swap still
     * compiles.
     */
    public ShareCommentAPI( String uid, String shareid, String content, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.uid = uid;
        this.content = content;
        this.shareid = shareid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        params.put("share_id", shareid);
        params.put("content", content);

        return params;
    }
    
    public static String getHttpUrl()
    {      
    	LogUtil.i("http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION);
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public ShareCommentAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new ShareCommentAPIResponse(source);
    }
    
    public class ShareCommentAPIResponse extends BasicResponse
    {
        /**
         * This field holds the server reply and hides the outer class's private content field,
         * which holds the comment text sent.
         */
        public final String content;

        public ShareCommentAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            content = source.toString();
        }
    }
}
