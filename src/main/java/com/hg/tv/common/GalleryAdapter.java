package com.hg.tv.common;

/**
 * Only declared as an unused field type (NewInfoSaveAdapter.mAdapter); it has no behaviour.
 */
public class GalleryAdapter {
}
