/*
 * Holds one remote notice as plain public fields with getters and setters. Code that loads a
 * notice fills the fields one by one, and display code reads them back. url and priority have
 * setters but no getters, so readers take them from the public fields. setCooldown writes into
 * action, so action and cooldown share one slot.
 */
package app.launch.config;

/**
 * 一条远程公告。PopupManager 按 JSON 字段写入 id、key、priority、url、cooldown，
 * 又按 action 读取 cooldown：二者是同一值的两个名字。
 */
public class PopupItem {
    public String title;
    public String content;
    public String key;
    public String url;
    public int id;
    public int priority;
    public int type;
    public int maxCount;
    /**
     * Written only by setCooldown. No setter carries the name action.
     */
    public int action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 公告的键（记录展示次数等） */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * There is no getter. Readers use the public url field directly.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /** 公告排序用的编号 */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * There is no getter. Readers use the public priority field directly.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** 1001 只显示一次，1002 每天一次，1003 最多 maxCount 次 */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** 按钮动作：1 退出应用，2 显示下一条，即公告的 cooldown */
    public int getAction() {
        return action;
    }

    /**
     * Replaces any earlier value in action. A later read through getAction returns this number
     * unchanged.
     */
    public void setCooldown(int cooldown) {
        this.action = cooldown;
    }
}
