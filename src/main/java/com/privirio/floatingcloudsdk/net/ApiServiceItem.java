package com.privirio.floatingcloudsdk.net;

import org.velrono.cpp.Main;

/**
 * Environment of the game server: currentType 1 debug, 2 test, 3 release. init() points the four
 * domain keys at the host the game gave through Main.velrono_serverSet(server, testServer): the
 * release host for type 3, the test host otherwise.
 */
public class ApiServiceItem {

	private static final ApiServiceItem instance = new ApiServiceItem();

	public int currentType = 3;

	public static ApiServiceItem getInstance() {
		return instance;
	}

	public void init() {
		String host = currentType == 3 ? Main.serverName : Main.serverUrl;
		BaseApiHelper helper = BaseApiHelper.getInstance();
		helper.setApiServerDomain(ApiServiceBean.SERVER_URL, host);
		helper.setApiServerDomain(ApiServiceBean.PAY_DOMAIN_KEY, host);
		helper.setApiServerDomain(ApiServiceBean.USER_INFO_DOMAIN_KEY, host);
		helper.setApiServerDomain(ApiServiceBean.QUESTIONFEED_KEY, host);
	}
}
