package com.tf.io.custom;

/**
 * Marks a file object whose contents live in a local cache folder.
 */
public interface CacheableFile {
}
