/*
 * Feedback request parameters: user id, token, text, remark, version, device id, device info and
 * report type. Callers fill the fields, call URLEncode, then use toString to build the key=value
 * body, which ends with the CommonParam fields.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class FeedbackParam extends CommonParam {
    private String userid;//String(50) 用户id（手机号码）
    private String token;//String(50) 令牌
    private String content;//String(255) 反馈内容
    private String remark;//String(255) 备注
    private String version;//String(255) 版本
    private String devicetoken;//String(255) 设备的唯一标识
    private String deviceinfo;//String(255) 设备信息（Android:android系统版本；IOS:ios系统版本）
    private String reportType;//新建类型 1：除报错和 BUG 以外的问题反馈 2:报错和 BUG 的单独列出来

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public String getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    /**
     * Replaces all eight string fields in place with RPCClient.URLEncode's result. Getters then
     * return the converted values, and a second call converts the already converted text again, so
     * call it once before toString.
     */
    public void URLEncode() {
        userid = RPCClient.URLEncode(userid);
        token = RPCClient.URLEncode(token);
        content = RPCClient.URLEncode(content);
        remark = RPCClient.URLEncode(remark);
        version = RPCClient.URLEncode(version);
        devicetoken = RPCClient.URLEncode(devicetoken);
        deviceinfo = RPCClient.URLEncode(deviceinfo);
        reportType = RPCClient.URLEncode(reportType);
    }

    /**
     * Writes the pairs in a fixed order and joins them with '&'. A null or empty field drops its
     * pair but keeps its '&'. With only userid=5 and content=hi set, the output is
     * 'userid=5&&content=hi&&&&&&' followed by super.toString().
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (userid != null && userid.length() != 0)
            buf.append("userid=" + userid);
        buf.append("&");
        if (token != null && token.length() != 0)
            buf.append("token=" + token);
        buf.append("&");
        if (content != null && content.length() != 0)
            buf.append("content=" + content);
        buf.append("&");
        if (remark != null && remark.length() != 0)
            buf.append("remark=" + remark);
        buf.append("&");
        if (version != null && version.length() != 0)
            buf.append("version=" + version);
        buf.append("&");
        if (devicetoken != null && devicetoken.length() != 0)
            buf.append("devicetoken=" + devicetoken);
        buf.append("&");
        if (deviceinfo != null && deviceinfo.length() != 0)
            buf.append("deviceinfo=" + deviceinfo);
        buf.append("&");
        if (reportType != null && reportType.length() != 0)
            buf.append("reportType=" + reportType);
        buf.append("&");
        buf.append(super.toString());
        return buf.toString();
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
