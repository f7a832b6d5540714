// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served: only what the app calls.
package com.baidu.location;

/** Stand-in: the reverse-geocoded address of a {@link BDLocation} (no geocoder here, so it stays empty). */
public class Address {
    public final String address;
    public final String country;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String town;
    public final String street;
    public final String streetNumber;

    public Address() {
        this(null, null, null, null, null, null, null, null, null);
    }

    public Address(String address, String country, String province, String city, String cityCode,
                   String district, String town, String street, String streetNumber) {
        this.address = address;
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.town = town;
        this.street = street;
        this.streetNumber = streetNumber;
    }
}
