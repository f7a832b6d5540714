/*
 * Java handle to a native matcher object. Route points are added with addRoutePoint; mapMatch and
 * findMapMatchedPoint then pass an input and an output GPS point and return the native boolean
 * result.
 */
package com.selrazo.jni;

public class VPsctx {
  private transient long nativeHandle;
  protected transient boolean ownsMemory;

  protected VPsctx(long p, boolean b) {
    ownsMemory = b;
    nativeHandle = p;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public boolean findMapMatchedPoint(RGGPSPoint_t fromPt, RGGPSPoint_t toPt) {
    // Both points are passed as native addresses; a null point is passed as address 0.
    return SCTXJniBridge.VPsctx_FindMapMatchedPoint(nativeHandle, this, RGGPSPoint_t.getCPtr(fromPt), fromPt, RGGPSPoint_t.getCPtr(toPt), toPt);
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsMemory) {
        ownsMemory = false;
        SCTXJniBridge.delete_VPsctx(nativeHandle);
      }
      nativeHandle = 0;
    }
  }

  public VPsctx() {
    this(SCTXJniBridge.new_VPsctx(), true);
  }

  public boolean mapMatch(RGGPSPoint_t inPt, RGGPSPoint_t outPt) {
    return SCTXJniBridge.VPsctx_MapMatch(nativeHandle, this, RGGPSPoint_t.getCPtr(inPt), inPt, RGGPSPoint_t.getCPtr(outPt), outPt);
  }

  public void addRoutePoint(RGGeoPoint_t routePt) {
    SCTXJniBridge.VPsctx_AddRoutePoint(nativeHandle, this, RGGeoPoint_t.getCPtr(routePt), routePt);
  }

  /**
   * Static, so it needs no matcher instance and works only on the two points' addresses.
   */
  public static double distanceBetweenPoints(RGGeoPoint_t from, RGGeoPoint_t to) {
    return SCTXJniBridge.VPsctx_RG_DistanceBetweenPoints(RGGeoPoint_t.getCPtr(from), from, RGGeoPoint_t.getCPtr(to), to);
  }

}
