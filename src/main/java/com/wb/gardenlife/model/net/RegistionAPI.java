/*
 * Registers a new account from a phone number, password and code. getParams sends the three values
 * alongside the base parameters. Unlike its siblings, the response class reads a single field,
 * named by the inherited TAG_BODY constant, instead of serializing the whole reply.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistionAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "reg";

    private final String phone, pwd, code;


    public RegistionAPI( String phone, String pwd, String code, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.phone = phone;
        this.pwd = pwd;
        this.code = code;

    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("code", code);

        return params;
    }
    
    public static String getHttpUrl()
    {        
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public RegistionAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new RegistionAPIResponse(source);
    }
    
    public class RegistionAPIResponse extends BasicResponse
    {
        public final String content;

        public RegistionAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            // getString throws JSONException when the field is missing, so such a reply fails
            // parsing instead of yielding an empty content; non-string values are converted to
            // text.
            content = source.getString(TAG_BODY);
        }
    }
}
