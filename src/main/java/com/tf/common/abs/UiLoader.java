package com.tf.common.abs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.tf.common.control.TFMultiLineLabel;
import com.tf.common.util.LocalizedBundle;

/**
 * Builds Swing components from a {@code .ui} layout (a small XML file of nested panels and
 * controls) and finds them by id. The one loader behind ResourceDialog,
 * AbstractUiDialog and BaseDialog.
 */
public final class UiLoader {

	/** What one load made: the root panel, the controls by id, the title and the size. */
	public static final class Result {
		private final JComponent root;
		private final Map<String, Component> ids;
		private final String title;
		private final Dimension size;

		Result(JComponent root, Map<String, Component> ids, String title, Dimension size) {
			this.root = root;
			this.ids = ids;
			this.title = title;
			this.size = size;
		}

		public JComponent getRoot() {
			return root;
		}

		/** The control of that id, or null. */
		public Component find(String id) {
			return ids.get(id);
		}

		/** The localized title, or null when the layout gives none. */
		public String getTitle() {
			return title;
		}

		/** The size the layout asks for (0 where not given), or null when it gives none. */
		public Dimension getSize() {
			return size;
		}
	}

	private final LocalizedBundle bundle;
	private final ClassLoader loader;
	private final Map<String, Component> ids = new HashMap<String, Component>();
	private final Map<String, ButtonGroup> groups = new HashMap<String, ButtonGroup>();

	private UiLoader(ClassLoader loader, LocalizedBundle bundle) {
		this.loader = loader;
		this.bundle = bundle;
	}

