/*
 * Backs the settings page that picks the base folder for synchronized files, and whether and how
 * often automatic sync runs. loadSettings looks up the dialog's controls by ID, fills them from
 * the file manager and WebtopConfig, and registers this page as their listener, so it must run
 * before any event or save. actionPerformed updates the read-only folder field from a directory
 * chooser or from the default path, and enables or disables the interval combo when the radios
 * change. saveSettings writes the folder and sync options back, and throws PrefException when the
 * folder differs from the one stored.
 */
package com.tf.webtop.pref;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.PathNameConverter;
import com.tf.common.util.PlatformChecks;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 파일 옵션 UI를 담당하는 클래스입니다.
 */
public class PremiumPrefPage extends PrefPage {
	
	private JTextField premiumDirField;
	private JButton premiumDirButton;
	private JButton premiumInitButton;
	private JRadioButton autoSyncOnRadio;
	private JRadioButton autoSyncOffRadio;
	private JComboBox syncTimeCombo;

	/**
	 * Set by saveSettings when the directory to store differs from the one loaded; saveSettings
	 * then throws PrefException.
	 */
	private boolean directoryChanged = false;

	public PremiumPrefPage(final AdvancedSettingsDlg dialog) {
		super(dialog);
	}
	
	/**
	 * ＵＩ를 초기화한다.
	 */
	@Override
	public void loadSettings() {
		// Becomes the field's starting text; saveSettings later compares the field against a fresh
		// read of this same value.
		String premiumDir = WebtopManager.getInstance().getFileManager().getSyncBaseDirPath();
		premiumDirField = (JTextField) dialog.findControl("IDC_PREMIUM_DIR_TF"); //$NON-NLS-1$
		// The field is not editable, so the folder changes only through the two buttons handled in
		// actionPerformed.
		premiumDirField.setEditable(false);
		premiumDirField.setText(premiumDir);
		
		premiumDirButton = (JButton) dialog.findControl("IDC_PREMIUM_DIR_BTN"); //$NON-NLS-1$
		premiumInitButton = (JButton) dialog.findControl("IDC_PREMIUM_INIT_BTN"); //$NON-NLS-1$

		premiumDirButton.addActionListener(this);
		premiumInitButton.addActionListener(this);

		// Grouping makes selecting one radio deselect the other.
		ButtonGroup autosyncGroup = new ButtonGroup();
		autoSyncOnRadio = (JRadioButton) dialog.findControl("IDC_AUTO_SYNC_USE_RADIO");
		autoSyncOffRadio = (JRadioButton) dialog.findControl("IDC_AUTO_SYNC_NOTUSE_RADIO");
		syncTimeCombo = (JComboBox) dialog.findControl("IDC_AUTO_SYNC_TIME_COMBO");
		autosyncGroup.add(autoSyncOnRadio);
		autosyncGroup.add(autoSyncOffRadio);

		autoSyncOnRadio.addActionListener(this);
		autoSyncOffRadio.addActionListener(this);
		syncTimeCombo.addActionListener(this);

		// combo box
		int[] values = PremiumFileManager.getRefreshIntervals();
		// Each interval is boxed as an Integer so the items can be matched against the stored term
		// below and cast back in saveSettings.
		Vector items = new Vector();
		for (int i = 0; i < values.length; ++i) {
			items.add(new Integer(values[i]));
		}
		DefaultComboBoxModel model = new DefaultComboBoxModel(items);
		syncTimeCombo.setModel(model);
		// The renderer controls how each Integer is shown; the model keeps the raw values.
		syncTimeCombo.setRenderer(new SyncTimeRenderer(this));
		
		// UI
		if (WebtopConfig.getInstance().isUseAutoSync() == true) {
			autoSyncOnRadio.setSelected(true);
			syncTimeCombo.setEnabled(true);

			autoSyncOffRadio.setSelected(false);
		} else {
			autoSyncOffRadio.setSelected(true);

			autoSyncOnRadio.setSelected(false);
			syncTimeCombo.setEnabled(false);
		}

		// 공유 폴더 동기화 시간설정을 위해서는 ComboBox에서 주기값의 아래 첨자를 알고 있어야 한다.
		int currentValue = WebtopConfig.getInstance().getAutoSyncTerm();
		// Falls back to index 0 when the stored term is not among the offered intervals. For
		// example, if the intervals were {5, 10, 30}, a stored 10 would select index 1 and a
		// stored 15 would select index 0.
		int selectedIndex = 0;
		for (int i=0; i<items.size(); ++i) {
			int compValue = ((Integer)items.get(i)).intValue();
			if (compValue == currentValue) {
				selectedIndex = i;
				break;
			}
		}
		// The listener is already attached, so this selection also runs actionPerformed; path
		// stays null there, so it only rewrites the folder field with its own text.
		syncTimeCombo.setSelectedIndex(selectedIndex);

		// add autosync msg
		JTextArea autosyncText = (JTextArea)dialog.findControl("IDC_AUTO_SYNC_DES");
		setMessageText(autosyncText, "IDS_AUTO_SYNC_DES");
	}
	
