/*
 * Draws text over several lines. wrap splits the text at each newline and packs words into lines
 * that fit a pixel width. getPreferredSize and paintComponent both call wrap: the first sizes the
 * label as lines times font height plus insets, and the second draws one line per baseline.
 */
package com.tf.common.control;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A label whose text is broken into lines: at each line break of the text and, by words, at the
 * label's width (before it has one, at its preferred width, 360 pixels unless set).
 */
public class TFMultiLineLabel extends JComponent {
	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_WIDTH = 360;

	private String text = "";

	public TFMultiLineLabel() {
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}

	public void setLabelText(String text) {
		this.text = text == null ? "" : text;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Insets in = getInsets();
		// Before layout the width is 0, so the default width sets the line count; once laid out,
		// the real width does.
		int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
		FontMetrics fm = getFontMetrics(getFont());
		int lines = wrap(fm, width - in.left - in.right).size();
		return new Dimension(width, lines * fm.getHeight() + in.top + in.bottom);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets in = getInsets();
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		int y = in.top + fm.getAscent();
		for (String line : wrap(fm, getWidth() - in.left - in.right)) {
			g.drawString(line, in.left, y);
			y += fm.getHeight();
		}
	}

	private List<String> wrap(FontMetrics fm, int width) {
		List<String> lines = new ArrayList<String>();
		// The -1 limit keeps trailing empty strings, so "a\n" gives two lines and an empty text
		// gives one empty line.
		for (String para : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				// A line breaks only when it already holds a word, so a word wider than the width
				// stays alone on its line.
				if (line.length() > 0 && fm.stringWidth(next) > width) {
					lines.add(line.toString());
					line.setLength(0);
					line.append(word);
				} else {
					line.setLength(0);
					line.append(next);
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
