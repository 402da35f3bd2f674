package com.welvitor.sdk.entity;

import android.text.TextUtils;

/**
 * The Alipay pay() result string: resultStatus={9000};memo={...};result={...}. "9000" is paid, "8000"
 * pending, anything else (or no status) not paid.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Parts not in the exact resultStatus={...} form are skipped, so the status stays null
		// when absent. A later match overwrites an earlier one.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
