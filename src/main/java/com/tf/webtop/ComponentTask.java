/*
 * run waits until render has finished on the event thread, so it must not itself be called on the
 * event thread, where invokeAndWait refuses to run. Any failure, an interrupt included, is logged
 * and not thrown. render picks the target, gives it a size when it has none, lays it out and
 * paints it into an image that is then thrown away.
 */
package com.tf.webtop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Renders a component once off screen before it is shown, so its fonts, images and UI classes are
 * loaded ahead of time: at a given size, or the child at an index at the container's size.
 */
class ComponentTask implements Runnable {

    final Component component;

    final int width;

    final int height;

    final int index;

    ComponentTask(Component component, int width, int height) {
        this.component = component;
        this.width = width;
        this.height = height;
        // -1 means the component itself is rendered, not one of its children.
        this.index = -1;
    }

    ComponentTask(Component component, int index) {
        this.component = component;
        this.width = component.getWidth();
        // The container's size is read at construction time; a container that isn't sized yet
        // gives 0, which render raises to 1.
        this.height = component.getHeight();
        this.index = index;
    }

    public void run() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    render();
                }
            });
        } catch (Exception e) {
            DebugLog.warn(DebugCategory.WEBTOP, "ComponentTask : render failed", e);
        }
    }

    void render() {
        Component target = component;
        if (index >= 0) {
            if (!(component instanceof Container) || index >= ((Container) component).getComponentCount()) {
                // A component that is not a container, or an index past the last child, renders
                // nothing and logs nothing.
                return;
            }
            target = ((Container) component).getComponent(index);
        }
        // BufferedImage rejects sizes of zero or less, so a 0×0 request becomes a 1×1 image.
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        // A target that already has a size keeps it; the image is still w×h, so part of the
        // painting may fall outside it.
        if (target.getWidth() <= 0 || target.getHeight() <= 0) {
            target.setSize(w, h);
        }
        if (target instanceof Container) {
            ((Container) target).doLayout();
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            target.paint(g);
        } finally {
            g.dispose();
        }
    }
}
