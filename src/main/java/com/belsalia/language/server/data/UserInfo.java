/*
 * Holds a user's profile and progress as plain properties: id and token, nickname and head image
 * strings, gender, text, several flags, a records zip path, a list of DowloadRecord and an int
 * smallLevel. URLDecode reverses the encoding in place through RPCClient, but only for the six
 * identity and profile strings; the flags, path, list and ints are left alone. Unlike the request
 * classes, it has no toString of its own.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.model.DowloadRecord;
import com.belsalia.language.server.RPCClient;

import java.util.List;

public class UserInfo {
    private String userid;
    private String token;
    private String nickname;
    private String headsmall;
    private String headbig;
    private int gender;
    private String text;
    private boolean hasFinalFeedback;
    /**
     * Its accessors are isUnlockedScreen and setUnlockedScreen, so JavaBeans tools see a property
     * named unlockedScreen, not isUnlockedScreen.
     */
    private boolean isUnlockedScreen;
    private boolean hasSpicalAudit;
    private boolean isGamePass;
    private String recordsZipPath;
    /**
     * The list reference is stored and returned as given, so changes made through a caller's
     * reference show up here.
     */
    private List<DowloadRecord> mediaLevels;
    private int smallLevel;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadsmall() {
        return headsmall;
    }

    public void setHeadsmall(String headsmall) {
        this.headsmall = headsmall;
    }

    public String getHeadbig() {
        return headbig;
    }

    public void setHeadbig(String headbig) {
        this.headbig = headbig;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isHasFinalFeedback() {
        return hasFinalFeedback;
    }

    public void setHasFinalFeedback(boolean hasFinalFeedback) {
        this.hasFinalFeedback = hasFinalFeedback;
    }

    /**
     * Decodes userid, token, nickname, headsmall, headbig and text in place; recordsZipPath is not
     * decoded, and calling this twice passes the values through RPCClient.URLDecode again.
     */
    public void URLDecode() {
        this.userid = RPCClient.URLDecode(this.userid);
        this.token = RPCClient.URLDecode(this.token);
        this.nickname = RPCClient.URLDecode(this.nickname);
        this.headsmall = RPCClient.URLDecode(this.headsmall);
        this.headbig = RPCClient.URLDecode(this.headbig);
        this.text = RPCClient.URLDecode(this.text);
    }

    public boolean isUnlockedScreen() {
        return isUnlockedScreen;
    }

    public void setUnlockedScreen(boolean unlockedScreen) {
        isUnlockedScreen = unlockedScreen;
    }

    public boolean isHasSpicalAudit() {
        return hasSpicalAudit;
    }

    public void setHasSpicalAudit(boolean hasSpicalAudit) {
        this.hasSpicalAudit = hasSpicalAudit;
    }

    public boolean isGamePass() {
        return isGamePass;
    }

    public void setGamePass(boolean gamePass) {
        isGamePass = gamePass;
    }

    public List<DowloadRecord> getMediaLevels() {
        return mediaLevels;
    }

    public void setMediaLevels(List<DowloadRecord> mediaLevels) {
        this.mediaLevels = mediaLevels;
    }

    public int getSmallLevel() {
        return smallLevel;
    }

    public void setSmallLevel(int smallLevel) {
        this.smallLevel = smallLevel;
    }

    public String getRecordsZipPath() {
        return recordsZipPath;
    }

    public void setRecordsZipPath(String recordsZipPath) {
        this.recordsZipPath = recordsZipPath;
    }
}
