/*
 * Integer status codes for server replies: 66 for success and 1 to 6 for failures. They share 1,
 * 4, 5, 6 and 66 with ErrorCode and add 2 and 3.
 */
package com.ixtezo.internet;

public class ReturnCode {
    public static final int VERIFY_ERR_WRONGPARAM = 1;//错误的登陆信息
    public static final int  VERIFY_ERR_SUCCESS = 66;//返回正确的

    public static final int VERIFY_ERR_DATAWRONG = 4;//获取图片的时候各项内容不匹配

    public static final int VERIFY_ERR_NOPIC = 5;//获取图片的时候需要的图片不存在

    public static final  int VERIFY_ERR_TOKEN = 3;//token错误

    public static final  int VERIFY_ERR_MATEFAIL = 6;//匹配失败

    public static final int VERIFY_ERR_UID = 2;//uid错误

}
