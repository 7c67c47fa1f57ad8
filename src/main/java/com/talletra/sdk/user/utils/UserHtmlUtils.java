/*
 * Chooses the page URL that UserContainerActivity loads for each screen type. Most pages are local
 * file URLs under DIST_PATH/DIST_NAME, and second-level pages sit in its "html" folder. The
 * ball-card page instead comes from UrlManager. The method returns null for unknown types, and for
 * TYPE_LOGIN when the activity is not a UserContainerActivity.
 */
package com.talletra.sdk.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.utils.HtmlUtils;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SharedPreferencesUtils;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.activity.UserContainerActivity;

import java.io.File;

/**
 * @description: 用户中心用H5工具类
 */
public class UserHtmlUtils extends HtmlUtils {

	private static UserHtmlUtils instance;
	private UserHtmlUtils() {

	}

	/**
	 * Created lazily once; the lock is taken only while the instance is still null.
	 */
	public static UserHtmlUtils getInstance() {
		if (instance == null) {
			synchronized (UserHtmlUtils.class) {
				if (instance == null) {
					instance = new UserHtmlUtils();
				}
			}
		}
		return instance;
	}

	@Override
	public String getH5Path(Activity activity , int methodtype, Intent intent, SharedPreferences sp ) {
		String one_menus = "file:///" + ChannelConstant.DIST_PATH + File.separator + ChannelConstant.DIST_NAME + File.separator;
		String two_menus = one_menus + "html" + File.separator;
		String url = null ;
		switch (methodtype) {
			case UserContainerActivity.TYPE_LOGIN:
				String first_login = two_menus + ChannelUrlConstant.first_login ;
				String INDEX = one_menus + ChannelUrlConstant.INDEX ;
				String INDEX2 = one_menus + ChannelUrlConstant.INDEX2 ;

				if(activity instanceof UserContainerActivity){
					/*
					 * 获取跳转的界面
					 */
					String info = ((UserContainerActivity)activity).getUserInfo();
					// 获取上次页面flag
					String flag = sp.getString("flag", "0");
					// Shows the login page when the user info is exactly two characters long, or
					// when no previous page flag is stored ("0") and isFirst is set.
					if (info.length()==2||(flag.equals("0") && ChannelUserCenter.getInstance().isFirst == true)) {
						// 跳转到登录界面 post
						url =first_login;
					} else {
						// 跳转到主界面
						url =INDEX2;
					}
					/*
					 * 退出登录
					 */
					if (ChannelUserCenter.getInstance().isLogout) {
						url =INDEX;
					}

					// Checked after the logout branch, so a stored wechatLogin flag overrides both
					// INDEX and INDEX2 and sends the user to the login page.
					if(SharedPreferencesUtils.getBoolean(activity,"wechatLogin",false)){
						// 跳转到登录界面 post
						url =first_login;
					}
					// Clearing the flag here means the logout redirect applies to a single page
					// load.
					ChannelUserCenter.getInstance().isLogout = false;
				}

				break;
			case UserContainerActivity.TYPE_USER_CENTER:	// 显示用户中心
				LogUtils.i("加载 big_userCenter.html");

				boolean isWechatLogin = SharedPreferencesUtils.getBoolean(activity,"wechatLogin",false);

				if(isWechatLogin){
					// Adds the hide=1 query for users who logged in through WeChat; otherwise the
					// plain user-center page is used.
					url = two_menus + ChannelUrlConstant.BIG_USERCENTER + "?hide=1";
				}else{
					url = two_menus + ChannelUrlConstant.BIG_USERCENTER;
				}

				break;
			case UserContainerActivity.TYPE_EXIT:	// 显示关闭app
				LogUtils.i("加载 close_app.html");
				url =two_menus + ChannelUrlConstant.CLOSE_APP;
				break;
			case UserContainerActivity.TYPE_BALLCARD:
				url =UrlManager.getTwolevelUrl(ChannelUrlConstant.BALLCARD);
				break;
			default:
				break;
		}
		return url;
	}
}
