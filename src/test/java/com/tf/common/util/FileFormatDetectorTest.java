package com.tf.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Content detection of documents whose name says nothing.
 */
public class FileFormatDetectorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File ole2(String... streams) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 });
		out.write(new byte[504]);
		for (String s : streams) {
			out.write((s + "\u0000").getBytes(StandardCharsets.UTF_16LE));
			out.write(new byte[20]);
		}
		File f = tmp.newFile();
		Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	private File zip(String entry) throws Exception {
		File f = tmp.newFile();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("[Content_Types].xml"));
			z.putNextEntry(new ZipEntry(entry));
			z.write("<x/>".getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	@Test
	public void detectsFormatsByContent() throws Exception {
		assertEquals("doc", FileFormatDetector.detectExtension(ole2("Root Entry", "WordDocument", "Workbook")));
		assertEquals("xls", FileFormatDetector.detectExtension(ole2("Root Entry", "Workbook")));
		assertEquals("ppt", FileFormatDetector.detectExtension(ole2("Root Entry", "PowerPoint Document")));
		assertEquals("docx", FileFormatDetector.detectExtension(zip("word/document.xml")));
		assertEquals("xlsx", FileFormatDetector.detectExtension(zip("xl/workbook.xml")));
		assertEquals("pptx", FileFormatDetector.detectExtension(zip("ppt/presentation.xml")));
		File rtf = tmp.newFile();
		Files.write(rtf.toPath(), "{\\rtf1\\ansi hello}".getBytes(StandardCharsets.US_ASCII));
		assertEquals("rtf", FileFormatDetector.detectExtension(rtf));
	}

	@Test
	public void unknownContentGivesNull() throws Exception {
		File txt = tmp.newFile();
		Files.write(txt.toPath(), "just some text".getBytes(StandardCharsets.US_ASCII));
		assertNull(FileFormatDetector.detectExtension(txt));
		assertNull(FileFormatDetector.detectExtension(zip("other/a.xml")));
		assertNull(FileFormatDetector.detectExtension(ole2("Root Entry", "Other")));
		assertNull(FileFormatDetector.detectExtension(new File(tmp.getRoot(), "missing")));
	}
}
