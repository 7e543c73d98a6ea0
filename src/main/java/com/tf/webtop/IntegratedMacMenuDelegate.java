package com.tf.webtop;

/**
 * The Mac menus in integrated mode, where one program hosts every application: the about box is
 * the suite's rather than one application's.
 */
class IntegratedMacMenuDelegate extends DefaultMacMenuDelegate {

    IntegratedMacMenuDelegate() {
        // A null uid makes getProductName fall back to the suite's frame title.
        super(null);
    }
}
