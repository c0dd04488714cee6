/*
 * Defines string key constants, each naming one server address or service setting; the class only
 * holds these identifiers and performs no lookup itself.
 */
package com.privirio.floatingcloudsdk.net;

public class ApiServiceBean {
    /**
     * 接口服务地址
     */
    public static final String SERVER_URL = "server_url";
    /**
     * 支付服务主机
     */
    public static final String PAY_DOMAIN_KEY = "pay_domain_key";
    /**
     * 用户信息服务主机
     */
    public static final String USER_INFO_DOMAIN_KEY = "user_info_domain_key";

    /**
     * 提交反馈记录
     */
    public static final String QUESTIONFEED_KEY = "question_feed_key";

}
