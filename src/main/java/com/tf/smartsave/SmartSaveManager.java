package com.tf.smartsave;

import com.tf.common.util.LocalizedResource;
import com.tf.io.XFile;

import java.util.Vector;

/**
 * Central coordinator for the save queue UI and persistence workflow.
 */
public class SmartSaveManager {

    /** Single-instance holder. */
    private static SmartSaveManager instance = null;

    /**
     * The dialog is fetched once when the manager is built, so a manager created after release()
     * picks up whatever dialog SmartSaveDialog hands out then.
     */
    private SmartSaveDialog dialog = SmartSaveDialog.getDialog();
    private SaveNotifier notifier = new SaveNotifier();
    private Vector entries = new Vector();

    private SmartSaveManager() {
    }

    /** Singleton accessor. */
    public static SmartSaveManager getInstance() {
        // Lazy creation has no locking; two threads entering here together can each build a
        // separate manager.
        if (instance == null) {
            instance = new SmartSaveManager();
        }
        return instance;
    }

    /**
     * Records the current state of an upload, replacing any entry for the same file.
     */
    public void registerUpload(XFile source, UploadTask task, String targetPath, boolean replaceCache) {
        boolean replaced = false;
        CacheEntry e = new CacheEntry(source, task.getState(), targetPath, task);
        // Replace any existing entry for the same source file (keyed by absolute path).
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry existing = (CacheEntry) entries.get(i);
            // Entries are matched by absolute path, so at most one entry per cached file is kept
            // by this method.
            if (e.file.getAbsolutePath().equals(existing.file.getAbsolutePath())) {
                entries.remove(i);
                // The replacement keeps the old row position, so the table order does not jump
                // when a task re-registers.
                entries.add(i, e);
                replaced = true;
                break;
            }
        }
        // The size check is redundant with the flag: an empty list can never have had a
        // replacement.
        if (entries.size()==0 || !replaced) {
            entries.add(e);
        }
        refreshTable();
    }

    /**
     * Used by UploadTask when an upload finishes; the entry carries the finished state so
     * refreshTable() can drop it.
     */
    public void registerEntry(XFile source, int state, String targetPath, UploadJob task) {
        CacheEntry cacheEntry = new CacheEntry(source, state, targetPath, task) ;
        addEntry(cacheEntry);
    }

    /**
     * Drops the entry registered for the same file and refreshes the table.
     *
     * @param entry the entry
     */
    public void addEntry(CacheEntry entry) {

        // Only the first entry with a matching path is removed; the new entry itself is never
        // added to the list.
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry existing = (CacheEntry) entries.get(i);
            if (entry.file.getAbsolutePath().equals(existing.file.getAbsolutePath())) {
                removeEntry(i);
                ((EntryTableModel) dialog.getTable().getModel()).fireTableRowsDeleted(i, i);

                break;
            }
        }
        // Column 3 of every remaining row is marked changed, since indexes after a deleted row
        // have shifted.
        for (int i=0; i<entries.size(); i++) {
            ((EntryTableModel) dialog.getTable().getModel()).fireTableCellUpdated(i, 3);
        }

        refreshTable();
    }

    public void show() {
        // A visible dialog is only focused, never opened a second time.
        if (!dialog.isVisible()) {
            SmartSaveDialog.showDialog();
        } else {
            dialog.requestFocus();
        }
        refreshTable();
    }

    /**
     * Rebuilds the table rows from the entries and notifies once about a failed upload.
     */
    public void refreshTable() {
        // The previous rows are read before setRows() replaces them, so a failed entry can be
        // compared with what the table showed last time.
        EntryTableModel model = (EntryTableModel) dialog.getTable().getModel();
        Vector oriData = model.getRows();
        Vector newData = new Vector();
        boolean notified = false;

        // Removing an entry inside this loop shifts later entries down by one; the index steps
        // back so the entry after a finished one is still looked at.
        for (int i=0; i<entries.size(); i++) {
            CacheEntry entry = (CacheEntry) entries.get(i);

            // States 106 and 107 are the running states set by UploadTask, 108 is finished, and
            // everything else, including cancel and failures, takes the default branch.
            switch (entry.getState()) {
            // ready or uploading
            case 106:
            case 107:
                EntryActions action = new EntryActions(entry);
                EntryDetails details = new EntryDetails();

                details.setValue(entry.type);
                details.markActive();
                details.setValue(entry.info);

                newData.add(new TableRow(SmartSaveUtil.toRelativePath(entry.path), entry.size, details, action));
                break;
            // upload finished
            case 108:
                // Finished uploads get no row and leave the list, so they vanish from the table on
                // this refresh.
                removeEntry(i--);
                break;
            default:
                action = new EntryActions(entry);
                details = new EntryDetails();

                details.setValue(entry.type);
                details.markInactive();
                details.setValue(entry.info);
                String pathStr = SmartSaveUtil.toRelativePath(entry.path);
                newData.add(new TableRow(pathStr, entry.size, details, action));
                // A failure notice is raised only if the old table already showed this path with
                // one of the two watched state messages.
                boolean hasState = hasStateMessage(pathStr, oriData);

                // At most one notice is raised per refresh, even when several entries failed.
                if (!notified && hasState) {
                    String fileName = SmartSaveUtil.toCacheName(entry.file.getName(), false);

                    // Long names are shortened to 7 leading chars, "..", and the last 4 chars; for
                    // example "quarterly-report.doc" (20 chars) becomes "quarter..tdoc".
                    if (fileName.length() > 15) {
                        String tail = fileName.substring(fileName.length()-4, fileName.length());
                        fileName = fileName.substring(0,7) + ".." + tail;
                    }
                    notifyUploadFailed(fileName);
                    notified = true;
                }
            }
        }
        // The rows are swapped in one call after the loop, so the table never shows a half-built
        // list.
        dialog.setRows(newData);
    }

    public void repaintTable() {
        dialog.getTable().repaint();
    }

    /**
     * Shows the upload failure notice unless a notice is active or the dialog is visible.
     */
    public void notifyUploadFailed(String fileName) {
        // An active notice is not replaced, so a later failure while one is shown is dropped
        // rather than queued.
        if (notifier.isActive()) {
            return;
        }
        // With the dialog open the user already sees the table, so no popup is shown.
        if (dialog.isVisible()) {
            return;
        }

        LocalizedResource resource = SmartSaveResources.getResources();

        // The shortened file name replaces "@@@" in the localized message.
        String message = SmartSaveUtil.formatResource("IDS_SMARTSAVE_NOTIFIER_FAILUPLOAD", fileName);
        String cancel = resource.get("IDS_SMARTSAVE_NOTIFIER_CANCEL");

        notifier.showMessage(false, message, cancel, fileName);
    }

    /**
     * Shows the reload notice unless a notice is active or the dialog is visible.
     */
    public void notifyReload(int count) {
        if (notifier.isActive()) {
            return;
        }
        if (dialog.isVisible()) {
            return;
        }

        String message = SmartSaveUtil.formatResource("IDS_SMARTSAVE_NOTIFIER_RELOAD", String.valueOf(count));
        notifier.showMessage(true, message);
    }

    /**
     * Disposes the dialog and clears the singleton.
     */
    public void release() {
        // After release() the dialog field is null, so any other method on this manager that
        // touches the dialog would throw; getInstance() must be called again first.
        if (dialog!=null) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
        // Clearing the singleton makes the next getInstance() build a new manager with an empty
        // entry list.
        instance = null;
    }

    // ------------------------------------------------------------------
    // Private helpers
    // ------------------------------------------------------------------

    /** Removes an entry by index. */
    private void removeEntry(int index) {
        entries.remove(index);
    }

    /**
     * Checks whether the data list contains a row for the given path whose state
     * text is the MSG1 or MSG6 state message.
     *
     * @param fileName path to search.
     * @param data     previously gathered table data rows.
     * @return true if such a row is found.
     */
    private boolean hasStateMessage(String fileName, Vector data) {
        boolean result = false;

        String message = "";

        for (int i=0; i<data.size(); i++) {
            TableRow row = (TableRow) data.get(i);
            if (fileName.equals(row.path)) {
                message = row.getStateMessage();

                // Both keys are looked up again for every row whose path matches.
                if (message.equals(SmartSaveResources.getString("IDS_SMARTSAVE_DLG_STATE_MSG1"))
                || message.equals(SmartSaveResources.getString("IDS_SMARTSAVE_DLG_STATE_MSG6"))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
