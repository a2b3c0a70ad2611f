package com.hg.tv.https;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Lets Glide's annotation processor generate GlideApp, the API the screens load images with. */
@GlideModule
public final class AppGlide extends AppGlideModule {
}
