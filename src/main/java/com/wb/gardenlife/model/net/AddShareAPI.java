/*
 * Posts a new share to the share/add_share endpoint, sending the user id, the text content and an
 * attachment string. On success the reply is wrapped in a response that carries only the base
 * SUCCESS code and no parsed data.
 */
package com.wb.gardenlife.model.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>类说明：添加探索</p>
 */
public class AddShareAPI extends BasicRequest {
	private static final String MODEL = "share";
	private static String ACTION = "add_share";
	private final String uid;
	private final String content;
	private final String attachment;

	public AddShareAPI(String uid,String content,String attachment, BasicResponse.RequestListener listener) {
		super(getHttpUrl(), listener);
		this.uid = uid;
		this.content = content;
		this.attachment = attachment;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("uid", uid);
		params.put("content", content);
		params.put("attachment", attachment);
		return params;
	}

	public static String getHttpUrl() {
		return "http://gardenlife.example/api.php?" + TAG_MODEL + MODEL + TAG_ACTION + ACTION;
	}

	public class AddShareAPIResponse extends BasicResponse {

		/**
		 * Reads nothing from the reply beyond what BasicResponse does, so a caller learns only
		 * that the share succeeded.
		 */
		public AddShareAPIResponse(JSONObject response) throws JSONException {
			super(response);
		}

	}

	@Override
	public AddShareAPIResponse parseResponse(JSONObject response) throws JSONException {
		return new AddShareAPIResponse(response);
	}
}
