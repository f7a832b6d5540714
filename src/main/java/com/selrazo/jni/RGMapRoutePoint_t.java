/*
 * Java handle to a native route point that holds a geo point, a coordinate index and a shape
 * offset, all accessed through SCTXJniBridge. Ownership decides whether delete frees the native
 * record.
 */
package com.selrazo.jni;

public class RGMapRoutePoint_t {
  private transient long nativeHandle;
  protected transient boolean ownsMemory;

  protected RGMapRoutePoint_t(long p, boolean b) {
    ownsMemory = b;
    nativeHandle = p;
  }

  protected static long getCPtr(RGMapRoutePoint_t obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public double getShapeOffset() {
    return SCTXJniBridge.RGMapRoutePoint_t_shapeOffset_get(nativeHandle, this);
  }

  public int getCoorIdx() {
    return SCTXJniBridge.RGMapRoutePoint_t_coorIdx_get(nativeHandle, this);
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsMemory) {
        ownsMemory = false;
        SCTXJniBridge.delete_RGMapRoutePoint_t(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public void setCoorIdx(int coorIdx) {
    SCTXJniBridge.RGMapRoutePoint_t_coorIdx_set(nativeHandle, this, coorIdx);
  }

  public void setShapeOffset(double shapeOffset) {
    SCTXJniBridge.RGMapRoutePoint_t_shapeOffset_set(nativeHandle, this, shapeOffset);
  }

  public RGMapRoutePoint_t() {
    this(SCTXJniBridge.new_RGMapRoutePoint_t(), true);
  }

  public void setGeoPoint(RGGeoPoint_t geoPoint) {
    // Passes the geo point's native address, or 0 when it is null, together with the wrapper
    // itself.
    SCTXJniBridge.RGMapRoutePoint_t_geoPoint_set(nativeHandle, this, RGGeoPoint_t.getCPtr(geoPoint), geoPoint);
  }

  public RGGeoPoint_t getGeoPoint() {
    long cPtr = SCTXJniBridge.RGMapRoutePoint_t_geoPoint_get(nativeHandle, this);
    // The wrapper does not own the returned geo point, so deleting it leaves the native record
    // intact; it depends on this route point staying alive.
    return (cPtr == 0) ? null : new RGGeoPoint_t(cPtr, false);
  }

}
