/*
 * Submits a password change for a user. The constructor captures the old and new passwords with
 * the uid, getParams places them under "old", "pwd" and "uid" in the base request's map, and
 * parseResponse wraps the server's JSON reply. The URL follows the same pattern as the other user
 * actions and differs only in the action name.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "update_pwd";

    private final String new_pwd, old_pwd;

    private String muid = "";

    /**
     * Argument order is old password, then new password, then uid; all are strings, so swapping
     * the first two still compiles and sends each value under the other's key.
     */
    public ModifyPwdAPI( String old_pwd, String new_pwd, String uid, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.old_pwd = old_pwd;
        this.new_pwd = new_pwd;
        this.muid = uid;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", muid);
        params.put("old", old_pwd);
        params.put("pwd", new_pwd);

        return params;
    }
    
    public static String getHttpUrl()
    {        
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public ModifyPwdAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new ModifyPwdAPIResponse(source);
    }
    
    /**
     * This is an inner class, not a static one, so each instance holds a reference to the request
     * that created it; parseResponse supplies that reference implicitly.
     */
    public class ModifyPwdAPIResponse extends BasicResponse
    {
        public final String content;

        public ModifyPwdAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            content = source.toString();
        }
    }
}
