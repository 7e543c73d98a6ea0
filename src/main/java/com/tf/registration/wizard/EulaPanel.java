/*
 * Builds the license-agreement step of the registration wizard: a converted description at the
 * top, license text loaded from a locale-specific classpath resource in the middle, and accept and
 * decline radio buttons at the bottom, with decline selected at start. Both buttons pass this
 * panel to their listeners. The package-private setAccepted, isAccepted and exitApplication0 are
 * reachable from those listeners and from the single EulaStep. In this panel, onAccepted asks the
 * whole application to exit.
 */
package com.tf.registration.wizard;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.manager.StringManager;
import com.tf.io.XFUtil;
import com.tf.registration.RegistrationActor;
import com.tf.registration.RegistrationStrings;
import com.tf.webtop.ThinkfreeOffice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * 제품 라이센스 계약 단계를 나타내는 {@link JPanel} 입니다.
 */
public class EulaPanel extends WizardStepPanel {

    /**
     * createContentPanel runs from the superclass constructor before this initializer does, so any
     * value set while the content is built is replaced by false here.
     */
    private boolean accepted = false;

    public EulaPanel(Wizard wizard, RegistrationActor actor) {

        super(wizard, actor);
    }

    @Override
    protected JPanel createContentPanel() {

        JPanel contentPanel = new JPanel();
        contentPanel.setOpaque(true);
        contentPanel.setBackground(Color.WHITE);
        contentPanel.setLayout(new BorderLayout());

        String welcome =
                StringManager.convert(RegistrationStrings
                        .getString("SID_REGISTRATION_EUAL_DESC"));
        // Not focusable, not editable and transparent, so it reads like a label on the white panel
        // while still wrapping long text at word boundaries.
        JTextArea welcomTextArea = new JTextArea();
        welcomTextArea.setFocusable(false);
        welcomTextArea.setEditable(false);
        welcomTextArea.setOpaque(false);
        welcomTextArea.setLineWrap(true);
        welcomTextArea.setWrapStyleWord(true);
        welcomTextArea.append(welcome);
        // The empty border and transparent viewport let the description blend into the white
        // background; a vertical bar appears only when the text is taller than the space.
        JScrollPane welcomeScrollPane = new JScrollPane(welcomTextArea);
        welcomeScrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        welcomeScrollPane.setBorder(BorderFactory.createEmptyBorder());
        welcomeScrollPane.setOpaque(false);
        welcomeScrollPane.getViewport().setOpaque(false);
        welcomeScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel licensePanel = new JPanel();
        licensePanel.setOpaque(true);
        licensePanel.setBackground(Color.WHITE);
        licensePanel.setLayout(new BoxLayout(licensePanel, BoxLayout.X_AXIS));

        JTextArea licenseTextArea = new JTextArea();
        licenseTextArea.setLineWrap(true);
        licenseTextArea.setWrapStyleWord(true);
        licenseTextArea.setEditable(false);
        String licenseText = readLicenseText();
        licenseTextArea.setText(licenseText);
        licenseTextArea.setOpaque(true);
        licenseTextArea.setBackground(PANEL_BACKGROUND);
        // Keeps the look-and-feel border of the text area and wraps it in a 5-pixel empty margin
        // above and below.
        Border border = licenseTextArea.getBorder();
        licenseTextArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(5, 0, 5, 0), border));

        JScrollPane licenseScrollPane = new JScrollPane(licenseTextArea);
        licenseScrollPane.getViewport().setOpaque(true);
        licenseScrollPane.getViewport().setBackground(PANEL_BACKGROUND);

        licensePanel.add(licenseScrollPane);
        licensePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        String acceptText =
                RegistrationStrings
                        .getString("SID_REGISTRATION_EUAL_DESC_ACCEPT");
        JRadioButton acceptButton = new JRadioButton(acceptText);
        acceptButton.setOpaque(true);
        acceptButton.setBackground(Color.WHITE);
        acceptButton.addItemListener(new AcceptListener(this));

        String notAcceptText =
                RegistrationStrings
                        .getString("SID_REGISTRATION_EUAL_DESC_NOT_ACCEPT");
        JRadioButton notAcceptButton = new JRadioButton(notAcceptText);
        notAcceptButton.setOpaque(true);
        notAcceptButton.setBackground(Color.WHITE);
        notAcceptButton.addItemListener(new DeclineListener(this));

        // The group makes the two buttons mutually exclusive, so exactly one choice is shown as
        // selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(acceptButton);
        group.add(notAcceptButton);

        // This runs after both listeners are attached, so selecting decline here sends an item
        // event to DeclineListener while the panel is still being built.
        notAcceptButton.setSelected(true);

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setOpaque(true);
        buttonsPanel.setBackground(Color.WHITE);
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

        JPanel panel = new JPanel();
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);
        // A two-row, one-column grid stacks accept above decline with equal heights.
        panel.setLayout(new GridLayout(2, 1));
        panel.add(acceptButton);
        panel.add(notAcceptButton);

        buttonsPanel.add(panel);
        buttonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        contentPanel.add(welcomeScrollPane, BorderLayout.NORTH);
        contentPanel.add(licensePanel, BorderLayout.CENTER);
        contentPanel.add(buttonsPanel, BorderLayout.SOUTH);

        return contentPanel;
    }

    @Override
    protected String getWelcomeText() {
        return StringManager.convert(RegistrationStrings.getString("SID_REGISTRATION_EULA_WELCOME"));
    }

    @Override
    protected WizardStep[] createSteps() {
        // One step means createButtonBar makes a single button, placed after one empty grid cell.
        return new WizardStep[] { new EulaStep(this) };
    }

    @Override
    public String getStepId() {
        return "EULA";
    }

    @Override
    protected void onAccepted() {

        // Instead of moving to another wizard step, this panel responds to onAccepted by
        // requesting application exit.
        exitApplication();
    }

    private void exitApplication() {

        ThinkfreeOffice.requestExit();
    }

    @Override
    protected String getWindowTitle() {
        return RegistrationStrings.getString("SID_REGISTRATION_EULA_WINDOW_TITLE");
    }

    /**
     * Returning null makes createButtonBar skip both the side panel and its 20-pixel strut.
     */
    @Override
    protected JPanel createSidePanel() {
        // 없음
        return null;
    }

    /**
     * Reads the resource as UTF-8 line by line and appends '\n' after every line, so line endings
     * become '\n' and the text always ends with one. IOException, including the
     * unsupported-encoding case, is ignored, and whatever was read up to that point is returned.
     */
    private String readLicenseText() {
        StringBuilder buffer = new StringBuilder();

        InputStream input = null;
        InputStreamReader inputReader = null;
        BufferedReader reader = null;

        try {
            input = openLicenseStream();
            inputReader = new InputStreamReader(input, "UTF-8");
            reader = new BufferedReader(inputReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append('\n');
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } finally {
            XFUtil.closeQuietly(new Closeable[] { input, inputReader, reader });
        }

        return buffer.toString();
    }

    /**
     * Falls back from the most specific resource to the least specific one. For locale ko_KR it
     * tries license_ko_KR.txt, then license_ko.txt, then license.txt. For a locale with an empty
     * country the first attempt is skipped. It returns null when none of the three exists.
     */
    private InputStream openLicenseStream() {
        ClassLoader classLoader = getClass().getClassLoader();
        Locale locale = LocaleProvider.getCurrentLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        InputStream input = null;

        if (!country.equals("")) {
            String localeSuffix = "_" + language + "_" + country + ".txt";
            input = classLoader.getResourceAsStream("com/tf/registration/resources/eula/license" + localeSuffix);
        }

        if (input == null) {
            String localeSuffix = "_" + language + ".txt";
            input = classLoader.getResourceAsStream("com/tf/registration/resources/eula/license" + localeSuffix);
        }

        if (input == null) {
            input = classLoader.getResourceAsStream("com/tf/registration/resources/eula/license.txt");
        }

        return input;
    }

    /**
     * Package-private, so other classes in this package can record the radio choice here.
     */
    void setAccepted(boolean accepted) {

        this.accepted = accepted;
    }

    boolean isAccepted() {

        return accepted;
    }

    /**
     * Exposes the private exit request to other classes in this package.
     */
    void exitApplication0() {

        exitApplication();
    }
}
