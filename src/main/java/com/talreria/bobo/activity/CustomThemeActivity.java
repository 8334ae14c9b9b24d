/*
 * Lets the user build a custom call theme from a gallery image and a ringtone. Picking an image
 * opens a chooser, the result goes to the system crop action at a 13:10 ratio, and the crop is
 * written to a temporary PNG whose Uri initTempFiles prepared, then shown in mIvTheme. Picking a
 * ringtone stores its file path and shows its name. Confirm sets the ringtone if one was picked,
 * decodes the temporary PNG, saves it as theme_pic.png in the theme directory on a background
 * thread, and on success updates preferences and posts OptionalThemeSelectedEvent for
 * CurrentThemeActivity. A row of up to three hot themes is also shown.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.talreria.bobo.R;
import com.talreria.bobo.adapter.HotAdapter;
import com.talreria.bobo.PingKeApp;
import com.talreria.bobo.bean.HotBean;
import com.talreria.bobo.bean.event.OptionalThemeSelectedEvent;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.FileUtils;
import com.talreria.bobo.utils.Logger;
import com.talreria.bobo.utils.RxBus;

import java.io.File;
import java.util.List;

public class CustomThemeActivity extends BaseActivity {


    @BindView(R.id.iv_back) ImageView mIvBack;
    @BindView(R.id.iv_theme) ImageView mIvTheme;
    @BindView(R.id.ll_add_pic) LinearLayout mLlAddPic;
    @BindView(R.id.tv_ring_name) TextView mTvRingName;
    @BindView(R.id.tv_change_ring) TextView mTvChangeRing;
    @BindView(R.id.btn_quit) Button mBtnQuit;
    @BindView(R.id.btn_confirm) Button mBtnConfirm;
    @BindView(R.id.rv_hot) RecyclerView mRvHot;

    private HotAdapter hotAdapter;

    /**
     * Distinct request codes let onActivityResult tell the image picker, crop and ringtone picker
     * results apart.
     */
    private static final int REQUEST_CODE_ADD_PIC = 0x02; //添加图片
    private static final int REQUEST_CODE_CROP = 0x03; //裁剪图片
    private static final int REQUEST_CODE_RING = 0x22; //选择铃声

    /**
     * Absolute path of the temporary crop output; empty until initTempFiles runs, and a finished
     * crop is only displayed when it is non-empty.
     */
    private String tempImagePath = "";
    private String defaultRingtonePath;
    /**
     * File path of the ringtone chosen in the picker; null until a pick resolves, in which case
     * confirm leaves the ringtone unchanged.
     */
    private String pickedRingtonePath;
    /**
     * File Uri of the temporary PNG, handed to the crop activity as its output and loaded back
     * into mIvTheme after a successful crop.
     */
    private Uri cropOutputUri;

    /**
     * Needs cropOutputUri from initTempFiles, or the crop has nowhere to write. The 13:10 aspect
     * gives a crop box such as 1300 by 1000 pixels; if no activity handles the crop action, the
     * start failure is caught and the user just stays on this screen.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); //才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("scale", true);  //按原图比例
        //高宽比例
        intent.putExtra("aspectX", 13);
        intent.putExtra("aspectY", 10);
        //输出图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); //关闭人脸识别
        intent.putExtra("return-data", false);  //不直接返回bitmap，结果写入output指定的文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);  //裁剪结果保存的路径

        try {
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once in onCreate before any listener can fire. Deleting a leftover temp_preview_img.png
     * keeps an earlier session's crop from being shown or saved; if the user confirms without
     * cropping, the load of the missing file fails, the failure is logged and nothing is saved.
     */
    private void initTempFiles() {

        File themePicDir = CallShowHelper.getThemePicDir();

        //临时预览图片文件，已存在则先删除
        File tempImage = new File(themePicDir.getAbsolutePath(), "temp_preview_img.png");
        Logger.logDebug("dddddd", "dirPath:" + themePicDir.getAbsolutePath()
                + "\nisFile:" + tempImage.isFile() + "\nisDir:" + tempImage.isDirectory());
        if (tempImage.exists()) {
            tempImage.delete();
        }
        tempImagePath = tempImage.getAbsolutePath();
        cropOutputUri = Uri.fromFile(tempImage);
        Logger.logDebug("dddddd", "tempImagePath=" + tempImagePath + "\ntempImageUri=" + cropOutputUri.toString());

        // The default ringtone's Uri is resolved to a file path with the same helper used for
        // picked ringtones; a null Uri leaves defaultRingtonePath null.
        Uri systemDefaultRingtoneUri = AppUtils.getDefaultRingtoneUri(context);
        Logger.logDebug("ringTest", "systemDefaultRingtoneUri: " +systemDefaultRingtoneUri);

        if (systemDefaultRingtoneUri != null) {
            defaultRingtonePath = AppUtils.getImagePathFromUri(this, systemDefaultRingtoneUri);
            Logger.logDebug("ringTest", "defaultRingtoneFilePath: " + defaultRingtonePath);
        }
        //加载热门主题
        loadHotThemes();
    }


    private void initListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLlAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //首先选择要裁剪的图片
                Intent intent = new Intent();

                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser result comes back to onActivityResult under REQUEST_CODE_ADD_PIC,
                // which forwards the picked Uri to startCrop.
                startActivityForResult(Intent.createChooser(intent, "Select image"), REQUEST_CODE_ADD_PIC);
            }
        });

        mTvChangeRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //RingtoneManager.TYPE_ALARM：闹钟铃声
                //RingtoneManager.TYPE_NOTIFICATION：通知铃声
                //RingtoneManager.TYPE_RINGTONE：来电铃声
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);//系统铃声选择器
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);//将要打开的铃声类型
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"设置来电铃声");//设置标题
                // The picked ringtone comes back to onActivityResult under REQUEST_CODE_RING.
                startActivityForResult(intent, REQUEST_CODE_RING);
            }
        });

        mBtnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The activity finishes right after starting the load, so the work that must outlive it is
        // kept off it: Glide is given the application context rather than this activity, and the
        // file write runs on a new thread.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsUtils.onEventWithLabel(context,
                        "setCallWallpaper", "callWallpaperId", "customCallTheme");
                // The ringtone is set on its own, so it applies even if the image save later
                // fails.
                if (!TextUtils.isEmpty(pickedRingtonePath)) {
                    Logger.logDebug("dddddd", "pickedRingPath=" + pickedRingtonePath);
                    //设置铃声
                    AppUtils.setRingtone(pickedRingtonePath);
                }

                try {
                    // Caching is off so the freshly cropped file at tempImagePath is decoded, not
                    // an earlier bitmap cached for the same path.
                    Glide.with(PingKeApp.getAppContext()).load(tempImagePath).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }

                                // A failed decode, such as a missing temp file, is only logged;
                                // the SimpleTarget never receives a bitmap and nothing is saved.
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    Logger.logError("dddddd", "saveException", e);
                                    return false;
                                }
                            }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Writing off the main thread keeps the file save from
                                    // blocking the UI.
                                    boolean isSucceed = FileUtils.saveBitmap(bitmap, CallShowHelper. getThemePicDir(), "theme_pic.png");
                                    Logger.logDebug("dddddd", "isSucceed=" + isSucceed);
                                    //保存成功后再切换
                                    if (isSucceed) {
                                        // The empty wallpaper type keeps CurrentThemeActivity's
                                        // weather panel invisible for this theme, and customTheme
                                        // is recorded as call_wallpaper_id.
                                        ConfigPrefs.putString(context, "call_wallpaper_type", "");
                                        ConfigPrefs.putString(context, "call_wallpaper_id", "customTheme");
                                        //通知改变主题
                                        RxBus.getInstance().post(new OptionalThemeSelectedEvent());
                                    }

                                }
                            }).start();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                finish();

            }
        });
    }


    /**
     * Works like the hot row in CurrentThemeActivity: at most the first three entries are shown,
     * and each click looks up the entry's set in call_wallpaper_json_string and opens
     * CallThemeShowActivity with that array string.
     */
    private void loadHotThemes() {
        //加载热门主题的信息
        String hotThemeString = ConfigPrefs.getString(context, "hot_theme_string", "");
        if (!TextUtils.isEmpty(hotThemeString)) {
            List<HotBean> beans = JSON.parseArray(hotThemeString, HotBean.class);
            if (beans != null && beans.size() > 0) {
                //先过滤一下，只要3个主题就好了
                if (beans.size() > 3) {
                    beans = beans.subList(0, 3);
                }
                final List<HotBean> finalBeans = beans;
                hotAdapter = new HotAdapter(context, beans, new HotAdapter.HotClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        HotBean hotBean = finalBeans.get(position);
                        String set = hotBean.getSet();
                        int themeId = hotBean.getId();

                        String name = hotBean.getName();

                        String jsonString = ConfigPrefs.getString(context, "call_wallpaper_json_string", "");
                        try {
                            JSONObject callShow = JSON.parseObject(jsonString);
                            String themeArrayString = callShow.getString(set);

                            Intent intent = new Intent(context, CallThemeShowActivity.class);
                            intent.putExtra("themeName", name);
                            intent.putExtra("themeArrayString", themeArrayString);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //添加layoutManager
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                mRvHot.setLayoutManager(layoutManager);
                mRvHot.setAdapter(hotAdapter);
            }

        }

    }

    /**
     * Routes each result by request code; the Uri local is only used by the image branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case REQUEST_CODE_ADD_PIC: //添加图片，开启相册
                Logger.logDebug("dddddd", "data: " + data);
                // Only a non-null result intent leads to the crop; its Uri is passed on as is.
                if (data != null) {
                    uri = data.getData();
                    Logger.logDebug("dddddd", "uri: " + uri);
                    startCrop(uri);
                }
                break;
            case REQUEST_CODE_CROP: //裁剪图片
                // Only a successful crop is shown; cropOutputUri is loaded with caching off so a
                // repeat crop into the same file is redrawn.
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(tempImagePath)) {
                        try {
                            Glide.with(this).load(cropOutputUri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).crossFade().into(mIvTheme);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case REQUEST_CODE_RING: //选择铃声

                // A null data intent or a null resolved path throws inside this try and is caught,
                // leaving the shown name unchanged. pickedRingtonePath is kept even if the file
                // check below fails; only the name display depends on the file existing.
                try {
                    //得到铃声的uri
                    Uri uriRing = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uriRing != null) {
                        Logger.logDebug("dddddd", "pickedRingUri=" + uriRing.toString());
                        pickedRingtonePath = AppUtils.getImagePathFromUri(context, uriRing);
                        //判断是否存在
                        File pickedRingFile = new File(pickedRingtonePath);
                        if (pickedRingFile.exists()) {
                            // The name is the text between the last slash and the last dot, so
                            // /sdcard/Ringtones/Bell.ogg gives Bell. A path with no dot, or whose
                            // last dot comes before the last slash as in /a.b/c, is skipped, and
                            // /x/.ogg gives an empty name that is also skipped.
                            int startSubIndex = pickedRingtonePath.lastIndexOf("/");
                            int endSubIndex = pickedRingtonePath.lastIndexOf(".");
                            if (startSubIndex >= 0 && endSubIndex >= 0) {
                                if (endSubIndex >= startSubIndex) {
                                    String ringName = pickedRingtonePath.substring(startSubIndex + 1, endSubIndex);
                                    if (!TextUtils.isEmpty(ringName)) {
                                        mTvRingName.setText(ringName);
                                        // The name is also saved in preferences as
                                        // custom_ringtone_name.
                                        ConfigPrefs.putString(context, "custom_ringtone_name", ringName);
                                    }
                                }
                            }


                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        ButterKnife.bind(this);
        // initTempFiles prepares cropOutputUri and tempImagePath before initListeners makes the
        // pick and confirm buttons live.
        initTempFiles();
        initListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
