/*
 * Runs once when the process starts, before any activity, and copies the stored settings from the
 * default SharedPreferences into static MagUtils fields that the activities then read. The whole
 * load sits in one labeled block. If the preferences cannot be obtained, loading is skipped and
 * every field keeps the value MagUtils starts with. After loading, the stored reward end time is
 * clamped so it lies no more than columnCount hours ahead of now.
 */
package com.selsara.CozyMag;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.callbacks.MagUtils;

import android.preference.PreferenceManager;

/**
 * Reads the saved settings into MagUtils static fields.
 */
public class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();

        Log.d("MAGAPP", "Start of MyApplication");

        // 저장된 설정들을 상태 변수에 반영한다
        MagUtils common = MagUtils.getInstance(this);
        // The labeled block lets the catch below leave all of the loading with a single break,
        // without a flag or nested ifs.
        loadPreferences:
        {
            SharedPreferences preferences;
            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(common.context);
            } catch (Exception e) {
                break loadPreferences;
            }
            // The default of true covers a first launch where nothing is stored yet.
            MagUtils.firstHelpPending = preferences.getBoolean("NEED_FIRST_SETTINGS", true);
            MagUtils.needPermissionDialog = preferences.getBoolean("NEED_PERMISSION_DIALOG", false);
            // zoomLevel falls back to 50 when nothing is stored, while baseZoom is set to 50 on
            // every start whatever is stored.
            MagUtils.zoomLevel = preferences.getInt("ZOOM", 50);
            MagUtils.baseZoom = 50;
            // Keys read with the field's own current value as the default leave that field
            // unchanged when the key is absent.
            MagUtils.autoFocusMode = preferences.getBoolean("AUTO_FOCUS", MagUtils.autoFocusMode);
            MagUtils.brightnessMode = preferences.getInt("SCREEN_BRIGHT", MagUtils.brightnessMode);
            MagUtils.afterFocus = preferences.getInt("AFTER_FOCUS", 1);
            MagUtils.volumeUpCapture = preferences.getBoolean("VOLUME_UP_SAVE", true);
            MagUtils.volumeDownAction = preferences.getInt("VOLUME_DOWN_FUNCTION", 0);
            MagUtils.startWithMagnifier = preferences.getBoolean("START_WITH_MAGNIFIER", true);
            MagUtils.preferInterstitialAd = preferences.getBoolean("SHOW_OPENING_AD", false);
            // When SHOW_ONCE_AD exists, it overrides SHOW_OPENING_AD even if it holds false. For
            // example, SHOW_OPENING_AD true and SHOW_ONCE_AD false gives false.
            if (preferences.contains("SHOW_ONCE_AD")) {
                MagUtils.preferInterstitialAd = preferences.getBoolean("SHOW_ONCE_AD", false);
            }
            MagUtils.fullScreenMode = preferences.getBoolean("HIDE_SYSTEM_BUTTONS", false);
            MagUtils.launchCount = preferences.getInt("RUN_COUNT", 0);
            Log.d("MAGAPP", "RUN_COUNT = " + MagUtils.launchCount);
            MagUtils.gaveStarFlag = preferences.getBoolean("GAVE_STAR_FLAG", false);
            MagUtils.versionCode = preferences.getInt("VERSION_CODE", 0);
            preferences.getString("PREVIOUS_RUNNING_DATE", "2019-01-01");
            MagUtils.swapShutterButtons = preferences.getBoolean("RIGHT_CAMERA_BUTTON", MagUtils.swapShutterButtons);
            String lastTimeText = preferences.getString("LAST_TIME", "");
            // The outer try covers building the format from lastTimePattern. The inner try covers
            // parsing. Either failure sets lastPauseDate to the current time, so it is never left
            // unset here.
            try {
                DateFormat format = new SimpleDateFormat(MagUtils.lastTimePattern);
                Date date;
                try {
                    date = format.parse(lastTimeText);
                } catch (Exception e) {
                    date = new Date();
                }
                MagUtils.lastPauseDate = date;
            } catch (Exception e) {
                MagUtils.lastPauseDate = new Date();
            }
            MagUtils.selectAdTypeAlready = preferences.getBoolean("SELECT_AD_TYPE_ALREADY", MagUtils.selectAdTypeAlready);
            MagUtils.fullScreenHelpShown = preferences.getBoolean("FULL_SCREEN_HELP_SHOWN", MagUtils.fullScreenHelpShown);
            MagUtils.cameraPermissionAskCount = preferences.getInt("CAMERA_PERMISSION_FAIL_COUNT", MagUtils.cameraPermissionAskCount);
            MagUtils.storagePermissionAskCount = preferences.getInt("STORAGE_PERMISSION_FAIL_COUNT", MagUtils.storagePermissionAskCount);
            MagUtils.totalUsageTime = preferences.getLong("TOTAL_USAGE_TIME", MagUtils.totalUsageTime);
            // REWARD_END_TIME is loaded into lastLaunchDate. With no stored value it becomes the
            // current time.
            MagUtils.lastLaunchDate = new Date(preferences.getLong("REWARD_END_TIME", new Date().getTime()));
            Date now = new Date();
            // 보상 종료 시각이 허용 범위를 넘으면 다시 맞춘다
            if (MagUtils.lastLaunchDate.getTime() > now.getTime() + MagUtils.columnCount * 3600000) {
                Date rewardEnd = MagUtils.lastLaunchDate;
                Log.d("MAGAPP", "Invalid Reward End Time : " + new SimpleDateFormat(MagUtils.displayTimePattern).format(rewardEnd));
                MagUtils.lastLaunchDate = new Date(now.getTime() + MagUtils.columnCount * 3600000);
            }
        }
    }
}
