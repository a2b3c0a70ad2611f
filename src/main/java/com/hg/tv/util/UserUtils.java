/*
 * Reads login state through ShareData: getUid delegates to CommonUtil with a fresh ShareData and
 * logs the result, and isLogout reports logged out when either the stored username or that uid is
 * empty.
 */
package com.hg.tv.util;

import android.content.Context;
import android.text.TextUtils;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.zlive.utils.LogPrinter;

public class UserUtils {
	public static final String TAG = "UserUtils";

	public static boolean isLogout(Context context) {
		ShareData shareData = new ShareData(context);
		String userName = shareData.getValue(Constants.LOGIN_USERNAME);
		String uid = UserUtils.getUid(context);
		return (TextUtils.isEmpty(userName) || TextUtils.isEmpty(uid));
	}

	public static String getUid(Context context) {
		ShareData shareData = new ShareData(context);
		String uid = CommonUtil.getInstance().getUid(context, shareData);
    	LogPrinter.i(TAG, "getUid="+uid);
        return uid;
    }
}
