package com.quicksdk.apiadapter.chaogeyouxi;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Checks the role data the game hands over before it goes to the channel, and logs what is missing.
 */
class CheckGameRoleInfo {

	/**
	 * Only logs: empty fields are reported, and the data is neither changed nor rejected.
	 */
	static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
		if (gameRoleInfo == null) {
			Log.e(ActivityAdapter.tag, "GameRoleInfo is null");
			return;
		}
		if (TextUtils.isEmpty(gameRoleInfo.getServerID())) {
			Log.e(ActivityAdapter.tag, "GameRoleInfo: serverID is empty");
		}
		if (TextUtils.isEmpty(gameRoleInfo.getGameRoleID())) {
			Log.e(ActivityAdapter.tag, "GameRoleInfo: gameRoleID is empty");
		}
		if (TextUtils.isEmpty(gameRoleInfo.getGameRoleName())) {
			Log.e(ActivityAdapter.tag, "GameRoleInfo: gameRoleName is empty");
		}
	}
}
