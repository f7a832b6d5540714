package com.bralevex.library.takephoto.camera.ocr.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bralevex.library.takephoto.camera.ocr.bean.OcrConfig;

import java.io.Serializable;
import java.util.HashMap;

public class OcrGuideFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private OcrGuideFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OcrGuideFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OcrGuideFragmentArgs __result = new OcrGuideFragmentArgs();
    bundle.setClassLoader(OcrGuideFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("config")) {
      OcrConfig config;
      if (Parcelable.class.isAssignableFrom(OcrConfig.class) || Serializable.class.isAssignableFrom(OcrConfig.class)) {
        config = (OcrConfig) bundle.get("config");
      } else {
        throw new UnsupportedOperationException(OcrConfig.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("config", config);
    } else {
      throw new IllegalArgumentException("Required argument \"config\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public OcrConfig getConfig() {
    return (OcrConfig) arguments.get("config");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("config")) {
      OcrConfig config = (OcrConfig) arguments.get("config");
      __result.putParcelable("config", (Parcelable) Parcelable.class.cast(config));
    }
    return __result;
  }

  @Override
  public String toString() {
    return "OcrGuideFragmentArgs{"
        + "config=" + getConfig()
        + "}";
  }
}
