/*
 * Describes one item by position, label, visibility, url and code. It is built once through the
 * nested Builder, and afterwards only url and code can change.
 */
package app.data;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class Record {

    /**
     * The defaults of -1 and false match the Builder's own, so a value never set on the builder
     * keeps them.
     */
    public int position = -1;
    public String label;
    public boolean visible = false;
    public String url;
    public String code;

    /**
     * Copies each value through the Builder's static getters. The builder is not reset, so one
     * builder can produce several records.
     */
    public Record(final Builder builder) {
        this.position = Builder.getPosition(builder);
        this.label = Builder.getLabel(builder);
        this.visible = Builder.isVisible(builder);
        this.url = Builder.getUrl(builder);
        this.code = Builder.getCode(builder);
    }

    /**
     * Collects values through chained setters that return this. There is no setter for code, so a
     * built Record has a null code until setCode is called.
     */
    public static class Builder {

        public int position = -1;
        public String label;
        public boolean visible = false;
        public String url;
        public String code;

        public static String getCode(Builder builder) {
            return builder.code;
        }

        public static String getLabel(Builder builder) {
            return builder.label;
        }

        public static boolean isVisible(Builder builder) {
            return builder.visible;
        }

        public static int getPosition(Builder builder) {
            return builder.position;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public Builder setLabel(final String label) {
            this.label = label;
            return this;
        }

        public Builder setVisible(final boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setPosition(final int position) {
            this.position = position;
            return this;
        }

        public Builder setUrl(final String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call creates a new Record from the builder's current values.
         */
        public Record build() {
            return new Record(this);
        }
    }

    /**
     * Code and url may change after construction; position, label and visible have no setters.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public int getPosition() {
        return position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return HexDecryptUtils.decrypt(new byte[]{}, 51) + position + 
                HexDecryptUtils.decrypt(new byte[]{}, 20) + label +
                "'" + HexDecryptUtils.decrypt(new byte[]{}, 161) + visible +
                Base64DecryptUtils.decrypt(new byte[]{}, 214) + url + "'" + HexDecryptUtils.decrypt(new byte[]{}, 50) + code + "'}";
    }
}