	/**
	 * Reads the layout at the class-path path through the loader; text attributes are keys of the
	 * bundle (may be null). A missing or unreadable layout throws IOException.
	 */
	public static Result load(String resourcePath, ClassLoader loader, LocalizedBundle bundle) throws IOException {
		// A null loader falls back to the one that loaded this class.
		if (loader == null) {
			loader = UiLoader.class.getClassLoader();
		}
		// A null path is reported like a missing layout.
		InputStream in = resourcePath == null ? null : loader.getResourceAsStream(resourcePath);
		if (in == null) {
			throw new IOException("No layout " + resourcePath);
		}
		Element top;
		try {
			top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Bad layout " + resourcePath + ": " + e, e);
		} finally {
			// Closed whether the parse succeeded or not.
			in.close();
		}
		UiLoader ui = new UiLoader(loader, bundle);
		// 0 when absent. A non-number throws NumberFormatException, not IOException.
		final int width = ui.intAttr(top, "width");
		final int height = ui.intAttr(top, "height");
		// The root keeps the width and height the layout asks for; the other side is laid out.
		JPanel root = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// Only the given side is fixed. Example: width 400 with no height gives 400 wide
				// and the laid-out height.
				return new Dimension(width > 0 ? width : d.width, height > 0 ? height : d.height);
			}
		};
		// The top element is always laid out as a border panel, and each child's "at" picks its
		// place.
		ui.addChildren(root, top, "border");
		String title = top.hasAttribute("title") ? ui.text(top.getAttribute("title")) : null;
		// Null only when neither side is given. A single side keeps 0 for the other, e.g. 400 x 0.
		Dimension size = width > 0 || height > 0 ? new Dimension(width, height) : null;
		return new Result(root, ui.ids, title, size);
	}

	private void addChildren(Container parent, Element element, String layout) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element child = (Element) n;
			// Tells a panel inside tabs to leave its title to the tab.
			Component c = build(child, parent instanceof JTabbedPane);
			if (parent instanceof JTabbedPane) {
				((JTabbedPane) parent).addTab(text(child.getAttribute("title")), c);
			} else if (layout.equals("border")) {
				// A missing "at" reads as "" and so gives CENTER. Two children at one place
				// replace each other under BorderLayout.
				parent.add(c, borderPlace(child.getAttribute("at")));
			} else {
				// BoxLayout aligns children by alignmentX. Setting every child to left keeps a
				// vertical box flush left instead of mixed.
				if (c instanceof JComponent && layout.equals("box-y")) {
					((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
				}
				parent.add(c);
			}
		}
	}

	/**
	 * Any value other than these four names, including "", means CENTER.
	 */
	private static String borderPlace(String at) {
		if (at.equals("north")) {
			return BorderLayout.NORTH;
		} else if (at.equals("south")) {
			return BorderLayout.SOUTH;
		} else if (at.equals("east")) {
			return BorderLayout.EAST;
		} else if (at.equals("west")) {
			return BorderLayout.WEST;
		}
		return BorderLayout.CENTER;
	}

	/**
	 * Makes the component of one element; returns what goes into the parent (the scroll pane for a
	 * list or a scrolled area, whose id still names the inner control).
	 */
	private Component build(Element e, boolean tab) {
		String tag = e.getTagName();
		JComponent c;
		// Set only when a scroll pane wraps the control. The scroll pane, not c, is what goes into
		// the parent.
		JComponent outer = null;
		if (tag.equals("panel")) {
			c = panel(e, tab);
		} else if (tag.equals("tabs")) {
			c = new JTabbedPane();
			addChildren(c, e, "tabs");
		} else if (tag.equals("label")) {
			c = new JLabel(text(e.getAttribute("text")), icon(e.getAttribute("icon")), JLabel.LEADING);
		} else if (tag.equals("image")) {
			c = new JLabel(icon(e.getAttribute("src")));
		} else if (tag.equals("button")) {
			c = new JButton(text(e.getAttribute("text")), icon(e.getAttribute("icon")));
		} else if (tag.equals("check")) {
			c = new JCheckBox(text(e.getAttribute("text")));
		} else if (tag.equals("radio")) {
			c = new JRadioButton(text(e.getAttribute("text")));
			// Radios with the same group name anywhere in the layout share one ButtonGroup, so
			// only one of them is selected at a time.
			if (e.hasAttribute("group")) {
				ButtonGroup g = groups.get(e.getAttribute("group"));
				if (g == null) {
					g = new ButtonGroup();
					groups.put(e.getAttribute("group"), g);
				}
				g.add((JRadioButton) c);
			}
		} else if (tag.equals("text")) {
			c = new JTextField(text(e.getAttribute("text")), intAttr(e, "columns"));
		} else if (tag.equals("password")) {
			// Starts empty: no text attribute is read for a password.
			c = new JPasswordField(intAttr(e, "columns"));
		} else if (tag.equals("area")) {
			JTextArea area = new WrappingArea(intAttr(e, "rows"), intAttr(e, "columns"));
			area.setText(text(e.getAttribute("text")));
			c = area;
			// Only the exact string "true" turns scrolling on.
			if ("true".equals(e.getAttribute("scroll"))) {
				outer = new JScrollPane(area);
			}
		} else if (tag.equals("multilabel")) {
			TFMultiLineLabel label = new TFMultiLineLabel();
			label.setLabelText(text(e.getAttribute("text")));
			c = label;
		} else if (tag.equals("combo")) {
			c = new JComboBox();
		} else if (tag.equals("list")) {
			c = new JList();
			outer = new JScrollPane(c);
		} else if (tag.equals("spacer")) {
			c = new JPanel();
		} else {
			// An unknown tag aborts the whole load with an unchecked exception, not IOException.
			throw new IllegalArgumentException("Unknown layout element <" + tag + ">");
		}
		if ("true".equals(e.getAttribute("selected")) && c instanceof AbstractButton) {
			((AbstractButton) c).setSelected(true);
		}
		if ("false".equals(e.getAttribute("editable")) && c instanceof javax.swing.text.JTextComponent) {
			((javax.swing.text.JTextComponent) c).setEditable(false);
		}
		// The id names the inner control, even when a scroll pane is placed. A later element with
		// the same id replaces the earlier one in the map.
		if (e.hasAttribute("id")) {
			c.setName(e.getAttribute("id"));
			ids.put(e.getAttribute("id"), c);
		}
		if (e.hasAttribute("tip")) {
			c.setToolTipText(text(e.getAttribute("tip")));
		}
		if ("false".equals(e.getAttribute("enabled"))) {
			c.setEnabled(false);
		}
		// Visibility and size apply to what is placed, so a scroll pane is hidden or sized
		// together with its content.
		JComponent placed = outer != null ? outer : c;
		if ("false".equals(e.getAttribute("visible"))) {
			placed.setVisible(false);
		}
		int w = intAttr(e, "width");
		int h = intAttr(e, "height");
		// Only a given side overrides. Example: width 200 on a 150x24 preferred size gives 200x24.
		if (w > 0 || h > 0) {
			Dimension d = placed.getPreferredSize();
			placed.setPreferredSize(new Dimension(w > 0 ? w : d.width, h > 0 ? h : d.height));
		}
		return placed;
	}

	/** A panel; its title is a titled border unless it is a tab (then the tab has the title). */
	private JPanel panel(Element e, boolean tab) {
		// Unknown layout names fall back to border below.
		String layout = e.hasAttribute("layout") ? e.getAttribute("layout") : "border";
		int gap = intAttr(e, "gap");
		JPanel p = new JPanel();
		if (layout.equals("flow")) {
			p.setLayout(new FlowLayout(FlowLayout.LEFT, gap, gap));
		} else if (layout.equals("flow-right")) {
			p.setLayout(new FlowLayout(FlowLayout.RIGHT, gap, gap));
		} else if (layout.equals("grid")) {
			// Rows and cols both 0 make GridLayout throw IllegalArgumentException, so at least one
			// must be given.
			p.setLayout(new GridLayout(intAttr(e, "rows"), intAttr(e, "cols"), gap, gap));
		} else if (layout.equals("box-x")) {
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		} else if (layout.equals("box-y")) {
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		} else {
			// Normalised so that addChildren places the children by their "at" attribute.
			layout = "border";
			p.setLayout(new BorderLayout(gap, gap));
		}
		// A titled panel gets no empty gap border. The gap then shows only between its children.
		if (e.hasAttribute("title") && !tab) {
			p.setBorder(BorderFactory.createTitledBorder(text(e.getAttribute("title"))));
		} else if (gap > 0) {
			p.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		}
		addChildren(p, e, layout);
		// Struts go in after the children, from the end backwards, so the indexes not yet reached
		// stay valid. Example: 3 children get a strut at 2, then at 1.
		if (gap > 0 && layout.startsWith("box")) {
			// Boxes get their gap as struts between the children.
			for (int i = p.getComponentCount() - 1; i > 0; i--) {
				p.add(layout.equals("box-x") ? Box.createHorizontalStrut(gap) : Box.createVerticalStrut(gap), i);
			}
		}
		return p;
	}

	/** The bundle's string for the key, or the key itself when the bundle has none. */
	private String text(String key) {
		// A missing attribute arrives as "" and is returned as is. Without a bundle every key is
		// shown as written.
		if (key == null || key.length() == 0 || bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	private ImageIcon icon(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		// A leading slash is dropped because ClassLoader.getResource takes paths without one.
		URL url = loader.getResource(path.startsWith("/") ? path.substring(1) : path);
		// A missing image gives no icon rather than an error.
		return url == null ? null : new ImageIcon(url);
	}

	private int intAttr(Element e, String name) {
		// getAttribute returns "" for a missing attribute, never null, so trim always has a
		// string.
		String v = e.getAttribute(name).trim();
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}

	/**
	 * A word-wrapped text area. Before it has been laid out it measures its wrapped height at the
	 * width of its columns, so that a dialog packs to the height of the text rather than one line.
	 */
	private static final class WrappingArea extends JTextArea {
		private static final long serialVersionUID = 1L;

		WrappingArea(int rows, int columns) {
			super(rows, columns);
			setLineWrap(true);
			setWrapStyleWord(true);
		}

		@Override
		public Dimension getPreferredSize() {
			// getWidth is 0 until laid out. Sizing to the columns' width first lets the wrapped
			// text set the preferred height. Example: 40 columns of 7 px plus insets 2+2 gives 284
			// px.
			if (getWidth() == 0 && getColumns() > 0) {
				setSize(getColumns() * getColumnWidth() + getInsets().left + getInsets().right, Short.MAX_VALUE);
			}
			return super.getPreferredSize();
		}
	}
}
