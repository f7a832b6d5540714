package com.bralevex.library.location.common.entity;

/**
 * 定位结果（百度、高德的定位结果统一转换成此类）
 */
public class VenusLocation {
    // 坐标来源，见 MapType
    private int mapType;
    // 定位时间（定位 SDK 给出）
    private long locationTime;
    // 定位类型：1 GPS，2 WiFi，3 基站，4 离线
    private int locationType;
    // 定位提供者
    private String provider;
    private double latitude;
    private double longitude;
    // 精度（米）
    private float accuracy;
    // 方向角
    private float bearing;
    private double altitude;
    private float speed;
    // GPS 信号是否差
    private boolean gpsAccuracyBad;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String town;
    private String street;
    private String streetNum;
    // 兴趣面名称
    private String aoiName;
    // 地址描述
    private String address;
    // 设备收到定位结果的时间
    private long deviceTime = System.currentTimeMillis();
    // 位置标记（上报时附带）
    private String mark;

    public VenusLocation() {
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean getGpsAccuracyBad() {
        return gpsAccuracyBad;
    }

    public void setGpsAccuracyBad(boolean gpsAccuracyBad) {
        this.gpsAccuracyBad = gpsAccuracyBad;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        return "VenusLocation{" +
                "mapType=" + mapType +
                ", locationTime=" + locationTime +
                ", locationType=" + locationType +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", speed=" + speed +
                ", cityCode='" + cityCode + '\'' +
                ", address='" + address + '\'' +
                ", deviceTime=" + deviceTime +
                '}';
    }

    public static class Builder {

        private final VenusLocation location = new VenusLocation();

        public Builder mapType(int mapType) {
            location.mapType = mapType;
            return this;
        }

        public Builder locationTime(long locationTime) {
            location.locationTime = locationTime;
            return this;
        }

        public Builder locationType(int locationType) {
            location.locationType = locationType;
            return this;
        }

        public Builder provider(String provider) {
            location.provider = provider;
            return this;
        }

        public Builder latitude(double latitude) {
            location.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            location.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            location.accuracy = accuracy;
            return this;
        }

        public Builder bearing(float bearing) {
            location.bearing = bearing;
            return this;
        }

        public Builder altitude(double altitude) {
            location.altitude = altitude;
            return this;
        }

        public Builder speed(float speed) {
            location.speed = speed;
            return this;
        }

        public Builder gpsAccuracyBad(boolean gpsAccuracyBad) {
            location.gpsAccuracyBad = gpsAccuracyBad;
            return this;
        }

        public Builder country(String country) {
            location.country = country;
            return this;
        }

        public Builder province(String province) {
            location.province = province;
            return this;
        }

        public Builder city(String city) {
            location.city = city;
            return this;
        }

        public Builder cityCode(String cityCode) {
            location.cityCode = cityCode;
            return this;
        }

        public Builder district(String district) {
            location.district = district;
            return this;
        }

        public Builder town(String town) {
            location.town = town;
            return this;
        }

        public Builder street(String street) {
            location.street = street;
            return this;
        }

        public Builder streetNum(String streetNum) {
            location.streetNum = streetNum;
            return this;
        }

        public Builder aoiName(String aoiName) {
            location.aoiName = aoiName;
            return this;
        }

        public Builder address(String address) {
            location.address = address;
            return this;
        }

        public VenusLocation build() {
            location.deviceTime = System.currentTimeMillis();
            return location;
        }
    }
}
