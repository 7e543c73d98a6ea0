package com.tf.common.swt.kong;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.WindowSystem;

/**
 * Windows over SWT: one tab of the folder per window, or, without a folder, one shell per window
 * ({@link ShellWindowSystem}). The kong, a Swing panel, lives in an AWT frame embedded in the
 * tab or shell. SWT widgets are touched only on the display's thread; a close asked by SWT runs on
 * the event thread, where the application may ask the user.
 */
public class SwtWindowSystem extends WindowSystem {

    final Display display;

    final CTabFolder folder;

    public SwtWindowSystem(Display display, CTabFolder folder) {
        this.display = display;
        this.folder = folder;
        if (folder != null) {
            display.syncExec(new Runnable() {
                public void run() {
                    SwtWindowSystem.this.folder.addCTabFolder2Listener(new CTabFolder2Adapter() {
                        @Override
                        public void close(CTabFolderEvent event) {
                            event.doit = false;
                            askClose((SwtWindow) event.item.getData());
                        }
                    });
                    SwtWindowSystem.this.folder.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            SwtWindow window = (SwtWindow) event.item.getData();
                            if (window != null) {
                                window.activated();
                            }
                        }
                    });
                    SwtWindowSystem.this.folder.getShell().addShellListener(new ShellAdapter() {
                        @Override
                        public void shellClosed(ShellEvent e) {
                            e.doit = false;
                            for (CTabItem item : SwtWindowSystem.this.folder.getItems()) {
                                askClose((SwtWindow) item.getData());
                            }
                        }

                        @Override
                        public void shellActivated(ShellEvent e) {
                            CTabItem item = SwtWindowSystem.this.folder.getSelection();
                            if (item != null && item.getData() != null) {
                                ((SwtWindow) item.getData()).activated();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public KongWindow createWindow() {
        final SwtWindow window = new SwtWindow(this);
        display.syncExec(new Runnable() {
            public void run() {
                window.create();
            }
        });
        addWindow(window);
        return window;
    }

    @Override
    protected void dispose() {
        if (folder != null) {
            display.asyncExec(new Runnable() {
                public void run() {
                    if (!folder.isDisposed()) {
                        folder.getShell().dispose();
                    }
                }
            });
        }
    }

    static void askClose(final SwtWindow window) {
        if (window != null) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    window.requestClose();
                }
            });
        }
    }

    /**
     * A KongWindow over a shell or a tab.
     */
    static class SwtWindow extends KongWindow {

        final SwtWindowSystem system;

        Shell shell;

        CTabItem item;

        Frame frame;

        SwtWindow(SwtWindowSystem system) {
            super(system);
            this.system = system;
        }

        /**
         * Makes the widgets; on the display's thread.
         */
        void create() {
            Composite parent;
            if (system.folder == null) {
                shell = new Shell(system.display, SWT.SHELL_TRIM);
                shell.setLayout(new FillLayout());
                shell.addShellListener(new ShellAdapter() {
                    @Override
                    public void shellClosed(ShellEvent e) {
                        e.doit = false;
                        askClose(SwtWindow.this);
                    }

                    @Override
                    public void shellActivated(ShellEvent e) {
                        fireActivated();
                    }

                    @Override
                    public void shellDeactivated(ShellEvent e) {
                        fireDeactivated();
                    }
                });
                parent = shell;
            } else {
                shell = system.folder.getShell();
                item = new CTabItem(system.folder, SWT.CLOSE);
                item.setData(this);
                parent = system.folder;
            }
            Composite embedded = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
            if (item != null) {
                item.setControl(embedded);
            }
            frame = SWT_AWT.new_Frame(embedded);
            updateTitle();
        }

        void activated() {
            fireActivated();
        }

        void syncExec(Runnable task) {
            if (!system.display.isDisposed()) {
                system.display.syncExec(task);
            }
        }

        @Override
        protected void attachKong(final Kong kong) {
            frame.removeAll();
            frame.add(kong, BorderLayout.CENTER);
            frame.validate();
        }

        @Override
        protected void updateTitle() {
            final String title = getTitle();
            syncExec(new Runnable() {
                public void run() {
                    if (item != null && !item.isDisposed()) {
                        item.setText(title);
                    } else if (item == null && !shell.isDisposed()) {
                        shell.setText(title);
                    }
                }
            });
        }

        /**
         * Disposes the tab or shell; SWT_AWT then disposes the embedded frame.
         */
        @Override
        protected void disposeWindow() {
            syncExec(new Runnable() {
                public void run() {
                    if (item != null) {
                        if (!item.isDisposed()) {
                            item.getControl().dispose();
                            item.dispose();
                        }
                    } else if (!shell.isDisposed()) {
                        shell.dispose();
                    }
                }
            });
        }

        @Override
        public void toFront() {
            syncExec(new Runnable() {
                public void run() {
                    if (item != null && !item.isDisposed()) {
                        system.folder.setSelection(item);
                    }
                    if (!shell.isDisposed()) {
                        shell.forceActive();
                    }
                }
            });
        }

        @Override
        public void setVisible(final boolean visible) {
            syncExec(new Runnable() {
                public void run() {
                    if (item != null) {
                        if (visible && !item.isDisposed()) {
                            system.folder.setSelection(item);
                            shell.setVisible(true);
                        }
                    } else if (!shell.isDisposed()) {
                        shell.setVisible(visible);
                    }
                }
            });
        }

        @Override
        public Window getDialogOwner() {
            return frame;
        }

        @Override
        public int getExtendedState() {
            final boolean[] maximized = new boolean[1];
            syncExec(new Runnable() {
                public void run() {
                    maximized[0] = !shell.isDisposed() && shell.getMaximized();
                }
            });
            return maximized[0] ? Frame.MAXIMIZED_BOTH : Frame.NORMAL;
        }

        @Override
        public void setExtendedState(final int state) {
            syncExec(new Runnable() {
                public void run() {
                    if (!shell.isDisposed()) {
                        shell.setMaximized((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);
                    }
                }
            });
        }

        @Override
        public Rectangle getBounds() {
            final Rectangle bounds = new Rectangle();
            syncExec(new Runnable() {
                public void run() {
                    if (!shell.isDisposed()) {
                        org.eclipse.swt.graphics.Rectangle r = shell.getBounds();
                        bounds.setBounds(r.x, r.y, r.width, r.height);
                    }
                }
            });
            return bounds;
        }

        /**
         * A tab takes the bounds of its folder, so only a shell of its own is moved.
         */
        @Override
        public void setBounds(final int x, final int y, final int width, final int height) {
            if (item != null) {
                return;
            }
            syncExec(new Runnable() {
                public void run() {
                    if (!shell.isDisposed()) {
                        shell.setBounds(x, y, width, height);
                    }
                }
            });
        }
    }
}
