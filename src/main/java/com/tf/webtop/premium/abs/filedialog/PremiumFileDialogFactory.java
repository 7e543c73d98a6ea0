/*
 * Builds the premium file and directory dialogs. createFileDialogImpl works out an owner component
 * and gets the file system view, with a splash window shown while it loads and the platform
 * default used as a fallback. It then asks the active PremiumFileManager for a remote chooser and
 * puts it into a TabbedSwingFileDialog beside a local chooser. The tab titles are read once when
 * the class loads. The remote view comes from the file manager, which picks its login info by
 * whether a login id is set.
 */
package com.tf.webtop.premium.abs.filedialog;

import com.tf.common.control.impl.AppletFileDialogFactory;
import com.tf.common.control.impl.CustomFileDialogFileSystemView;
import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.control.impl.LocalSwingFileDialog;
import com.tf.common.control.impl.TFFileDialogFileView;
import com.tf.common.control.impl.TFLocalFileDialogFileSystemView;
import com.tf.common.control.impl.TFLocalFileDialogFileSystemViewFactory;
import com.tf.common.control.impl.TabbedSwingFileDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.StringManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.swing.FrameUtil;
import com.tf.common.util.PlatformChecks;
import com.tf.common.util.TFResourceBundle;
import com.tf.io.custom.CustomFileSystemInitializer;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class PremiumFileDialogFactory extends AppletFileDialogFactory {
	
	private static final String localTabTitle;
	private static final String remoteTabTitle;
	static {
		TFResourceBundle fileBundle = ResourceManager2.getInstance().getDialogBundle();
		
		localTabTitle = fileBundle.getString("IDS_PREMIUM_FILEDLG_LOCAL_TAB");   
		remoteTabTitle = StringManager.convert(fileBundle.getString("IDS_PREMIUM_FILEDLG_REMOTE_TAB"));
	}
	
	/**
	 * Returns a tabbed dialog whose first tab is the local chooser and second the remote one,
	 * given a fixed size of 731 by 435.
	 */
	public IFileDialog createFileDialogImpl(Component parent, String title, int dialogType, int optionsMask, boolean remoteDialog) {
        Component parentComponent = null;
        Object loadingWindow = null;
        if (parent == null) {
           // With no parent, a new Frame becomes the owner.
           parentComponent = new Frame();
        } else {
        	// A Kong parent is used as given, while any other parent is replaced by the root of
        	// its component tree.
        	if(!(parent instanceof Kong)) {
        		parentComponent = SwingUtilities.getRoot(parent);
        	}else{
				parentComponent = parent;
        	}
        }
        
        FileSystemView theFileSystemView = null;
        try {
            if (PlatformChecks.useSplashWindow()) {
				loadingWindow = showSplashWindow(parentComponent);
			}

            // This calls the override in this class, which builds the remote view through the file
            // manager.
            theFileSystemView = getFileSystemView(parentComponent);

			if (PlatformChecks.useSplashWindow() && loadingWindow != null) {
                closeSplashWindow(theFileSystemView, (AppletFileDialogFactory.SplashWindow)loadingWindow);
			}
        } catch (Throwable e) {
            // failed to create file system view - so will use file system
            // default instead
            DebugLog.logError(DebugCategory.WEBTOP, "", e);
            // The splash window shown above is closed on this path too.
            if (loadingWindow != null) {
                closeSplashWindow(theFileSystemView, (AppletFileDialogFactory.SplashWindow)loadingWindow);
            }
        }
        
        // This happens when view creation threw before assigning, and the platform default view is
        // used instead.
        if (theFileSystemView == null){
        	theFileSystemView=FileSystemView.getFileSystemView();
		}

		PremiumFileDialog remoteFileDialog = WebtopManager.getInstance().getFileManager().createFileDialog(
									FrameUtil.getFrame(parentComponent), 
									theFileSystemView, title, dialogType);
		
		if (theFileSystemView instanceof CustomFileDialogFileSystemView) {
			FileView fileView = remoteFileDialog.getFileView();
			// The existing FileView is wrapped, not replaced, so the TFFileDialogFileView can
			// build on it.
			remoteFileDialog.setFileView(new TFFileDialogFileView(remoteFileDialog, fileView));
		}
		File defaultDir = theFileSystemView!=null?theFileSystemView.getDefaultDirectory():null;
		if ( defaultDir != null )
			remoteFileDialog.setCurrentDirectory(defaultDir);

		TabbedSwingFileDialog dialog = new TabbedSwingFileDialog(parentComponent, title, dialogType, remoteDialog);

		boolean showTabs = shouldUseTabs(dialogType, optionsMask);
		LocalSwingFileDialog fd;
		// Both branches give the local chooser a view from TFLocalFileDialogFileSystemViewFactory.
		// Only the non-default branch passes it at construction time and also wraps the chooser's
		// FileView.
		if (PlatformChecks.useDefaultFileView()) {
			fd = new LocalSwingFileDialog(parentComponent,title, dialogType);
			fd.setFileSystemView(TFLocalFileDialogFileSystemViewFactory.createFileSystemView());
		} else {
			TFLocalFileDialogFileSystemView fsv = TFLocalFileDialogFileSystemViewFactory.createFileSystemView();
			fd = new LocalSwingFileDialog(parentComponent,fsv, title, dialogType);
		}

		if(!PlatformChecks.useDefaultFileView()){
			FileView fileView = fd.getFileView();
			fd.setFileView(new TFFileDialogFileView(fd, fileView));
		}

		if (showTabs) {
			dialog.addTab(localTabTitle, fd);
		}

		dialog.addTab(remoteTabTitle, remoteFileDialog);
		dialog.setDialogSize(731, 435);

        return dialog;
    }
	
	private boolean shouldUseTabs(int dialogType, int optionsMask) { 
		// the local tab is always shown
		return true;
	}

	/**
	 * Unlike createFileDialogImpl, a Kong parent is not special-cased here, and the root of any
	 * parent is always taken.
	 */
	public IDirectoryDialog createDirectoryDialog(Component parent, String title, int toolbarMask) {
		Component parentComponent = null;
        Object loadingWindow = null;
        if (parent == null) {
           parentComponent = new Frame();
        } else {
            parentComponent = SwingUtilities.getRoot(parent);
        }
        
        FileSystemView theFileSystemView = null;
        try {
            if (PlatformChecks.useSplashWindow()) {
				loadingWindow = showSplashWindow(parentComponent);
			}

            // The folder chosen is a local one (the offline folder), so the local view is offered.
            theFileSystemView = super.getFileSystemView(parentComponent);

			if (PlatformChecks.useSplashWindow() && loadingWindow != null) {
                closeSplashWindow(theFileSystemView, (AppletFileDialogFactory.SplashWindow)loadingWindow);
			}
        } catch (Throwable e) {
            // failed to create file system view - so will use file system
            // default instead
            DebugLog.logError(DebugCategory.WEBTOP, "", e);
            // The splash window shown above is closed on this path too.
            if (loadingWindow != null) {
                closeSplashWindow(theFileSystemView, (AppletFileDialogFactory.SplashWindow)loadingWindow);
            }
        }
        
        if (theFileSystemView == null){
        	theFileSystemView=FileSystemView.getFileSystemView();
		}

		IDirectoryDialog dirDialog = WebtopManager.getInstance().getFileManager().createDirectoryDialog(
									FrameUtil.getFrame(parentComponent), 
									theFileSystemView, title);
		
		if (theFileSystemView instanceof CustomFileDialogFileSystemView) {
			File defaultDir = null;
			// This cast needs the file manager's directory dialog to be a JFileChooser whenever
			// the view is a CustomFileDialogFileSystemView.
			JFileChooser fileChooser = (JFileChooser) dirDialog;
			FileView fileView = fileChooser.getFileView();
			fileChooser.setFileView(new TFFileDialogFileView(fileChooser, fileView));
			defaultDir = theFileSystemView!=null?theFileSystemView.getDefaultDirectory():null;
			if ( defaultDir != null )
				fileChooser.setCurrentDirectory(defaultDir);
		}

        // Sized like the file dialog and placed at the screen origin, but only if the dialog is an
        // AWT Component.
        if (dirDialog instanceof Component) {
			((Component) dirDialog).setSize(731, 435);
			((Component) dirDialog).setLocation(0, 0);
        }
        
        return dirDialog;
	}
	
	/**
	 * Initialises the custom file systems, then asks the active file manager for a view layered
	 * over the platform default. Only IllegalAccessError and IOException are caught here; anything
	 * else reaches the caller, and createFileDialogImpl catches Throwable.
	 */
	protected FileSystemView getFileSystemView(Component parent) {
		FileSystemView fsv = null;
		FileSystemView defaultFsv = null;
		
		defaultFsv = FileSystemView.getFileSystemView();
		
		try {
			CustomFileSystemInitializer.initialize();
			
			LoginInfo loginInfo = EditionManager.getInstance().getLoginInfo();
			String loginId = loginInfo.getLoginId();
			
			PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
			
			// A null, empty or blank login id, such as "  ", passes null login info instead of the
			// LoginInfo object.
			if(loginId==null || loginId.trim().equals("")) {
				fsv = fileManager.createFileSystemView(defaultFsv, null);
			}else{
				fsv = fileManager.createFileSystemView(defaultFsv, loginInfo);
			}
			
		} catch (IllegalAccessError e) {
			DebugLog.logError(DebugCategory.WEBTOP, "", e);
		} catch (IOException e) {
			DebugLog.logError(DebugCategory.WEBTOP, "", e);
		}
				
		// A manager that returns null, or one that threw a caught error, leaves the platform
		// default view in place.
		if(fsv==null) {
			// fall back
			DebugLog.log(DebugCategory.WEBTOP, "PremiumFileDialogFactory.getFileSystemView : can't create CustomFileSystemView");
			fsv = defaultFsv;
		}
		
		return fsv;
	}
	
	public IFileDialog createFileDialog(Component parent, String title, int dialogType, int toolbarMask, boolean remoteDialog) {
        // toolbarMask is passed on as the options mask.
        return createFileDialogImpl(parent, title, dialogType, toolbarMask, remoteDialog);
	}

}
