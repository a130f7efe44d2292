/*
 * Plain data holder for one web download or share: public fields only, no behaviour.
 */
package app.launch3;

/**
 * 下载/分享信息
 * WebViewActivity2 用它描述一次网页下载：content 为地址，subtitle 为保存的文件名
 */
public class ShareInfo {
    public int quantity;
    public int flags;
    public int version;
    public String subtitle;
    public String content;
    public int enabled;
}
