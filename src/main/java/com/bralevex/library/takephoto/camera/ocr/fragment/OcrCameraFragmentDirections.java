/*
 * Builds the navigation action that moves from the OCR camera screen to the OCR gallery screen
 * while carrying an OcrConfig. A caller gets an action from the static factory and may swap the
 * config with setConfig. The navigation component then reads getActionId and getArguments, which
 * write the config into a Bundle under the key "config". equals and hashCode compare the config
 * and the action id.
 */
package com.bralevex.library.takephoto.camera.ocr.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.bralevex.library.takephoto.camera.R;
import com.bralevex.library.takephoto.camera.ocr.bean.OcrConfig;

import java.io.Serializable;
import java.util.HashMap;

public class OcrCameraFragmentDirections {
  private OcrCameraFragmentDirections() {
  }

  public static ActionOcrCameraFragmentToOcrGalleryFragment actionOcrCameraFragmentToOcrGalleryFragment(
      OcrConfig config) {
    return new ActionOcrCameraFragmentToOcrGalleryFragment(config);
  }

  public static class ActionOcrCameraFragmentToOcrGalleryFragment implements NavDirections {
    /**
     * Keyed by argument name; only "config" is ever stored, and the constructor ensures it is
     * present from the start.
     */
    private final HashMap arguments = new HashMap();

    private ActionOcrCameraFragmentToOcrGalleryFragment(OcrConfig config) {
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("config", config);
    }

    /**
     * Returns this so calls can be chained; it rejects null just as the constructor does.
     */
    public ActionOcrCameraFragmentToOcrGalleryFragment setConfig(OcrConfig config) {
      if (config == null) {
        throw new IllegalArgumentException("Argument \"config\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("config", config);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("config")) {
        OcrConfig config = (OcrConfig) arguments.get("config");
        // The test is on the declared class, not the instance, so every call takes the same
        // branch; a null config also takes the Parcelable path.
        if (Parcelable.class.isAssignableFrom(OcrConfig.class) || config == null) {
          __outBundle.putParcelable("config", (Parcelable) Parcelable.class.cast(config));
        } else if (Serializable.class.isAssignableFrom(OcrConfig.class)) {
          __outBundle.putSerializable("config", (Serializable) Serializable.class.cast(config));
        } else {
          // Reached only if OcrConfig implements neither interface, in which case every call fails
          // here.
          throw new UnsupportedOperationException(OcrConfig.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_ocrCameraFragment_to_ocrGalleryFragment;
    }

    @SuppressWarnings("unchecked")
    public OcrConfig getConfig() {
      return (OcrConfig) arguments.get("config");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionOcrCameraFragmentToOcrGalleryFragment that = (ActionOcrCameraFragmentToOcrGalleryFragment) object;
      if (arguments.containsKey("config") != that.arguments.containsKey("config")) {
        return false;
      }
      // Null-aware comparison that defers to OcrConfig.equals.
      if (getConfig() != null ? !getConfig().equals(that.getConfig()) : that.getConfig() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With a null config this gives 31*1+0=31; the next line then yields 31*31+actionId.
      result = 31 * result + (getConfig() != null ? getConfig().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionOcrCameraFragmentToOcrGalleryFragment(actionId=" + getActionId() + "){"
          + "config=" + getConfig()
          + "}";
    }
  }
}
