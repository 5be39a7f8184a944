// Stand-in for the MoPub SDK (com.mopub, not served by any registry here): only the members the app
// calls. No ad is ever loaded or shown.
package com.mopub.nativeads;

/** Which layout and view ids a native ad card uses. */
public class ViewBinder {

    final int layoutId;
    final int iconImageId;
    final int titleId;
    final int callToActionId;
    final int textId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.iconImageId = builder.iconImageId;
        this.titleId = builder.titleId;
        this.callToActionId = builder.callToActionId;
        this.textId = builder.textId;
    }

    public static final class Builder {
        private final int layoutId;
        private int iconImageId;
        private int titleId;
        private int callToActionId;
        private int textId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder iconImageId(int id) {
            this.iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            this.titleId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            this.callToActionId = id;
            return this;
        }

        public Builder textId(int id) {
            this.textId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
