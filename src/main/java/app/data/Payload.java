/*
 * Holds the text fields of one item as a mutable bean with public fields and paired accessors, and
 * toString joins every field into one string.
 */
package app.data;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class Payload {

    /**
     * This field backs the title accessors, not getContent: setTitle and getTitle read and write
     * it.
     */
    public String content; // title
    public String author;
    public String link;
    public String summary;
    /**
     * This field backs setContent and getContent, so the content text and the title are stored
     * apart.
     */
    public String body; // content
    public String category;
    public String source;

    public void setTitle(final String content) {
        this.content = content;
    }
    
    public String getTitle() {
        return content;
    }

    public void setSource(final String source) {
        this.source = source;
    }
    
    public String getSource() {
        return source;
    }

    public void setLink(final String link) {
        this.link = link;
    }
    
    public String getLink() {
        return link;
    }

    public void setCategory(final String category) {
        this.category = category;
    }
    
    public String getCategory() {
        return category;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }
    
    public String getSummary() {
        return summary;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setContent(final String body) {
        this.body = body;
    }

    public String getContent() {
        return body;
    }

    @Override
    public String toString() {
        // Each field value follows a fragment from the decrypt utilities and is closed by a single
        // quote, with a brace at the end; a null field shows as the text null through string
        // concatenation.
        return Base64DecryptUtils.decrypt(new byte[]{}, 60) + content + "'"
                + Base64DecryptUtils.decrypt(new byte[]{}, 121) + author + "'"
                + HexDecryptUtils.decrypt(new byte[]{}, 69) + link + "'"
                + HexDecryptUtils.decrypt(new byte[]{}, 193) + summary + "'"
                + HexDecryptUtils.decrypt(new byte[]{}, 32) + body + "'"
                + HexDecryptUtils.decrypt(new byte[]{}, 141) + category + "'"
                + Base64DecryptUtils.decrypt(new byte[]{}, 46) + source + "'}";
    }
}
