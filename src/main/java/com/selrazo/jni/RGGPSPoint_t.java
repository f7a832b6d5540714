/*
 * Java handle to a native GPS point record whose fields are read and written through SCTXJniBridge
 * calls keyed by a native address. The wrapper frees the native record on delete or finalization
 * only if it owns it.
 */
package com.selrazo.jni;

public class RGGPSPoint_t {
  private transient long nativeHandle;
  protected transient boolean ownsMemory;

  protected RGGPSPoint_t(long p, boolean b) {
    ownsMemory = b;
    nativeHandle = p;
  }

  protected static long getCPtr(RGGPSPoint_t obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public void setVelocity(float velocity) {
    SCTXJniBridge.RGGPSPoint_t_velocity_set(nativeHandle, this, velocity);
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      // Clearing the flag and zeroing the handle mean repeated delete calls, including the one
      // from finalize, free the record at most once.
      if (ownsMemory) {
        ownsMemory = false;
        SCTXJniBridge.delete_RGGPSPoint_t(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public float getHeading() {
    return SCTXJniBridge.RGGPSPoint_t_heading_get(nativeHandle, this);
  }

  public int getTimestamp() {
    return SCTXJniBridge.RGGPSPoint_t_timestamp_get(nativeHandle, this);
  }

  public void setLocationAccuracy(float locationAccuracy) {
    SCTXJniBridge.RGGPSPoint_t_locationAccuracy_set(nativeHandle, this, locationAccuracy);
  }

  public void setRouteMapPos(RGMapRoutePoint_t routeMapPos) {
    SCTXJniBridge.RGGPSPoint_t_routeMapPos_set(nativeHandle, this, RGMapRoutePoint_t.getCPtr(routeMapPos), routeMapPos);
  }

  public RGMapRoutePoint_t getRouteMapPos() {
    long cPtr = SCTXJniBridge.RGGPSPoint_t_routeMapPos_get(nativeHandle, this);
    // The returned route point borrows memory inside this record, so it never frees that memory
    // and must not be used after this point is deleted.
    return (cPtr == 0) ? null : new RGMapRoutePoint_t(cPtr, false);
  }

  /**
   * Allocates a new native record that this wrapper owns.
   */
  public RGGPSPoint_t() {
    this(SCTXJniBridge.new_RGGPSPoint_t(), true);
  }

  public void setHeading(float heading) {
    SCTXJniBridge.RGGPSPoint_t_heading_set(nativeHandle, this, heading);
  }

  public void setTimestamp(int timestamp) {
    SCTXJniBridge.RGGPSPoint_t_timestamp_set(nativeHandle, this, timestamp);
  }

}
