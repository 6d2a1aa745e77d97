/*
 * Home screen with five tiles that shrink on touch and act on click. Editor, shapes and mirror
 * request permission, store their target screen in the intent field and show a camera-or-gallery
 * dialog. The picked image comes back to onActivityResult, which adds its location as IMAGEPATH
 * and starts the stored intent. Collage instead opens a multi-image picker whose result starts
 * CollageActivity, and settings shows a small dialog. Both dialogs and their window sizes are
 * built once in onCreate, so they exist before any click can show them.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISCommon;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    RelativeLayout rl_editor, rl_shapes, rl_mirror, rl_collage, rl_settings;
    /**
     * Target screen picked by the last editor, shapes or mirror tile; it is set only after
     * permission is granted and is read when the image result returns. While it is null, a camera
     * or gallery result starts nothing.
     */
    Intent intent;
    Dialog dialog_setting, dialog_picker;
    /**
     * Debounce flag for onClick; it stays true for one second after an accepted click.
     */
    boolean isClicked;
    /**
     * When nonzero, a back press only resets it to 0 instead of asking to exit.
     */
    int onBackState;
    /**
     * Window sizes computed once from the screen size and applied each time the matching dialog is
     * shown.
     */
    private WindowManager.LayoutParams lp_dialog_settings;
    private WindowManager.LayoutParams lp_dialog_picker;

    @Override
    protected void onCreate(Bundle savedstate) {
        super.onCreate(savedstate);
        setContentView(R.layout.activity_main);
        rl_editor = (RelativeLayout) findViewById(R.id.rl_editor);
        rl_shapes = (RelativeLayout) findViewById(R.id.rl_shapes);
        rl_mirror = (RelativeLayout) findViewById(R.id.rl_mirror);
        rl_collage = (RelativeLayout) findViewById(R.id.rl_collage);
        rl_settings = (RelativeLayout) findViewById(R.id.rl_setting);

        // The dialogs must be built here, before any click, because ShowPicker and ShowSetting
        // dereference the dialogs and their layout params directly.
        setClickListner();
        DialogPicker();
        DialogSetting();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void setClickListner() {
        // Each tile gets both listeners; onTouch returns false, so the touch still reaches the
        // view's normal click handling.
        rl_editor.setOnClickListener(this);
        rl_editor.setOnTouchListener(this);
        rl_shapes.setOnClickListener(this);
        rl_shapes.setOnTouchListener(this);
        rl_mirror.setOnClickListener(this);
        rl_mirror.setOnTouchListener(this);
        rl_collage.setOnClickListener(this);
        rl_collage.setOnTouchListener(this);
        rl_settings.setOnClickListener(this);
        rl_settings.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is attached again each time the screen comes back.
        loadAd();
    }

    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        // Both branches attach the ad to adLayout within main_layout; only the not-yet-loaded
        // branch starts a load first.
        if (!adApp.isAdLoaded) {
            adApp.loadAd();
            adApp.setAdToLayout(adLayout, main_layout);
        } else {
            adApp.setAdToLayout(adLayout, main_layout);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that arrive within 1000 ms of an accepted one. The flag is set at once, and
        // a Handler on the main thread's looper clears it a second later. For example, two taps
        // 200 ms apart open only one picker.
        if (isClicked) {
            return;
        } else {
            isClicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 1000);
        }
        if (v.getId() == R.id.rl_editor) {
            // The callback acts only when the code matches and permission is granted; a denial
            // leaves intent unchanged and shows nothing.
            PermissionUtils.requestPermission(context, OPENDEFAULTGALLERY, new PermissionUtils.OnRequestedPermissionListener() {
                @Override
                public void onPermissionResult(int requestCode, boolean isGranted) {
                    if (requestCode == OPENDEFAULTGALLERY && isGranted) {
                        // Stored now but started only in onActivityResult, once the picker has
                        // returned an image.
                        intent = new Intent(context, EditorActivity.class);
                        ShowPicker();
                    }
                }
            });
        } else if (v.getId() == R.id.rl_shapes) {
            PermissionUtils.requestPermission(context, OPENDEFAULTGALLERY, new PermissionUtils.OnRequestedPermissionListener() {
                @Override
                public void onPermissionResult(int requestCode, boolean isGranted) {
                    if (requestCode == OPENDEFAULTGALLERY && isGranted) {
                        intent = new Intent(context, ShapeActivity.class);
                        ShowPicker();
                    }
                }
            });
        } else if (v.getId() == R.id.rl_mirror) {
            PermissionUtils.requestPermission(context, OPENDEFAULTGALLERY, new PermissionUtils.OnRequestedPermissionListener() {
                @Override
                public void onPermissionResult(int requestCode, boolean isGranted) {
                    if (requestCode == OPENDEFAULTGALLERY && isGranted) {
                        intent = new Intent(context, MirrorActivity.class);
                        ShowPicker();
                    }
                }
            });
        } else if (v.getId() == R.id.rl_collage) {

            PermissionUtils.requestPermission(context, OPENDEFAULTGALLERY, new PermissionUtils.OnRequestedPermissionListener() {
                @Override
                public void onPermissionResult(int requestCode, boolean isGranted) {
                    if (requestCode == OPENDEFAULTGALLERY && isGranted) {
                        // The configuration is passed through a static setter, so it is set right
                        // before launch: a selection of 2 to 9 images, with this title and bottom
                        // hint.
                        Config config = new Config();
                        config.setToolbarTitleRes(R.string.gallery);
                        config.setSelectionMin(2);
                        config.setSelectionLimit(9);
                        config.setShowbottomtext(R.string.selectvalidation);
                        ImagePickerActivity.setConfig(config);

                        // This local intent shadows the field, so the target stored for the
                        // single-image flow is left untouched.
                        Intent intent = new Intent(context, ImagePickerActivity.class);
                        startActivityForResult(intent, OPENCUSTOMGALLERY);
                        overridePendingTransition(R.anim.anim_slideinleft, R.anim.anim_slideoutleft);
                    }
                }
            });
        } else if (v.getId() == R.id.rl_setting) {
            ShowSetting();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void ShowPicker() {
        // The dialog is shown first; then its window gets a transparent background and the
        // precomputed size.
        dialog_picker.show();
        dialog_picker.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_picker.getWindow().setAttributes(lp_dialog_picker);
    }

    private void ShowSetting() {
        dialog_setting.show();
        dialog_setting.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_setting.getWindow().setAttributes(lp_dialog_settings);
    }

    private void DialogSetting() {

        dialog_setting = new Dialog(this);
        dialog_setting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_setting.setContentView(R.layout.dialog_setting);

        LinearLayout ll_moreapps = (LinearLayout) dialog_setting.findViewById(R.id.ll_moreapps);
        LinearLayout ll_rateapp = (LinearLayout) dialog_setting.findViewById(R.id.ll_rateapp);
        LinearLayout ll_like = (LinearLayout) dialog_setting.findViewById(R.id.ll_like);

        // All three settings entries only close the dialog.
        ll_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_setting.cancel();
            }
        });
        ll_rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_setting.cancel();
            }
        });
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_setting.cancel();
            }
        });

        lp_dialog_settings = new WindowManager.LayoutParams();
        // Starts from the dialog's own window attributes, so only width and height are overridden.
        lp_dialog_settings.copyFrom(dialog_setting.getWindow().getAttributes());
        AISCommon aisCommon = new AISCommon(context);
        // Element 0 is used as the width and element 1 as the height, in pixels.
        int deviceSize[] = aisCommon.getScreenSizeInPixels();
        int devicewidth = deviceSize[0];
        int deviceheight = deviceSize[1];
        // Three quarters of the screen width by a third of its height, e.g. 1080x1920 gives
        // 810x640.
        lp_dialog_settings.width = devicewidth - (devicewidth / 4);
        lp_dialog_settings.height = deviceheight / 3;
    }

    private void DialogPicker() {
        dialog_picker = new Dialog(this);
        dialog_picker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_picker.setContentView(R.layout.dialog_picker);

        LinearLayout ll_camera = (LinearLayout) dialog_picker.findViewById(R.id.ll_camera);
        LinearLayout ll_gallery = (LinearLayout) dialog_picker.findViewById(R.id.ll_gallery);

        ll_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the inherited aisCommon, so the gallery result returns here under
                // OPENDEFAULTGALLERY; the dialog is closed right after launching.
                aisCommon.getImageFromGallery(OPENDEFAULTGALLERY);
                dialog_picker.cancel();
            }
        });
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera results are handled under OPENDEFAULTCAMERA, where the image location is
                // read from aisCommon instead of from the returned data.
                aisCommon.getImageFromCamera(OPENDEFAULTCAMERA);
                dialog_picker.cancel();
            }
        });

        lp_dialog_picker = new WindowManager.LayoutParams();
        lp_dialog_picker.copyFrom(dialog_picker.getWindow().getAttributes());
        AISCommon aisCommon = new AISCommon(context);
        int deviceSize[] = aisCommon.getScreenSizeInPixels();
        int devicewidth = deviceSize[0];
        int deviceheight = deviceSize[1];
        lp_dialog_picker.width = devicewidth - (devicewidth / 4);
        // Height is the screen height divided by 2.4 and truncated, e.g. 1920 gives 800; width
        // matches the settings dialog.
        lp_dialog_picker.height = (int) (deviceheight / 2.4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, meaning anything but RESULT_OK, are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPENDEFAULTCAMERA:
                    Uri imageuri = aisCommon.getContentUriForCamera();
                    if (intent != null) {
                        intent.putExtra(IMAGEPATH, imageuri.toString());
                        startActivity(intent);
                    }
                    break;
                case OPENDEFAULTGALLERY:
                    // The gallery returns the chosen image as the data URI; its string form
                    // becomes the IMAGEPATH extra.
                    Uri uri = data.getData();
                    if (intent != null) {
                        intent.putExtra(IMAGEPATH, uri.toString());
                        startActivity(intent);
                    }
                    break;
                case OPENCUSTOMGALLERY:
                    String[] images = data.getStringArrayExtra("image_uris");
                    // Passes the URI array as IMAGEPATH and a grid index of the count minus one,
                    // e.g. three images give 2.
                    Intent intent = new Intent(context, CollageActivity.class).putExtra(IMAGEPATH, images).putExtra("grid_item_no", images.length - 1);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: only Yes in the confirmation calls finish(),
        // and No just dismisses the dialog.
        if (onBackState == 0) {
            new AlertDialog.Builder(context)
                    .setTitle("Alert")
                    .setMessage("Want to Exit?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        } else {
            onBackState = 0;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        int action = motionevent.getAction();

        // A press shrinks the tile with anim_zoomout and a release restores it with anim_zoomin;
        // other actions start no animation.
        if (MotionEvent.ACTION_DOWN == action) {
            Animation animZoomOut = AnimationUtils.loadAnimation(
                    context, R.anim.anim_zoomout);
            view.startAnimation(animZoomOut);
        }

        if (MotionEvent.ACTION_UP == action) {
            Animation animZoomIn = AnimationUtils.loadAnimation(
                    context, R.anim.anim_zoomin);
            view.startAnimation(animZoomIn);
        }
        return false;
    }
}
