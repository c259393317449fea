/*
 * Saves a receiving address, either editing an existing one or adding a new one, and the choice is
 * made once at construction. The type argument selects the endpoint URL handed to BasicRequest,
 * while getParams posts the same eight fields in both cases. A successful reply carries no data
 * beyond the base SUCCESS code.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 * /api.php?model=user&action=update_receive_address
 */
public class AdsSaveAPI extends BasicRequest {

    private static final String MODEL = "user";
    private static String ACTION = "update_receive_address";

    /**
     * Only 1 selects the update endpoint; every other value, not just 0, selects insert. This
     * value picks the URL and is not itself posted.
     */
    private final int type;//1 修改  0新增
    private final String uid;
    private final String addressid;
    private final String receive_name;
    private final String province;
    private final String city;
    private final String district;
    private final String address;
    private final String link;


    public AdsSaveAPI(int type, String uid, String addressid, String receive_name, String province, String city, String district, String address, String link, BasicResponse.RequestListener listener) {
        // getHttpUrl has to be static because its result is needed in the super call, before any
        // instance field is set.
        super(getHttpUrl(type), listener);
        this.type = type;
        this.uid = uid;
        this.addressid = addressid;
        this.receive_name = receive_name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.link = link;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // Every field is posted in both the update and the insert case, including addressid.
        params.put("uid", uid);
        params.put("addressid", addressid);
        params.put("receive_name", receive_name);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", address);
        params.put("link", link);

        return params;
    }

    public static String getHttpUrl(int type) {

            // Example: type 1 gives action update_receive_address, while type 0 or 5 gives
            // insert_receive_address.
            String action = type==1?ACTION:"insert_receive_address";

        return "http://gardenlife.example/api.php?"+TAG_MODEL+MODEL+TAG_ACTION+action;
    }
    @Override
    public AdsSaveResponse parseResponse(JSONObject response) throws JSONException {
        return new AdsSaveResponse(response);
    }


    public class AdsSaveResponse extends BasicResponse {


        public AdsSaveResponse(JSONObject response) throws JSONException {
            super(response);

        }
    }

}
