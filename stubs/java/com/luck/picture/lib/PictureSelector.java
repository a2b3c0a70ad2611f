package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x (not the real library): no gallery or preview screens. The
 * last gallery request is kept in {@link #lastRequest}; a result intent made by
 * {@link #putResult(List)} is read back by {@link #obtainMultipleResult(Intent)}.
 */
public class PictureSelector {

    private static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    /** The last gallery request passed to forResult, for tests. */
    public static volatile PictureSelectionModel lastRequest;

    private final Activity activity;
    private int themeStyleId;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(chooseMode);
    }

    /** No preview screen here. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
    }

    /** No video player screen here. */
    public void externalPictureVideo(String path) {
    }

    /** No audio player screen here. */
    public void externalPictureAudio(String path) {
    }

    public static Intent putResult(List<LocalMedia> selectList) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(selectList));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data != null) {
            Serializable extra = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
            if (extra instanceof List) {
                for (Object o : (List<?>) extra) {
                    result.add((LocalMedia) o);
                }
            }
        }
        return result;
    }
}
