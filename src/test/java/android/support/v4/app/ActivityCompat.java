package android.support.v4.app;

/**
 * arouter-api 1.5.2 is compiled against the support library (Gradle's Jetifier rewrites it).
 * Without Jetifier, _ARouter.startActivity's invokestatic android/support/v4/app/ActivityCompat
 * resolves through this subclass to androidx.core.app.ActivityCompat's static methods.
 */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
  protected ActivityCompat() {}
}
