/*
 * Stand-in for the update service's listener (the update service is not rebuilt).
 */
package com.baidu.kirin;

import java.util.HashMap;

import com.baidu.kirin.objects.KirinCheckState;

public interface CheckUpdateListener {
	void checkUpdateResponse(KirinCheckState state, HashMap<String, String> dataContainer);
}
