/*
 * Loads a user's saved addresses. Only the uid is added to the base parameters. The response
 * passes the whole reply object to AddressData's constructor, so finding the address entries in
 * the JSON is left to that class.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.AddressData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressListAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "my_address";

    private final String uid;

    public UserAddressListAPI( String uid, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.uid = uid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);

        return params;
    }
    
    public static String getHttpUrl()
    {
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public UserAddressListResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new UserAddressListResponse(source);
    }
    
    public class UserAddressListResponse extends BasicResponse
    {
        public final AddressData adsData;
        
        public UserAddressListResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            // The full reply goes to AddressData, not just "retData", and any JSONException thrown
            // there propagates out of parseResponse.
            adsData = new AddressData(source);
        }
    }
}
