package com.tf.common.api;

/**
 * A document open in an {@link IApplication}.
 */
public interface IDocument {
}
