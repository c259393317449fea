/*
 * Requests payment data for one trade id from the orders model's "wx_app_pay" action. It works the
 * same way as OrderPayAPI: the trade id is the only added parameter, and the reply's "retData"
 * field is kept as one string.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayForWechatAPI extends BasicRequest
{
	private static final String MODEL = "orders";

	private static final String ACTION = "wx_app_pay";

	private final String tradeid;
	
	public OrderPayForWechatAPI( String tradeid, BasicResponse.RequestListener listener )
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
	public OrderPayForWechatResponse parseResponse( JSONObject source ) throws JSONException
	{
		return new OrderPayForWechatResponse(source);
	}
	
	public class OrderPayForWechatResponse extends BasicResponse
	{
		public final String orderPayInfo;
		
		public OrderPayForWechatResponse( JSONObject source ) throws JSONException
		{
			super(source);
			
			// A missing "retData" yields an empty string through optString, and a nested object or
			// array is returned in its JSON text form.
			orderPayInfo = source.optString("retData");
		}
	}
}
