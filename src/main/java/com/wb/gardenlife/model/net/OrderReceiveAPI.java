/*
 * Confirms receipt of an order for a user. getParams adds the trade id and uid given at
 * construction to the base parameter map and logs the map before returning it. The reply is kept
 * whole as text in OrderReceiveAPIResponse.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReceiveAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "confirm_sh";

    private final String tradeid;

    /**
     * The empty default is always replaced in the constructor.
     */
    private String muid = "";

    public OrderReceiveAPI( String tradeid,String uid, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.tradeid = tradeid;
        this.muid = uid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", muid);
        params.put("tradeid", tradeid);

        // Logs the full parameter map, including the uid and trade id, each time getParams runs.
        LogUtil.i("====", params.toString());
        
        return params;
    }
    
    public static String getHttpUrl()
    {        
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public OrderReceiveAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new OrderReceiveAPIResponse(source);
    }
    
    public class OrderReceiveAPIResponse extends BasicResponse
    {
        public final String content;

        public OrderReceiveAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            content = source.toString();
        }
    }
}
