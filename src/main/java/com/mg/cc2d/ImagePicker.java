/*
 * Lets script code pick one image from the gallery or camera, optionally crop it, and receive the
 * result file path as a JS event. pickImageFrom parses a JSON config into instance fields, then
 * launches the picker activity. The result comes back through onActivityResult, which either
 * starts the crop activity or dispatches the event. A single lazily created instance keeps that
 * config between launch and result, and registers with PluginWrapper to receive activity results.
 */
package com.mg.cc2d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

public class ImagePicker implements PluginListener {
  private static final String TAG = "ImagePicker";
  /**
   * Volatile is needed for the double-checked locking in getInstance.
   */
  private static volatile ImagePicker instance = null;
  private static final int COLOR_TOOL_BAR = 0xff3F51B5;
  /**
   * Request codes route results in onActivityResult; for any other code it returns false and
   * leaves the result to other listeners.
   */
  private static final int RC_PICK_PHOTO = 2000;
  private static final int RC_CROP_PHOTO = 3000;
  private static final Gson gson = new Gson();
  private Activity activity;
  private String storageDirectory;
  private String _identifier;
  private int _width;
  private int _height;
  private boolean _crop;
  private boolean _cropWithCircleShape;
  private int _compressQuality;
  private Bitmap.CompressFormat _compressFormat;
  private Uri _savePath;

  private ImagePicker() {
    activity = Cocos2dxHelper.getActivity();
  }

  public static ImagePicker getInstance() {
    if (instance == null) {
      synchronized (ImagePicker.class) {
        if (instance == null) {
          // The picker is fully set up and registered before it is assigned to instance, so the
          // unlocked first check never sees a half-built object.
          ImagePicker picker = new ImagePicker();
          // Picked and cropped images go to an mg_photo_picker folder; a null from getCacheDir
          // throws here, which pickImageFrom turns into false while instance stays null.
          picker.storageDirectory = FileUtils.getCacheDir(MGUtil.sContext, "mg_photo_picker", true).getAbsolutePath();
          PluginWrapper.addListener(picker);
          instance = picker;
        }
      }
    }
    return instance;
  }

  public static boolean pickImageFrom(String cfgJson) {
    try {
      Log.d(TAG, "pickImageFrom : " + cfgJson);
      // The config must be stored before launch, because onActivityResult later reads _crop,
      // _identifier and the crop settings.
      getInstance().setupPhotoCfg(cfgJson).startPickImageActivity();
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  @Override
  public void onResume() {

  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == RC_PICK_PHOTO) {
      if (resultCode == Activity.RESULT_OK) {
        try {
          // Only the first image is used, which matches single() in startPickImageActivity.
          Image image = com.esafirm.imagepicker.features.ImagePicker.getImages(data).get(0);
          Log.d(TAG, "Chose image path: " + image.getPath());
          if (_crop) {
            startCropImageActivity(Uri.fromFile(new File(image.getPath())));
          } else {
            ImagePicker.notifyImagePickedWrap(image.getPath(), _identifier);
          }
        } catch (Throwable t) {
          Log.e(TAG, "Pick image fail");
        }
      } else {
        Log.e(TAG, "Pick image fail");
      }
      // Both codes report the result as handled even on cancel or failure; in those cases no event
      // is sent.
      return true;
    } else if (requestCode == RC_CROP_PHOTO) {
      if (resultCode == Activity.RESULT_OK) {
        // UCrop writes to _savePath, so this path is the cropped file.
        ImagePicker.notifyImagePickedWrap(UCrop.getOutput(data).getPath(), _identifier);
      } else if (resultCode == UCrop.RESULT_ERROR) {
        Throwable throwable = UCrop.getError(data);
        Log.e(TAG, "Crop image fail", throwable);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onDestroy() {

  }

  private void startPickImageActivity() {
    com.esafirm.imagepicker.features.ImagePicker.create(activity)
        .single()
        .returnMode(ReturnMode.ALL)
        .showCamera(true)
        .imageFullDirectory(storageDirectory)
        .start(RC_PICK_PHOTO);
  }

  private void startCropImageActivity(Uri sourceUri) {
    UCrop.Options options = new UCrop.Options();
    options.withMaxResultSize(_width, _height);
    // The crop is fixed to a square; _width and _height only cap the output size.
    options.withAspectRatio(1, 1);
    options.setCompressionFormat(_compressFormat);
    options.setCompressionQuality(_compressQuality);
    options.setCircleDimmedLayer(_cropWithCircleShape);
    options.setToolbarColor(COLOR_TOOL_BAR);
    options.setStatusBarColor(COLOR_TOOL_BAR);
    UCrop.of(sourceUri, _savePath)
        .withOptions(options)
        .start(activity, RC_CROP_PHOTO);
  }

  private ImagePicker setupPhotoCfg(String cfgJson) {
    PickImageCfg cfg = gson.fromJson(cfgJson, PickImageCfg.class);
    _width = cfg.width;
    _height = cfg.height;
    _identifier = cfg.identifier;
    // A quality of zero or less falls back to 100.
    _compressQuality = cfg.quality > 0 ? cfg.quality : 100;
    _crop = cfg.rescale;
    _cropWithCircleShape = cfg.cropShape != null && cfg.cropShape.equals("circle");
    // Anything other than png is saved as jpg
    if (cfg.fileFormat == null || cfg.fileFormat.length() == 0 || !(cfg.fileFormat.equalsIgnoreCase("png") || cfg.fileFormat.equalsIgnoreCase(".png"))) {
        cfg.fileFormat = ".jpg";
        _compressFormat = Bitmap.CompressFormat.JPEG;
    } else {
        cfg.fileFormat = ".png";
        _compressFormat = Bitmap.CompressFormat.PNG;
    }
    // The output name is fileName plus the chosen extension; a null fileName gives "null.jpg".
    _savePath = Uri.fromFile(new File(storageDirectory, cfg.fileName + cfg.fileFormat));
    return this;
  }

  private static void notifyImagePickedWrap(String path, String identifier) {
    JsonObject notifyData = new JsonObject();
    notifyData.addProperty("filePath", path);
    // The identifier is left out of the event when the config had none, so listeners must handle
    // it missing.
    if (identifier != null) {
      notifyData.addProperty("identifier", identifier);
    }
    MGUtil.dispatchJSEvent("mg_image_picker_event", gson.toJson(notifyData));
  }

  public static boolean isCameraAvailable() {
    PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();
    // True if the device reports either a front camera or a back camera.
    return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  /**
   * Gson fills these fields from the config JSON by name; absent keys keep the Java defaults of 0,
   * false or null.
   */
  static class PickImageCfg {
    int width;
    int height;
    int quality;
    String identifier;
    String cropShape;
    boolean rescale;
    String fileName;
    String fileFormat;
  }

}
