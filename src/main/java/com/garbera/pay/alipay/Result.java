package com.garbera.pay.alipay;

/**
 * 支付宝返回结果: parses "resultStatus={..};memo={..};result={..}". A part that is missing stays
 * null.
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus", false);
		memo = getValue(rawResult, "memo", false);
		// result is last and may itself hold ';' and '}'
		result = getValue(rawResult, "result", true);
	}

	private String getValue(String content, String key, boolean last) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = last ? content.lastIndexOf("}") : content.indexOf("}", start);
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}
}
