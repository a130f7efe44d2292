/*
 * Wraps a View together with placement values gathered by a Builder. The Builder collects margins,
 * size, gravity and flags through chained setters, and build() passes it to the AdLayout
 * constructor. That constructor reads every value through the static getters but keeps only the
 * view, so getView is the only result callers can read back.
 */
package ad.layout.banner;

import android.view.View;

import java.util.Collections;

public class AdLayout {

    public View view;

    /**
     * Each getter result except getView is discarded; only the view reaches this object.
     */
    public AdLayout(Builder builder) {
        Builder.getFlags(builder);
        Builder.getBottomMargin(builder);
        Builder.getRightMargin(builder);
        Builder.getHeight(builder);
        Builder.getTopMargin(builder);
        Builder.getGravity(builder);
        Builder.getLeftMargin(builder);
        Builder.getWidth(builder);
        this.view = Builder.getView(builder);
    }

    public static final class Builder {
        public View view;
        /**
         * Final and set to 0 in the constructor, so every layout has flags 0.
         */
        public final int flags;
        public int bottomMargin;
        public int topMargin;
        public int leftMargin;
        public int rightMargin;
        /**
         * Builder has no setter for width, so it stays 0 unless the public field is assigned
         * directly.
         */
        public int width;
        public int height;
        public int gravity;

        public Builder(View mView) {
            // The returned map is not stored.
            Collections.emptyMap();
            this.flags = 0;
            this.view = mView;
        }

        public static int getFlags(Builder builder) {
            return builder.flags;
        }

        public static int getBottomMargin(Builder builder) {
            return builder.bottomMargin;
        }

        public static int getRightMargin(Builder builder) {
            return builder.rightMargin;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getTopMargin(Builder builder) {
            return builder.topMargin;
        }

        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

        public static int getLeftMargin(Builder builder) {
            return builder.leftMargin;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static View getView(Builder builder) {
            return builder.view;
        }

        /**
         * Every setter returns this for chaining, for example new
         * Builder(v).setTopMargin(8).setGravity(g).build().
         */
        public final Builder setBottomMargin(int v) {
            this.bottomMargin = v;
            return this;
        }

        public final Builder setHeight(int l) {
            this.height = l;
            return this;
        }

        public final Builder setTopMargin(int v) {
            this.topMargin = v;
            return this;
        }

        public final Builder setGravity(int l) {
            this.gravity = l;
            return this;
        }

        public final Builder setLeftMargin(int l) {
            this.leftMargin = l;
            return this;
        }

        public final Builder setRightMargin(int b) {
            this.rightMargin = b;
            return this;
        }

        public final AdLayout build() {
            // Each call builds a new AdLayout that wraps the same view.
            return new AdLayout(this);
        }
    }

    public View getView() {
        return this.view;
    }
}
