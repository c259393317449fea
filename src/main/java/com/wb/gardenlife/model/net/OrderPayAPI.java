/*
 * Asks the orders model for a payment signature for one trade id. getParams adds only the trade id
 * to the base parameters, and the response keeps the "retData" value as a single string.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayAPI extends BasicRequest
{
    private static final String MODEL = "orders";

    private static final String ACTION = "app_pay_sign";

    private final String tradeid;

    public OrderPayAPI( String tradeid, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.tradeid = tradeid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("tradeid", tradeid);

        return params;
    }
    
    public static String getHttpUrl()
    {
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public OrderPayResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new OrderPayResponse(source);
    }
    
    public class OrderPayResponse extends BasicResponse
    {
        public final String orderPayInfo;
        
        public OrderPayResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            // optString gives an empty string when "retData" is absent instead of throwing, so
            // callers should test orderPayInfo for emptiness rather than expect an exception. A
            // nested object or array comes back as its JSON text.
            orderPayInfo = source.optString("retData");
        }
    }
}
