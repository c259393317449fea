/*
 * Updates a user's sex field on the server. getParams puts the values given to the constructor
 * into the base parameter map, the endpoint comes from the static getHttpUrl, and the JSON reply
 * is kept as a string in ModifySexAPIResponse.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySexAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "update_sex";

    private final String sex;

    private String muid = "";
    
    public ModifySexAPI( String sex, String uid, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        // The value is passed through as a string with no checking, so whatever encoding the
        // caller uses reaches the parameter map as is.
        this.sex = sex;
        this.muid = uid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", muid);
        params.put("sex", sex);

        return params;
    }
    
    public static String getHttpUrl()
    {        
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public ModifySexAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new ModifySexAPIResponse(source);
    }
    
    public class ModifySexAPIResponse extends BasicResponse
    {
        public final String content;

        public ModifySexAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            content = source.toString();
        }
    }
}
