package com.wb.gardenlife.alipay;

/**
 * Alipay's pay result, read from the string that PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}. A value may itself hold braces or semicolons.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// splits only where the next of the three keys starts
		for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf("}");
			if (start < 0 || end < start + 2) {
				continue;
			}
			String key = part.substring(0, start);
			String value = part.substring(start + 2, end);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
