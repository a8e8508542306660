/*
 * Integer status codes for server replies. Both success constants equal 66, so a prize success
 * cannot be told apart from a verify success by value.
 */
package com.ixtezo.internet;

/**
 * 此处对应error里面的各项问题，错误都返回错误码
 */

public class ErrorCode {
    public static final int VERIFY_ERR_SUCCESS = 66;//正确的
    public static final int PRIZE_ERR_SUCCESS = 66;//抽奖的正确码

    //登录注册部分
    public static final int VERIFY_ERR_WRONGPARAM = 1;//错误的登陆信息
    public static final int VERIFY_ERR_DATAWRONG = 4;//获取图片的时候各项内容不匹配
    public static final int VERIFY_ERR_NOPIC = 5;//获取图片的时候需要的图片不存在
     public static final int VERIFY_ERR_MATEFAIL = 6;//匹配失败


}
