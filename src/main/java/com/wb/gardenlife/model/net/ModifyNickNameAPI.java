/*
 * Sends a user's new nickname to the server's user model and wraps the JSON that comes back. The
 * constructor stores the values, getParams adds them to the base request's parameter map under
 * "uid" and "nick_name", and parseResponse turns the reply into a ModifyNickNameAPIResponse.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickNameAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "update_nickname";

    private final String nickName;

    /**
     * Starts as an empty string, but the constructor always overwrites it with the caller's uid,
     * so the empty default never reaches getParams.
     */
    private String muid = "";

    public ModifyNickNameAPI( String nickName, String uid, BasicResponse.RequestListener listener )
    {
        // getHttpUrl has to be static because it runs as an argument to super, before any instance
        // field of this object is set.
        super(getHttpUrl(), listener );
        
        this.nickName = nickName;
        muid = uid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", muid);
        params.put("nick_name", nickName);

        return params;
    }
    
    public static String getHttpUrl()
    {        
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public ModifyNickNameAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new ModifyNickNameAPIResponse(source);
    }
    
    public class ModifyNickNameAPIResponse extends BasicResponse
    {
        public final String content;

        public ModifyNickNameAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            // Keeps the full serialized reply rather than any single field, so callers pick out
            // what they need themselves.
            content = source.toString();
        }
    }
}
