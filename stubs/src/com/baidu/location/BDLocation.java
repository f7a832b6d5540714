// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served: only what the app calls.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in: one location result, filled from an android.location.Location by {@link LocationClient}. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_MID = 2;
    public static final int GPS_ACCURACY_BAD = 3;
    public static final int GPS_ACCURACY_UNKNOWN = 0;

    private int locType = TypeCriteriaException;
    private String locTypeDescription = "";
    private String networkLocationType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private float direction;
    private float speed;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;
    private String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    private String locationDescribe;
    private Address address = new Address();

    public BDLocation() {
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getLocTypeDescription() { return locTypeDescription; }
    public void setLocTypeDescription(String d) { this.locTypeDescription = d; }
    public String getNetworkLocationType() { return networkLocationType; }
    public void setNetworkLocationType(String t) { this.networkLocationType = t; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
    public void setGpsAccuracyStatus(int s) { this.gpsAccuracyStatus = s; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String d) { this.locationDescribe = d; }
    public Address getAddress() { return address; }
    public void setAddr(Address address) { this.address = address == null ? new Address() : address; }
    public String getAddrStr() { return address.address; }
    public String getCountry() { return address.country; }
    public String getProvince() { return address.province; }
    public String getCity() { return address.city; }
    public String getCityCode() { return address.cityCode; }
    public String getDistrict() { return address.district; }
    public String getTown() { return address.town; }
    public String getStreet() { return address.street; }
    public String getStreetNumber() { return address.streetNumber; }
}
