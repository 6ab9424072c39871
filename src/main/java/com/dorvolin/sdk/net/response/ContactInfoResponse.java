/*
 * Reads a user's contact and account strings from the data object. Each is an empty string when
 * its key is missing, and null when the raw reply was empty or not a JSON object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class ContactInfoResponse extends BaseResponse {

    private String phone;
    private String userName;
    private String guestUserName;
    private String password;
    private String qq;
    private String idcard;

    public ContactInfoResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        phone = jsonObject.optString("phone");
        // Reads user_name with an underscore, unlike the plain username key read by the other
        // account replies here.
        userName = jsonObject.optString("user_name");
        guestUserName = jsonObject.optString("guest_user_name");
        password = jsonObject.optString("password");
        qq = jsonObject.optString("qq");
        idcard = jsonObject.optString("idcard");
    }

    // 联系电话
    public String getPhone() {
        return phone;
    }
    // 会员账号
    public String getUserName() {
        return userName;
    }
    // 游客账号
    public String getGuestUserName() {
        return guestUserName;
    }
    // 会员密码
    public String getPassword() {
        return password;
    }
    // QQ
    public String getQq() {
        return qq;
    }
    // 身份证号
    public String getIdcard() {
        return idcard;
    }
}
