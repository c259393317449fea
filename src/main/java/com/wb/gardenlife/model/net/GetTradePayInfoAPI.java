/*
 * Fetches the details of one trade from the orders model by its trade id and parses the reply's
 * retData field into a single Order. The constructor stores the id that getParams sends as tradeid
 * on top of the base parameters. parseResponse builds the inner response, which reads retData as a
 * string and parses that text again into a JSONObject before building the Order.
 */
package com.wb.gardenlife.model.net;

import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTradePayInfoAPI extends BasicRequest {
    private String muid = "";
    private String tradeid;

    private static final String MODEL = "orders";
    private static final String ACTION = "getTradeDetai";

    public GetTradePayInfoAPI(String tradeid, BasicResponse.RequestListener listener) {
        super(getHttpUrl(), listener);
        this.tradeid=tradeid;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("tradeid", tradeid);
        return params;
    }

    public static String getHttpUrl() {
        return "http://api.example/api.php?model=" + MODEL + "&action=" + ACTION;
    }

    @Override
    public GetTradePayInfoAPIResponse parseResponse(JSONObject response)
            throws JSONException {
        return new GetTradePayInfoAPIResponse(response);
    }


    public class GetTradePayInfoAPIResponse extends BasicResponse {
        public final Order order;

        public GetTradePayInfoAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // retData is taken as text and parsed again. If that text is not JSON object text, the
            // JSONObject constructor throws JSONException and no Order is built.
            JSONObject obj=new JSONObject(JsonUtils.getJsonString(response,"retData"));
            order=new Order(obj);
        }

    }

}
