/*
 * Holds one ad's display data (text, icon URL, bitmaps, keywords, view, opaque data) and the hooks
 * that place its views on screen. attachToGroup and attachVideoView first hand the views to the
 * registered listener, if there is one, and then, when a host is set and its type code is not -1,
 * set one of two event pairs on the host and send it. attachToGroupUntyped converts generic layout
 * params before delegating to attachToGroup. release() runs between host.onReleaseStart and
 * host.onReleaseEnd.
 */
package ad.layout.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;
import ad.manager.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  Desc : 广告内容基类
 */
public class AdContent {
    /**
     * Unlike bitmap, this image is recycled by release(), so it must not be shared with a view
     * that still draws it.
     */
    public Bitmap coverImage;

    public String title;
    public String description;
    public String iconUrl;
    public String name;
    public String subtitle;
    public Bitmap bitmap;
    public String actionText;

    public Object data;
    public View view;

    /**
     * Starts empty and is set to null by release(), so getKeywords returns null after release.
     */
    public List<String> keywords = new ArrayList<>();

    public AdExtra extra;
    public AdHandle handle;

    public ViewAttachListener attachListener;
    public GroupAttachListener groupAttachListener;

    public VideoAdListener videoListener;

    /**
     * Target of the events sent by the attach methods and of the release callbacks; it stays null
     * with the no-argument constructor, and then no events are sent.
     */
    public AdInfo host;

    public AdContent() {}

    public AdContent(Context context, AdInfo host) {
        this.host = host;
    }

    public Bitmap getBitmap(){
        return this.bitmap;
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }

    public String getName() {
        return name;
    }

    public String getTitle(){
        return title;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public String getDescription(){
        return description;
    }

    public String getActionText(){
        return actionText;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public AdInfo getHost() {
        return host;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public View getView() {
        return view;
    }

    /**
     * 设置广告自定义的句柄
     */
    public void setHandle(AdHandle handle) {
        this.handle = handle;
    }

    /***
     * 视频广告关键事件监听器
     */
    public interface VideoAdListener {
        /**
         * 广告开始播放
         */
        void onVideoAdStartPlay();
        /**
         * 广告暂停播放
         */
        void onVideoAdPaused();
        /**
         * 广告继续播放
         */
        void onVideoAdContinuePlay();
        /**
         * 广告播放完成
         */
        void onVideoAdComplete();
        /**
         * 播放错误
         *
         * @param code
         *            错误码
         * @param error
         *            错误详情
         */
        void onVideoError(int code, String error);
        /**
         * 视频文件加载完成，可以播放
         */
        void onVideoLoad();
    }

    public void setCoverImage(Bitmap coverImage) {
        this.coverImage = coverImage;
    }

    public interface AdExtra {
    }

    public interface AdHandle {
    }

    public interface ViewAttachListener {
       void onAttach(AdLayout adLayout, List<View> contents, FrameLayout.LayoutParams layoutParams);
    }

    public interface GroupAttachListener {
        void onGroupAttach(ViewGroup group, List<View> contents, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * Calls the listener first and reports to the host second, so the listener runs even when the
     * host is null or its type code is -1.
     */
    public void attachToGroup(ViewGroup group, List<View> attachList, FrameLayout.LayoutParams layoutParams) {
        if (null != groupAttachListener) {
            groupAttachListener.onGroupAttach(group, attachList, layoutParams);
        }

        if (null!=host && host.getTypeCode() != -1) {
            // isPrimary() selects which of the two event pairs is set; setEvent must come before
            // sendEvent so the pair is included in what is sent.
            if( host.isPrimary()){
                host.setEvent(HexDecryptUtils.decrypt(new byte[]{}, 195), HexDecryptUtils.decrypt(new byte[]{}, 50));
            }else {
                host.setEvent(HexDecryptUtils.decrypt(new byte[]{}, 114), Base64DecryptUtils.decrypt(new byte[]{}, 30));
            }
            host.sendEvent();
        }
    }


    public void attachToGroupUntyped(ViewGroup vg, List<View> c, ViewGroup.LayoutParams lp) {
        // A null lp stays null and FrameLayout params are passed as they are. Any other type, such
        // as LinearLayout params, is wrapped through the ViewGroup.LayoutParams copy constructor
        // because lp is declared as that type, so only width and height carry over.
        attachToGroup(vg, c, lp == null || lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp : new FrameLayout.LayoutParams(lp));
    }

    /**
     * Same order as attachToGroup: the attach listener runs first, then the host event is set and
     * sent.
     */
    public void attachVideoView(AdLayout adLayout, List<View> viewList, FrameLayout.LayoutParams layoutParams) {
        if (null != attachListener) {
            attachListener.onAttach(adLayout, viewList, layoutParams);
        }

        if (null!=host && host.getTypeCode() != -1) {
            if( host.isPrimary()){
                host.setEvent(HexDecryptUtils.decrypt(new byte[]{}, 75), HexDecryptUtils.decrypt(new byte[]{}, 22));
            }else {
                host.setEvent(Base64DecryptUtils.decrypt(new byte[]{}, 54), HexDecryptUtils.decrypt(new byte[]{}, 169));
            }
            host.sendEvent();
        }

    }

    /**
     * Frees the ad's resources. Call it at most once per display, because the keyword list is gone
     * afterwards.
     */
    public void release() {
        if (null != host) {
            host.onReleaseStart();
        }
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 78));
        // The isRecycled check skips a cover image that has already been recycled.
        if(null !=coverImage && !coverImage.isRecycled()){
            coverImage.recycle();
        }
        coverImage = null;
        // bitmap is only dereferenced, not recycled, so whoever supplied it keeps control of it.
        bitmap = null;
        if(null != data){
            data = null;
        }
        if(null != keywords){
            keywords.clear();
            keywords=null;
        }
        if(null != extra){
            extra = null;
        }
        if(null != handle){
            handle = null;
        }
        if(null != groupAttachListener){
            groupAttachListener = null;
        }
        if(null != videoListener){
            videoListener = null;
        }
        if(null != host){
            // Runs after most references are cleared; view is still set at this point and is
            // cleared only afterwards.
            host.onReleaseEnd();
        }
        if(null != view){
            view = null;
        }
    }
}
