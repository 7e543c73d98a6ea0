package com.tf.webtop;

/**
 * The Mac application events in integrated mode, where one program hosts every application:
 * opening it without a document shows the start center rather than one application.
 */
class IntegratedMacApplicationAdapter extends MacApplicationAdapter {

    IntegratedMacApplicationAdapter(String[] args) {
        super(args);
    }

    @Override
    void launch() {
        // Replaces the command-line launch, so args[1] and args[2] are not used here.
        CommandExecutor.launchApplication("start", CommandExecutor.RUN_OP);
    }
}
