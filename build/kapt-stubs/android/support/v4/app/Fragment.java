package android.support.v4.app;

/** Compile-time stub for kapt only: arouter-compiler 1.5.2's RouteProcessor looks up this type
 *  (Gradle's Jetifier would rewrite the string to androidx.fragment.app.Fragment). */
public class Fragment {}
