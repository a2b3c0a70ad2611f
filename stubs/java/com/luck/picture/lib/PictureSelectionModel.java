package com.luck.picture.lib;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's gallery options (not the real library): keeps the options;
 * forResult opens no gallery and only remembers the request in {@link PictureSelector#lastRequest}.
 */
public class PictureSelectionModel {

    public final int chooseMode;
    public int themeId;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int imageSpanCount = 4;
    public boolean zoomAnim;
    public boolean enableCrop;
    public boolean compress;
    public boolean synOrAsy;
    public int overrideWidth;
    public int overrideHeight;
    public List<LocalMedia> selectionMedia = new ArrayList<>();
    public int minimumCompressSize;
    public int requestCode;

    PictureSelectionModel(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        themeId = themeStyleId;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel minSelectNum(int num) {
        minSelectNum = num;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        imageSpanCount = count;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoom) {
        zoomAnim = zoom;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        enableCrop = crop;
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        compress = isCompress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        synOrAsy = sync;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> list) {
        selectionMedia = list == null ? new ArrayList<LocalMedia>() : list;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    /** The result would come back to onActivityResult with this code (see PictureSelector.putResult). */
    public void forResult(int code) {
        // The library's forResult starts its gallery activity for a result with this request code,
        // but here nothing opens, so a test has to deliver the result itself.
        requestCode = code;
        PictureSelector.lastRequest = this;
    }
}
