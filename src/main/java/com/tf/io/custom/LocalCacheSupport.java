package com.tf.io.custom;

/**
 * A file object backed by a file in a local cache folder.
 */
public interface LocalCacheSupport extends LocalPathSupport {
}
