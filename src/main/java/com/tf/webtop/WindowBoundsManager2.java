package com.tf.webtop;

/**
 * The window bounds store under the name the window shower uses: it is {@link WindowBoundsManager}.
 */
class WindowBoundsManager2 {

    /**
     * Not instantiable. Callers go through getInstance.
     */
    private WindowBoundsManager2() {
    }

    static WindowBoundsManager getInstance() {
        // Returns the same single WindowBoundsManager, so both names share one state.
        return WindowBoundsManager.getInstance();
    }
}