	/**
	 * 각종 버튼관련 이벤트를 처리.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// 초기화 디렉토리 설정되었는지
		directoryChanged = false;

		// Every source reaches the path check below, including the radios and the combo. Only the
		// two folder buttons set path, so other events leave the field as it was.
		Object obj = ae.getSource();
		// Kept so the field can be restored when no new folder is chosen, and so a change can be
		// detected.
		String lastPath = premiumDirField.getText();
		String path = null;	// 값이 null이외의 값일때만 변경. 즉 디렉토리 설정 in the middle
		
		if (obj == premiumDirButton) {	// 디렉토리 변경 버튼
			String currentPath = premiumDirField.getText();

			// Falls back to the file manager's default folder as the chooser's starting point.
			if (currentPath == null) {
				currentPath = WebtopManager.getInstance().getFileManager().getDefaultSyncBaseDirPath();
			}
			
			IDirectoryDialog directoryDlg = FileDialogFactory.createDirectoryDialog(dialog, null, true, 11);
			directoryDlg.setDirectory(currentPath);
			directoryDlg.setVisible(true);
			
			path = directoryDlg.getDirectory();
			try {
				// A non-empty choice is made canonical so it can be compared with lastPath in one
				// form. On IOException the raw path is kept and the failure is only logged.
				if (path != null && path.length() > 0) path = new java.io.File(path).getCanonicalPath();
			} catch (java.io.IOException e) {
				DebugLog.logException(DebugCategory.WEBTOP, "", e);
			}
			// On macOS the chosen path goes through PathNameConverter before it is shown or
			// compared.
			if (PlatformChecks.isMac() && path != null) {
				path = PathNameConverter.convert(path);
			}

		} else if (obj == this.premiumInitButton) { // 초기화(디폴트값 변경) 버튼
			// Reset takes the default folder without a dialog, and still goes through the change
			// check below.
			path = WebtopManager.getInstance().getFileManager().getDefaultSyncBaseDirPath();
		} else if (obj == this.autoSyncOffRadio) {
			this.syncTimeCombo.setEnabled(false);
		} else if (obj == autoSyncOnRadio) {
			this.syncTimeCombo.setEnabled(true);
		} 

		// No folder was chosen (a cancelled chooser, empty text, or a radio or combo event), so
		// the previous text is restored and the method returns.
		if (path == null || path.equalsIgnoreCase("")) //$NON-NLS-1$
		{
			directoryChanged = false;
			premiumDirField.setText(lastPath);
			return;
		} 

		// The comparison ignores case, so C:\Data and c:\data count as unchanged.
		if (lastPath.equalsIgnoreCase(path) == false) {
			directoryChanged = true;
		} 
		premiumDirField.setText(path);
	}
	
	/**
	 * 설정값 저장
	 */
	@Override
	public void saveSettings() throws PrefException {
		// Save settings	
		String premiumDir = premiumDirField.getText();
		String loadedDir = WebtopManager.getInstance().getFileManager().getSyncBaseDirPath();
		// Recomputed here from a fresh read, so whatever actionPerformed set is overwritten. A
		// null stored folder is compared as empty text.
		directoryChanged = !premiumDir.equalsIgnoreCase(loadedDir == null ? "" : loadedDir);
		// The folder is stored before the sync options and before the exception below, so it is
		// saved even when PrefException follows.
		WebtopManager.getInstance().getFileManager().setSyncBaseDirPath(premiumDir);
		
		if (this.autoSyncOnRadio.isSelected() == true) {
			WebtopConfig.getInstance().setUseAutoSync("true"); //$NON-NLS-1$
			
			// combo box
			Integer valueObj = (Integer) this.syncTimeCombo.getSelectedItem();
			int newValue = valueObj.intValue();
			
			WebtopConfig.getInstance().setAutoSyncTerm(newValue);
		} else {
			WebtopConfig.getInstance().setUseAutoSync("false"); //$NON-NLS-1$
		}

		// Thrown last, so all settings are already written when the caller handles it.
		if (directoryChanged == true)
			throw new PrefException();
	} 
}
