/*
 * Abstract base for one wizard screen. The constructor asks the subclass for its steps and window
 * listener, then builds a top banner image, the subclass content in the center with optional
 * 30-pixel side margins, and a bottom bar with one button per step. The steps and buttons arrays
 * are matched by index, and updateButtons copies each step's enabled state to its button.
 * Navigation and closing go through the shared Wizard. Every abstract hook called from the
 * constructor runs before the subclass's own field initializers.
 */
package com.tf.registration.wizard;

import com.tf.registration.RegistrationActor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard 의 개별 단계를 나타내는 추상 {@link JPanel} 클래스입니다.
 */
public abstract class WizardStepPanel extends JPanel {
    /**
     * A light gray that subclasses use behind text areas, set apart from the white used everywhere
     * else.
     */
    protected static final Color PANEL_BACKGROUND = new Color(240, 240, 240);

    private Wizard wizard;
    private WizardStep[] steps;
    private JButton[] buttons;
    private WindowListener windowListener;

    private RegistrationActor actor;

    public WizardStepPanel(Wizard wizard, RegistrationActor actor) {
        this.wizard = wizard;
        // Steps must exist before initLayout, because createButtonBar builds one button per step.
        steps = createSteps();
        windowListener = createWindowListener();
        // The actor is assigned after createSteps and createWindowListener, so getActor returns
        // null inside those two hooks.
        this.actor = actor;
        initLayout();
    }

    private void initLayout() {
        setLayout(new BorderLayout());

        JPanel buttonBar = createButtonBar();
        buttonBar.setOpaque(true);
        buttonBar.setBackground(Color.WHITE);
        JPanel topPanel = createTopImagePanel();
        topPanel.setOpaque(true);
        topPanel.setBackground(Color.WHITE);
        add(topPanel, BorderLayout.NORTH);

        JPanel contentPanel = createContentPanel();
        contentPanel.setOpaque(true);
        contentPanel.setBackground(Color.WHITE);
        JPanel centerPanel = new JPanel();
        centerPanel.setOpaque(true);
        centerPanel.setBackground(Color.WHITE);
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
        Component hLeftDummy = Box.createHorizontalStrut(30);
        hLeftDummy.setBackground(Color.WHITE);
        Component hRightDummy = Box.createHorizontalStrut(30);
        hRightDummy.setBackground(Color.WHITE);
        
        // 좌우 여백 더미 허용 여부
        Boolean hasSideDummy = (Boolean)contentPanel.getClientProperty("hasSideDumy");
        if (hasSideDummy == null || hasSideDummy)
        	centerPanel.add(hLeftDummy);
        
        centerPanel.add(contentPanel);
        
        if (hasSideDummy == null || hasSideDummy)
        	centerPanel.add(hRightDummy);
        
        add(centerPanel, BorderLayout.CENTER);

        JPanel outerPanel = new JPanel();
        outerPanel.setOpaque(true);
        outerPanel.setBackground(Color.WHITE);
        outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
        // 15-pixel struts put space above and below the button bar.
        Component vTopDummy = Box.createVerticalStrut(15);
        vTopDummy.setBackground(Color.WHITE);
        Component vBottomDummy = Box.createVerticalStrut(15);
        vBottomDummy.setBackground(Color.WHITE);
        outerPanel.add(vTopDummy);
        outerPanel.add(buttonBar);
        outerPanel.add(vBottomDummy);

        add(outerPanel, BorderLayout.SOUTH);

        // Runs last, so each button starts with its step's enabled state.
        updateButtons();
    }

    /**
     * Relies on buttons having the same length as steps, as createButtonBar builds it. Subclasses
     * call this again whenever a step's enabled state changes.
     */
    protected void updateButtons() {
        if (steps != null) {
            for (int i = 0; i < steps.length; i++) {
                boolean e = steps[i].isEnabled();
                buttons[i].setEnabled(e);
            }
        }
    }

    public abstract String getStepId();

