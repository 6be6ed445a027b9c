/*
 * Splits a semicolon-separated string into items and keeps the braced values of resultStatus and
 * result; empty or null input leaves both null, and any other item is ignored.
 */
package net.dortalix.peace.entity.result;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 resultStatus={..};memo={..};result={..} 中的状态码和结果
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with result; reversed, its
			// value would be stored as result.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between key={ and the last }, so resultStatus={42} yields 42.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
