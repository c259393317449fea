/*
 * Files a refund request against a trade. The constructor captures trade id, uid, reason and
 * amount; getParams puts them into the base map and logs the result; the JSON reply is kept as
 * text. The price travels as a string, so any formatting of the amount is up to the caller.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundApplyAPI extends BasicRequest
{
    private static final String MODEL = "orders";

    private static final String ACTION = "app_refund_applay";

    private final String reason, tradeid,price;

    private String muid = "";
    
    /**
     * Parameter order is trade id, uid, reason, then price. All are strings, so a mix-up compiles
     * and sends values under the wrong keys.
     */
    public RefundApplyAPI( String tradeid,String uid,String reason,String price, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.price = price;
        this.reason = reason;
        this.tradeid = tradeid;
        this.muid = uid;

    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", muid);
        // This request spells the key "tradeId" with a capital I, unlike the other trade requests
        // in this package that use "tradeid".
        params.put("tradeId", tradeid);
        params.put("price", price);
        params.put("reason", reason);

        // Logs the whole map, reason and amount included, on every getParams call.
        LogUtil.i("====", params.toString());
        
        return params;
    }
    
    public static String getHttpUrl()
    {        
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public RefundApplyAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new RefundApplyAPIResponse(source);
    }
    
    public class RefundApplyAPIResponse extends BasicResponse
    {
        public final String content;

        public RefundApplyAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            content = source.toString();
        }
    }
}
