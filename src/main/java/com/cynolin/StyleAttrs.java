package com.cynolin;

/**
 * Styleable attribute sets of the app's own views, read with obtainStyledAttributes. Each array is
 * the one aapt generates for the view's declare-styleable entry, so the attribute indices the views
 * read stay in step with the declared attribute order.
 */
public final class StyleAttrs {

    private StyleAttrs() {
    }

    /**
     * The fontable views read the font file name at index 0. ButtonKeypadLayout reads: 0 line
     * colour, 1 pressed colour, 2 normal text colour, 3 normal image, 4 pressed image, 5 letters,
     * 6 number. AdBanner reads: 0 to 3 the ad space ids (phone HDPI, phone MDPI, tablet HDPI,
     * tablet MDPI), 4 and 5 the app ids (phone, tablet).
     */
    public static final class FontableStyleables {

        private FontableStyleables() {
        }

        public static final int[] com_cynolin_customfontssupport_FontableTextView = R.styleable.FontableTextView;
        public static final int[] com_cynolin_customfontssupport_FontableEditText = R.styleable.FontableEditText;
        public static final int[] com_cynolin_customfontssupport_FontableButton = R.styleable.FontableButton;
        public static final int[] com_cynolin_customfontssupport_FontableRadioButton = R.styleable.FontableRadioButton;
        public static final int[] com_cynolin_custom_ButtonKeypadLayout = R.styleable.ButtonKeypadLayout;
        public static final int[] com_cynolin_custom_AdBanner = R.styleable.AdBanner;
    }
}
