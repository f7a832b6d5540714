/*
 * Java handle to a native latitude and longitude pair, read and written through SCTXJniBridge.
 */
package com.selrazo.jni;

public class RGGeoPoint_t {
  private transient long nativeHandle;
  protected transient boolean ownsMemory;

  /**
   * With ownership false, delete only drops the handle; route points use this for the geo point
   * they expose.
   */
  protected RGGeoPoint_t(long p, boolean b) {
    ownsMemory = b;
    nativeHandle = p;
  }

  /**
   * Null maps to address 0, so a null point can still be passed as an address.
   */
  protected static long getCPtr(RGGeoPoint_t obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsMemory) {
        ownsMemory = false;
        SCTXJniBridge.delete_RGGeoPoint_t(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public void setLat(double lat) {
    SCTXJniBridge.RGGeoPoint_t_lat_set(nativeHandle, this, lat);
  }

  public double getLat() {
    return SCTXJniBridge.RGGeoPoint_t_lat_get(nativeHandle, this);
  }

  public void setLng(double lng) {
    SCTXJniBridge.RGGeoPoint_t_lng_set(nativeHandle, this, lng);
  }

  public double getLng() {
    return SCTXJniBridge.RGGeoPoint_t_lng_get(nativeHandle, this);
  }

  public RGGeoPoint_t() {
    this(SCTXJniBridge.new_RGGeoPoint_t(), true);
  }

}
