package com.torsavio.module.business.testsupport;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side stand-in for dalvik.system.DexFile: ARouter's ClassUtils opens the APK's dex files
 * to find com.alibaba.android.arouter.routes.* classes. Under Robolectric there is no dex, so
 * entries() lists the classes of that package found on the JVM classpath instead.
 */
@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {
  static final String PKG = "com/alibaba/android/arouter/routes";

  @Implementation protected void __constructor__(String fileName) {}
  @Implementation protected void __constructor__(File file) {}

  @Implementation
  protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
    return org.robolectric.util.ReflectionHelpers.callConstructor(DexFile.class,
        org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, sourcePathName));
  }

  @Implementation
  protected Enumeration<String> entries() throws IOException {
    Set<String> names = new TreeSet<>();
    Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(PKG);
    while (roots.hasMoreElements()) {
      URL url = roots.nextElement();
      if ("file".equals(url.getProtocol())) {
        File[] files = new File(url.getPath()).listFiles();
        if (files != null) for (File f : files) {
          String n = f.getName();
          if (n.endsWith(".class")) names.add(PKG.replace('/', '.') + "." + n.substring(0, n.length() - 6));
        }
      } else if ("jar".equals(url.getProtocol())) {
        try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            String n = e.nextElement().getName();
            if (n.startsWith(PKG + "/") && n.endsWith(".class") && n.indexOf('/', PKG.length() + 1) < 0)
              names.add(n.substring(0, n.length() - 6).replace('/', '.'));
          }
        }
      }
    }
    return Collections.enumeration(names);
  }

  @Implementation protected void close() {}
}
