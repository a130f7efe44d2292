/*
 * Adds setters to AdContent so loader code can fill in an ad's fields after construction. The
 * getters it overrides return the same base fields, so reading through either type gives the same
 * values.
 */
package ad.layout.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import ad.manager.AdInfo;

import java.util.List;

public class MutableAdContent extends AdContent {
    public MutableAdContent(Context context, AdInfo host) {
        super(context, host);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getActionText() {
        return actionText;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    /**
     * Sets bitmap rather than coverImage, so release() drops this image without recycling it.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public void setView(View view){
        this.view = view;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addKeywords(List<String> keywords) {
        // Appends to the existing list and keeps duplicates. It throws NullPointerException if
        // keywords is null or after release() has nulled the list.
        this.keywords.addAll(keywords);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setAttachListener(ViewAttachListener attachListener) {
        // Stores the listener that attachVideoView calls before sending its host event.
        super.attachListener = attachListener;
    }

    public void setGroupAttachListener(GroupAttachListener groupAttachListener) {
        // Stores the listener that attachToGroup calls before sending its host event.
        super.groupAttachListener = groupAttachListener;
    }

    public VideoAdListener getVideoListener() {
        return videoListener;
    }

    public AdInfo getHostRef() {
        return host;
    }
}
