package app.carrier.dialog;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.t.sdk.ChannelSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 可与字符串键值对互相转换的配置，未识别的键存入extras
 */
public class DisplayConfig {

    public int level = 0;   //目标SDK的接入版本号
    public int revision = 1;
    public int sourceId = -1;  //目标SDK的渠道ID
    public int index = -1;
    public int depth = 0;

    public String header = "";
    public String title = "";

    public int mode = -4;
    public String subtitle = "";
    public String label = "";

    public String notes = "";
    public int priority = 0;

    public float opacity = 0;
    public float scale = 1.0f;
    public String tag = "";
    public String hint = "";


    public HashMap<String, String> extras = new HashMap<>();    //额外的其他kv对



    public DisplayConfig(HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            //根据key来判断是否是标准的字段
            if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x79))) {    //revision
                setRevision(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x87))) {    //level
                setLevel(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x6E))) {    //index
                setIndex(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xA1))) {    //depth
                setDepth(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x71))) {    //header
                setHeader(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 0x48))) {    //title
                setTitle(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 0x7E))) {    //mode
                setMode(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xB0))) {    //subtitle
                setSubtitle(value);
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x91))) {    //label
                setLabel(value);
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x69))) {    //hint
                setHint(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 0xD2))) {    //priority
                setPriority(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x5F))) {    //opacity
                setOpacity(Float.parseFloat(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xB4))) {    //scale
                setScale(Float.parseFloat(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x53))) {    //notes
                setNotes(value);
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x54))) {    //tag
                setTag(value);
            } else {
                putExtra(key, value);
            }
        }
    }


    public static HashMap<String, String> toMap(DisplayConfig config) {
        HashMap<String, String> map = new HashMap<String, String>() {{
            put(HexDecryptUtils.decrypt(new byte[]{}, 0x94), String.valueOf(config.getRevision()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x85), String.valueOf(config.getLevel()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x33), String.valueOf(config.getSourceId()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x22), String.valueOf(config.getIndex()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x9A), String.valueOf(config.getDepth()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x7E), String.valueOf(config.getHeader()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x49), config.getTitle());
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x0B), String.valueOf(config.getMode()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0xEF), config.getSubtitle());
            put(HexDecryptUtils.decrypt(new byte[]{}, 0x29), String.valueOf(config.getLabel()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0xC2), config.getHint());
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x36), String.valueOf(config.getPriority()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x99), String.valueOf(config.getScaleValue()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x5F), String.valueOf(config.getScale()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 0x3B), config.getNotes());
            put(HexDecryptUtils.decrypt(new byte[]{}, 0x01), config.getTag());
        }};
        for (Map.Entry<String, String> entry : config.getExtras().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || key.equals("") || value == null) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public float getScale() {
        return scale;
    }

    public String getTag() {
        return tag;
    }

    public DisplayConfig() {
    }

    public void copyFrom(ChannelSdk sdk) {
        setLevel(sdk.getSdkVersion());
        this.sourceId = sdk.getChannelId();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getHint() {
        return hint;
    }

    /** The text the pay dialog shows under the price. */
    public String getProgress() {
        return hint;
    }

    public void setLabel(String label) {
        if (label == null) {
            this.label = "";
        }else{
            this.label = label;
        }
    }



    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getHeader() {
        return header;
    }

    public int getDepth() {
        return depth;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getIndex() {
        return index;
    }

    public int getRevision() {
        return revision;
    }

    //模式-1、-2、-3同时设置对应的label
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode){
            case -1:{
                this.label =  HexDecryptUtils.decrypt(new byte[]{}, 0xdd);
                break;
            }
            case -2:{
                this.label =  HexDecryptUtils.decrypt(new byte[]{}, 0xbe);
                break;
            }
            case -3:{
                this.label =  Base64DecryptUtils.decrypt(new byte[]{}, 0x43);
                break;
            }
        }
    }

    public int getPriority() {
        return priority;
    }

    public int getLevel() {
        return level;
    }

    public void setHint(String hint) {
        if (hint==null){
            this.hint = "";
        }else{
            this.hint = hint;
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSubtitle(String subtitle) {
        if (subtitle == null){
            this.subtitle = "";
        }else{
            this.subtitle = subtitle;
        }
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNotes() {
        return notes;
    }

    public int getMode() {
        return mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void putExtra(String key, String val) {
        extras.put(key, val);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getScaleValue() {
        return opacity;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }
}
