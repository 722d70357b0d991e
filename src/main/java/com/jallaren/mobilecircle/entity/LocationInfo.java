/*
 * Holds one user's location record as strings (identity, coordinates, radius, distance, time and
 * address parts) and provides two static helpers that measure the distance between two points
 * given in degrees, on a sphere of radius DEF_R. GetShortDistance uses a flat-plane approximation
 * and returns text with a unit suffix. GetLongDistance uses the spherical law of cosines and
 * returns a raw number. Neither helper reads the instance fields, so coordinates stored here as
 * strings must be parsed to double by the caller first.
 */
package com.jallaren.mobilecircle.entity;

import java.text.DecimalFormat;

public class LocationInfo {
    private String UserName;
    private String NickName;
    private String HeadImg;
    private String Province;
    private String AddTime;

    private String Latitude;
    private String Lontitude;
    private String Radius;
    private String Distance;


    private String Country;
    private String City;
    private String District;
    private String Street;
    private String Addr;
    private String Location;
    private int Relationship;

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLontitude() {
        return Lontitude;
    }

    public void setLontitude(String lontitude) {
        Lontitude = lontitude;
    }

    public String getRadius() {
        return Radius;
    }

    public void setRadius(String radius) {
        Radius = radius;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getRelationship() {
        return Relationship;
    }

    public void setRelationship(int relationship) {
        Relationship = relationship;
    }

    @Override
    public String toString() {
        // Leaves out Distance, AddTime and Relationship.
        return "LocationInfo{" +
                "UserName='" + UserName + '\'' +
                ", NickName='" + NickName + '\'' +
                ", HeadImg='" + HeadImg + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", Lontitude='" + Lontitude + '\'' +
                ", Radius='" + Radius + '\'' +
                ", Country='" + Country + '\'' +
                ", Province='" + Province + '\'' +
                ", City='" + City + '\'' +
                ", District='" + District + '\'' +
                ", Street='" + Street + '\'' +
                ", Addr='" + Addr + '\'' +
                ", Location='" + Location + '\'' +
                '}';
    }

    /**
     * These are pi/180, pi and 2*pi rounded to eleven decimals, and both helpers share them;
     * pi/180 turns degrees into radians.
     */
    static double DEF_PI180 = 0.01745329252;
    static double DEF_PI = 3.14159265359;
    static double DEF_2PI = 6.28318530712;
    /**
     * Sphere radius; results come out in this unit, which GetShortDistance labels as metres.
     */
    static double DEF_R =6370693.5;

    /**
     * Each point is passed longitude first, then latitude, in degrees; swapping them gives a wrong
     * distance with no error.
     */
    public static String GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;

        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;

        dew = ew1 - ew2;

        // Folds a longitude gap larger than pi back into the range up to pi, so points on either
        // side of the 180 degree meridian are measured the short way round. The sign may flip,
        // which is harmless because dx is squared.
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;

        // Treats the east-west span, scaled by the cosine of the first point's latitude, and the
        // north-south span as the two legs of a right triangle; the error grows with distance.
        dx = DEF_R * Math.cos(ns1) * dew;
        dy = DEF_R * (ns1 - ns2);

        // Example: (lon 0, lat 0) to (lon 0.01, lat 0) gives dew = -0.0001745, dx ≈ -1111.9,
        // distance ≈ 1111.9, which prints as 1.11KM.
        distance = Math.sqrt(dx * dx + dy * dy);
        // The test is strictly greater than 1000, so exactly 1000 prints as 1000M. The pattern .##
        // keeps at most two decimals, drops a leading zero (0.5 prints as .5M) and uses the
        // default locale's decimal separator.
        if(distance>1000){
            distance=distance/1000;
            return new DecimalFormat(".##").format(distance)+"KM";
        }else{
            return new DecimalFormat(".##").format(distance)+"M";
        }
    }

    /**
     * Great-circle distance, returned unformatted in the unit of DEF_R, with the same argument
     * order as GetShortDistance.
     */
    public static double GetLongDistance(double lon1, double lat1, double lon2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double distance;
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
        // Rounding can push the cosine slightly past 1 or -1 for identical or opposite points, and
        // Math.acos would then return NaN; clamping keeps the result finite.
        if (distance > 1.0)
            distance = 1.0;
        else if (distance < -1.0)
            distance = -1.0;
        // Example: (lon 0, lat 0) to (lon 90, lat 0) gives a cosine of about 0 and acos of about
        // 1.5708, so the result is about 10,007,000.
        distance = DEF_R * Math.acos(distance);
        return distance;
    }
}
