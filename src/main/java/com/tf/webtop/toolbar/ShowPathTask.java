package com.tf.webtop.toolbar;

/**
 * Opens the path that belongs to the listener's application type.
 */
class ShowPathTask implements Runnable {

  ShowPathTask(LaunchSelectionListener owner) {
    this.owner = owner;
  }

  public void run() {
    
    // The path is looked up when the task runs, not when it is created.
    String path = com.tf.common.manager.ApplicationPaths.getPath(LaunchSelectionListener.getAppType(owner));
    com.tf.common.manager.EditionManager.getInstance().open(path, null);
  }
  final LaunchSelectionListener owner;
}
