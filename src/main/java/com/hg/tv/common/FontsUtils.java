package com.hg.tv.common;

import android.content.Context;
import android.graphics.Typeface;

import com.hg.tv.util.Logi;

import java.lang.reflect.Field;

/**
 * Replaces one of the default typefaces (Typeface.DEFAULT, SERIF, MONOSPACE, ...) with a font from
 * the assets, so every view whose style names that family draws with the bundled font.
 */
public class FontsUtils {

    /**
     * @param staticTypefaceFieldName name of the static Typeface field to replace, e.g. "SERIF"
     * @param fontAssetName           path of the font inside assets, e.g. "fonts/xxx.ttf"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, regular);
        } catch (Exception e) {
            // A missing asset or a runtime that refuses the field write keeps the system font.
            Logi.e(e);
        }
    }

    protected static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface)
            throws NoSuchFieldException, IllegalAccessException {
        Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        staticField.setAccessible(true);
        staticField.set(null, newTypeface);
    }
}