    protected abstract WizardStep[] createSteps();

    protected JPanel createTopImagePanel() {
        JPanel panel = new JPanel();
        JLabel imageLabel = new JLabel();

        String imageResourcePath = null;
        InputStream input = null;
        BufferedImage image = null;

        // 모바일 에디션 여부에 따라 리소스가 달라짐
        if (Boolean.getBoolean("tfo.mobile.edition")) {
            imageResourcePath = "/com/tf/registration/images/activation_top_mobile.gif";
        } else {
            imageResourcePath = "/com/tf/registration/images/activation_top.gif";
        }

        try {
            // The leading slash resolves the path from the classpath root rather than from this
            // class's package.
            input = WizardStepPanel.class.getResourceAsStream(imageResourcePath);
            image = ImageIO.read(input);
            imageLabel.setIcon(new ImageIcon(image));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        panel.setLayout(new BorderLayout());
        panel.add(imageLabel, BorderLayout.CENTER);
        return panel;
    }

    protected abstract String getWindowTitle();

    protected abstract String getWelcomeText();

    protected abstract JPanel createContentPanel();

    protected abstract JPanel createSidePanel();

    private JPanel createButtonBar() {
        JPanel panel = new JPanel();
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);

        JPanel buttonsPanel = new JPanel();
        if (steps != null) {
            buttonsPanel.setOpaque(true);
            buttonsPanel.setBackground(Color.WHITE);
            // One extra column holds an empty white cell in front of the buttons, so with 2 steps
            // the buttons fill cells 2 and 3 of three equal-width cells.
            buttonsPanel.setLayout(new GridLayout(1, steps.length + 1));

            JPanel dummy = new JPanel();
            dummy.setOpaque(true);
            dummy.setBackground(Color.WHITE);
            buttonsPanel.add(dummy);

            buttons = new JButton[steps.length];
            for (int i = 0; i < steps.length; i++) {
                WizardStep step = steps[i];
                JButton stepButton = new JButton(step.getLabel());

                stepButton.addActionListener(new StepButtonListener(this, step));
                buttons[i] = stepButton;

                buttonsPanel.add(stepButton);

                if (step.hasDefaultFocus()) {
                    stepButton.requestFocus();
                }
            }

        }

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        Component left = Box.createHorizontalGlue();
        left.setBackground(Color.WHITE);

        Component right = Box.createHorizontalStrut(30);
        right.setBackground(Color.WHITE);
        // From left to right the bar holds the optional 20-pixel strut and side panel, then glue
        // that pushes the buttons to the right, then a 30-pixel right margin.
        JPanel sidePanel = createSidePanel();
        if (sidePanel != null) {
            Component dummy = Box.createHorizontalStrut(20);
            dummy.setBackground(Color.WHITE);
            panel.add(dummy);
            panel.add(sidePanel);
        }
        panel.add(left);
        panel.add(buttonsPanel);
        panel.add(right);

        return panel;
    }

    protected WizardStep[] getSteps() {
        return steps;
    }

    /**
     * Same as navigating with a null event object.
     */
    protected void navigateTo(Class stepClass) {
        navigateTo(stepClass, null);
    }

    protected void navigateTo(Class stepClass, Object eventObject) {
        wizard.showStep(stepClass, eventObject);
    }

    /**
     * Marks the wizard as not displayed before closing it.
     */
    protected void closeWizard() {
        wizard.setDisplayed(false);
        wizard.close();
    }

    protected RegistrationActor getActor() {
        return actor;
    }

    /**
     * Called from the constructor, so an override cannot depend on subclass fields or on the
     * actor.
     */
    protected WindowListener createWindowListener() {
        return new WindowCloseListener(this);
    }

    protected abstract void onAccepted();

    protected WindowListener getWindowListener() {
        return windowListener;
    }

    /**
     * Empty by default; subclasses can override it to handle an event object.
     */
    public void onStepEvent(Object eventObject) {

    }
}
