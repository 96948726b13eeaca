/*
 * Plain holder for one location result, serialized to JSON for Unity. toString builds a debug line
 * of every field, each followed by " , ", and prints null for missing address parts.
 */
package com.sdk.location;

public class LocationInfo {
    public double weidu;
    public double jingdu;
    public String province;
    public String city;
    public String district;
    public String address;
    public String street;

    @Override
    public String toString() {
        String s = "";
        s += "weidu :" + String.valueOf(weidu) + " , ";
        s += "jingdu :" + String.valueOf(jingdu) + " , ";
        s += "province :" + province + " , ";
        s += "city :" + city + " , ";
        s += "district :" + district + " , ";
        s += "address :" + address + " , ";
        s += "street :" + street + " , ";
        return s;
    }
}
