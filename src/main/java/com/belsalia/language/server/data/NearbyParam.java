/*
 * Parameters for a nearby query: page number, longitude, latitude, user id and token. toString
 * always writes pg, lng and lat, writes uid and token only when non-empty, puts a '&' after each,
 * and ends with CommonParam's text.
 */
package com.belsalia.language.server.data;

public class NearbyParam extends CommonParam {
    /*
"pg":(int)//页数,
"lng":(float),//经度
"lat":(float),//纬度
"uid":(String)//用户id
"token":(String)//令牌
     */
    private int pg;
    private float lng;
    private float lat;
    private String uid;
    private String token;

    public int getPg() {
        return pg;
    }

    public void setPg(int pg) {
        this.pg = pg;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Converts nothing, so uid and token appear in toString exactly as set.
     */
    public void URLEncode() {
    }

    /**
     * Floats use Java's default float text: lng 116.4 gives 'lng=116.4', and an unset lat gives
     * 'lat=0.0'.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("pg=" + pg);
        buf.append("&");
        buf.append("lng=" + lng);
        buf.append("&");
        buf.append("lat=" + lat);
        buf.append("&");
        if (uid != null && uid.length() != 0)
            buf.append("uid=" + uid);
        buf.append("&");
        if (token != null && token.length() != 0)
            buf.append("token=" + token);
        buf.append("&");
        buf.append(super.toString());
        return buf.toString();
    }
}
