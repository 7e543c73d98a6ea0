package com.tf.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Tells a document's format from its content, for files whose name has no known extension:
 * the OLE2 documents (doc, xls, ppt) by their main stream, the Office Open XML documents (docx,
 * xlsx, pptx) by their part folders, and RTF by its header.
 */
public final class FileFormatDetector {

	private static final byte[] OLE2 = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };

	/** OLE2 main stream names (as stored, UTF-16LE) and their extensions. */
	private static final String[][] STREAMS = { { "WordDocument", "doc" }, { "Workbook", "xls" }, { "Book", "xls" },
			{ "PowerPoint Document", "ppt" } };

	/** Zip part folders and their extensions. */
	private static final String[][] PARTS = { { "word/", "docx" }, { "xl/", "xlsx" }, { "ppt/", "pptx" } };

	private FileFormatDetector() {
	}

	/**
	 * @return the extension of the file's format (lower case, without the dot), or null when the
	 *         content is of no known format or cannot be read
	 */
	public static String detectExtension(File file) {
		byte[] head = new byte[8];
		try (InputStream in = new FileInputStream(file)) {
			if (in.readNBytes(head, 0, head.length) < head.length) {
				return null;
			}
			if (startsWith(head, OLE2)) {
				return detectOle2(in.readAllBytes());
			}
		} catch (IOException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "FileFormatDetector : cannot read " + file, e);
			return null;
		}
		if (startsWith(head, "PK\u0003\u0004".getBytes(StandardCharsets.ISO_8859_1))) {
			return detectZip(file);
		}
		if (startsWith(head, "{\\rtf".getBytes(StandardCharsets.ISO_8859_1))) {
			return "rtf";
		}
		return null;
	}

	/** The stream found first in the directory wins: embedded documents come after the main one. */
	private static String detectOle2(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String found = null;
		int first = Integer.MAX_VALUE;
		for (String[] s : STREAMS) {
			String name = new String((s[0] + "\u0000").getBytes(StandardCharsets.UTF_16LE), StandardCharsets.ISO_8859_1);
			int at = text.indexOf(name);
			if (at >= 0 && at < first) {
				first = at;
				found = s[1];
			}
		}
		return found;
	}

	private static String detectZip(File file) {
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
				String name = en.nextElement().getName();
				for (String[] p : PARTS) {
					if (name.startsWith(p[0])) {
						return p[1];
					}
				}
			}
		} catch (IOException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "FileFormatDetector : not a readable zip " + file, e);
		}
		return null;
	}

	private static boolean startsWith(byte[] data, byte[] prefix) {
		for (int i = 0; i < prefix.length; i++) {
			if (data[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}
}
