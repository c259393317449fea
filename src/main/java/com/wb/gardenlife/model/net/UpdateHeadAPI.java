/*
 * Uploads a new head image for the given uid. The constructor keeps the raw image bytes, getParams
 * Base64-encodes them into "file" alongside "uid", and the server reply is kept whole as text.
 * Unlike the comment and share image uploads, the uid comes from the caller rather than from
 * GlobalCache.
 */
package com.wb.gardenlife.model.net;

import android.util.Base64;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHeadAPI extends BasicRequest
{
    private static final String MODEL = "user";

    private static final String ACTION = "update_headimg";

    private final String uid;
    private final byte[] file;

    public UpdateHeadAPI( String uid, byte[] file, BasicResponse.RequestListener listener )
    {
        super(getHttpUrl(), listener );
        
        this.uid = uid;
        // Only the array reference is stored, so changes the caller makes to the bytes before
        // getParams runs are what get encoded.
        this.file = file;

    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = super.getParams();

        params.put("uid", uid);
        // The DEFAULT flag puts line breaks into the encoded text, which is rebuilt on each
        // getParams call.
        params.put("file", Base64.encodeToString(file, Base64.DEFAULT));
        
        return params;
    }
    
    public static String getHttpUrl()
    {
        return "http://shop-api.example/api.php?" + "model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public UpdateHeadAPIResponse parseResponse( JSONObject source ) throws JSONException
    {
        return new UpdateHeadAPIResponse(source);
    }
    
    public class UpdateHeadAPIResponse extends BasicResponse
    {
        public final String content;

        public UpdateHeadAPIResponse( JSONObject source ) throws JSONException
        {
            super(source);
            
            content = source.toString();
        }
    }
}
