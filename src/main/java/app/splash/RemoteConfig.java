/*
 * Builds a configuration object from JSON text taken either from a bundled asset or from the text
 * of an element inside an XML file in the app's private files directory. The static load method
 * reads and parses the asset first and then decides whether the file copy replaces it. parse hands
 * the text to parseJson, which fills three lists (sections holding entries, modules and rules) and
 * the enabled flag. Each list-filling method clears its list first, so parsing again replaces
 * earlier contents. A malformed element is printed and skipped, so one bad element does not stop
 * the others.
 */
package app.splash;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfig {
    public final SectionList sections = new SectionList();
    public final ModuleList  modules  = new ModuleList();
    public final RuleList    rules    = new RuleList();
    /**
     * Stays false unless the top-level flag is present and equals exactly 1; load returns an
     * enabled asset config without looking at the file.
     */
    public boolean           enabled  = false;
    /**
     * Raw JSON text, assigned by the static parse only after parseJson succeeds, so it stays null
     * on instances built directly.
     */
    public String            source;

    public RemoteConfig() {
        Base64DecryptUtils.decrypt(new byte[]{}, 12);
    }

    /**
     * One named value inside a section; group is copied from the owning section by parseEntries
     * rather than read from JSON.
     */
    public static class ConfigEntry {
        public String name, label, group;
        public int    priority;
        public String value;

        public String getValue() { return value; }

        public String getName() { return name; }

        public String getLabel() { return label; }

        public String getGroup() { return group; }

        public int getPriority() { return priority; }

        /**
         * Missing strings default to "" and a missing priority to -1. It returns true in every
         * case, so parseEntries keeps every element that is a JSON object.
         */
        public boolean parse(final JSONObject obj) {
            name      = JsonUtils.optString(obj,
                    Base64DecryptUtils.decrypt(new byte[]{}, 171), "");
            label     = JsonUtils.optString(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 69), "");
            JsonUtils.optString(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 183), "");
            value     = JsonUtils.optString(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 82), "");
            JsonUtils.optInt(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 226), -1);
            priority  = JsonUtils.optInt(obj,
                    Base64DecryptUtils.decrypt(new byte[]{}, 11), -1);
            return true;
        }
    }

    public static class ConfigSection {
        public String                 name;
        public final ArrayList<ConfigEntry> entries = new ArrayList<>();

        /**
         * Returns true only when the entries key is present. If reading that array throws, the
         * error is printed and the section still counts as parsed, with no entries.
         */
        public boolean parse(final JSONObject obj) {
            // The name must be assigned before parseEntries runs, because each entry copies it as
            // its group.
            name = JsonUtils.optString(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 40), "");
            JsonUtils.optString(obj, Base64DecryptUtils.decrypt(new byte[]{}, 0), "");
            JsonUtils.optString(obj, Base64DecryptUtils.decrypt(new byte[]{}, 63), "");

            if (obj.has(Base64DecryptUtils.decrypt(new byte[]{}, 59))) {
                try {
                    parseEntries(obj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 149)));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        /**
         * Linear, case-insensitive search by entry name; with duplicate names the first one wins,
         * and a null or unmatched name yields null.
         */
        public ConfigEntry findEntry(String name) {
            if (entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    ConfigEntry _entry = entries.get(i);
                    if (_entry.getName().equalsIgnoreCase(name)) {
                        return _entry;
                    }
                }
            }
            return null;
        }

        /**
         * Appends without clearing. An element that is not a JSON object throws, is printed and
         * skipped, and the loop goes on with the next index.
         */
        public void parseEntries(final JSONArray vals) {
            for (int i = 0; i < vals.length(); i++) {
                try {
                    final ConfigEntry entry = new ConfigEntry();
                    entry.group = name;
                    final JSONObject obj = vals.getJSONObject(i);
                    if (entry.parse(obj)) {
                        entries.add(entry);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * values is a flat string view of the module (standard fields, joined tags and every extra),
     * while extras keeps the extra pairs alone and stays null when the object has none.
     */
    public static class ConfigModule {
        public String                 url;
        public String                 title;
        public String                 path;
        public String[]               tags     = null;
        public int                    version;
        public final HashMap<String, String> values   = new HashMap<>();
        public HashMap<String, String> extras   = null;

        public boolean parse(JSONObject obj) {
            url             = JsonUtils.optString(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 230), "");
            title           = JsonUtils.optString(obj,
                    Base64DecryptUtils.decrypt(new byte[]{}, 10), "");
            path            = JsonUtils.optString(obj,
                    Base64DecryptUtils.decrypt(new byte[]{}, 31), "");
            // A missing version becomes 100, and it is stored in values as decimal text, e.g.
            // "100".
            version         = JsonUtils.optInt(obj,
                    HexDecryptUtils.decrypt(new byte[]{}, 183), 100);
            String tags     = JsonUtils.optString(obj,
                    Base64DecryptUtils.decrypt(new byte[]{}, 136), "");
            // An empty or missing tag string leaves tags null, which skips the join further down.
            if (!TextUtils.isEmpty(tags)) {
                this.tags = tags.split(HexDecryptUtils.decrypt(new byte[]{}, 55));
            }
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 198), url);
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 19), title);
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 177), path);
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 140), version + "");

            // Each tag is followed by the separator, and then only the last character is removed.
            // For tags a and b this gives a, separator, b, separator, minus one trailing
            // character, which drops the whole final separator only when the separator is one
            // character long.
            if (this.tags != null) {
                String _tags = "";
                for (String tag : this.tags) {
                    _tags += tag;
                    _tags += HexDecryptUtils.decrypt(new byte[]{}, 200);
                }
                _tags = _tags.substring(0, _tags.length() - 1);
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 79), _tags);
            }

            // Each extra is written to both maps after the standard fields, so an extra whose name
            // matches a standard key overwrites that value in values. A JSONException stops the
            // copy, and the pairs already copied stay.
            if (obj.has(HexDecryptUtils.decrypt(new byte[]{}, 110))) {
                try {
                    // The map is created before reading, so once the key is present extras is
                    // non-null even when reading fails.
                    extras = new HashMap<>();
                    JSONObject _extras = obj.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 57));
                    JSONArray  names   = _extras.names();

                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            extras.put(names.getString(i), _extras.getString(names.getString(i)));
                            values.put(names.getString(i), _extras.getString(names.getString(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Returns the text content of the first element with the given tag name found under the root,
     * at any depth and in document order. It returns null when the file is missing or unreadable,
     * the XML does not parse, or no such element exists, because every exception is caught below.
     */
    public static String readFileConfig(final Context context) {
        String result;
        final String path_config = context.getFilesDir().getAbsolutePath()
                + File.separator + HexDecryptUtils.decrypt(new byte[]{}, 96);
        final File file_config   = new File(path_config);

        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // External general and parameter entities are switched off before the builder is created;
        // a parser that rejects these features goes on with its defaults.
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        try {
            FileInputStream is                   = new FileInputStream(file_config);
            final DocumentBuilder   documentBuilder        = documentBuilderFactory.newDocumentBuilder();
            final Document          doc                    = documentBuilder.parse(is);
            final Element           element                = doc.getDocumentElement();
            final NodeList          jsonNodes              = element.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 136));
            // item(0) is null when no element matched, which is the case handled by the null
            // check.
            final Element           jsonNode               = (Element) jsonNodes.item(0);

            if (jsonNode != null) {
                result = jsonNode.getTextContent();
            }
            else {
                result = null;
            }
        }
        catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * The root asset listing is checked first so that a missing asset gives null instead of an
     * exception from open. An IOException is printed and also gives null.
     */
    public static String readAsset(final Context context) {
        boolean exist = false;
        String result = null;
        final String    file   = Base64DecryptUtils.decrypt(new byte[]{}, 12);

        try {
            String[] files = context.getAssets().list("");
            if (files != null) {
                for (String f : files) {
                    if (f.equals(file)) {
                        exist = true;
                        break;
                    }
                }
            }
            if (exist) {
                final InputStream in     = context.getAssets().open(file);
                // The buffer is sized from available() and filled by a single read before the
                // bytes are decoded as UTF-8.
                final int         length = in.available();
                final byte[]      buffer = new byte[length];
                in.read(buffer);
                in.close();
                result = new String(buffer, StandardCharsets.UTF_8);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for null or empty text and whenever parseJson reports failure. In that case the
     * partly filled object is dropped.
     */
    public static RemoteConfig parse(final String str) {
        RemoteConfig scp = null;
        if (!TextUtils.isEmpty(str)) {
            scp = new RemoteConfig();
            if (!scp.parseJson(str)) {
                scp = null;
            }
            else {
                scp.source = str;
            }
        }
        return scp;
    }

    /**
     * Returns true for any non-empty array, even if no element became a rule; an element that is
     * not an object is printed and skipped.
     */
    public final boolean parseRules(JSONArray arr) {
        rules.clear();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject jo = arr.getJSONObject(i);
                Rule rule = new Rule();
                if (rule.parse(jo)) {
                    rules.add(rule);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr.length() > 0;
    }

    /**
     * Same contract as parseRules: the list is cleared, then each object element is added, and
     * success means only that the array was non-empty.
     */
    public final boolean parseModules(JSONArray arr) {
        modules.clear();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject      jo      = arr.getJSONObject(i);
                ConfigModule module = new ConfigModule();
                if (module.parse(jo)) {
                    modules.add(module);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr.length() > 0;
    }

    /**
     * Succeeds only when the sections, modules and rules arrays are all present and non-empty. If
     * the modules array is empty, v2 stays false and the result is false even though sections and
     * rules were filled. A JSONException, such as from invalid text or a value of the wrong type,
     * is printed and ends parsing. The flags set before it decide the result.
     */
    public final boolean parseJson(String str) {
        boolean                 v1 = false, v2 = false, v3 = false;
        try {
            JSONObject jsObj = new JSONObject(str);

            if (jsObj.has(HexDecryptUtils.decrypt(new byte[]{}, 8))) {
                v1 = parseSections(jsObj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 198)));
            }
            if (jsObj.has(Base64DecryptUtils.decrypt(new byte[]{}, 122))) {
                v2 = parseModules(jsObj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 175)));
            }
            if (jsObj.has(HexDecryptUtils.decrypt(new byte[]{}, 89))) {
                v3 = parseRules(jsObj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 206)));
            }
            // The flag is read after the three lists, so an exception in any of them leaves
            // enabled false.
            if (jsObj.has(HexDecryptUtils.decrypt(new byte[]{}, 80))) {
                // getInt throws for a non-numeric value, which the outer catch handles; any number
                // other than 1 means disabled.
                enabled = jsObj.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 108)) == 1;
            }
            if (jsObj.has(HexDecryptUtils.decrypt(new byte[]{}, 188))) {
                jsObj.getString(Base64DecryptUtils.decrypt(new byte[]{}, 178));
            }
            if (jsObj.has(Base64DecryptUtils.decrypt(new byte[]{}, 225))) {
                jsObj.getString(Base64DecryptUtils.decrypt(new byte[]{}, 188));
            }
            if (jsObj.has(Base64DecryptUtils.decrypt(new byte[]{}, 152))) {
                jsObj.getString(Base64DecryptUtils.decrypt(new byte[]{}, 52));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return v1 && v2 && v3;
    }

    /**
     * A section object without the entries key is dropped, because ConfigSection.parse returns
     * false for it.
     */
    public final boolean parseSections(final JSONArray vals) {
        sections.clear();
        for (int i = 0; i < vals.length(); i++) {
            try {
                final ConfigSection section = new ConfigSection();
                final JSONObject     obj     = vals.getJSONObject(i);
                if (section.parse(obj)) {
                    sections.add(section);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vals.length() > 0;
    }

    /**
     * Group names are compared case-insensitively, and only the first matching section is
     * searched. A later section with the same name is never reached, and an empty group or name
     * returns null at once.
     */
    public ConfigEntry findEntry(final String group, final String name) {
        ConfigEntry value = null;

        if (sections.size() > 0 && !TextUtils.isEmpty(group) && !TextUtils.isEmpty(name)) {
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i) != null && sections.get(i).name.toLowerCase().equals(group.toLowerCase())) {
                    value = sections.get(i).findEntry(name);
                    break;
                }
            }
        }
        return value;
    }

    public String getSource() { return source; }

    // The bundled asset config wins when it is enabled; otherwise the stored file config is
    // preferred, falling back to the asset config.
    public static RemoteConfig load(Context context) {
        // A missing asset gives null text, which parse turns into a null config, so the file
        // config then decides alone.
        String src = readAsset(context);
        RemoteConfig cfg = parse(src);
        if (cfg != null && cfg.enabled) {
            return cfg;
        }
        // If the asset parsed but is disabled and the file is missing or invalid, the disabled
        // asset config is returned. If both are absent, the result is null.
        RemoteConfig fileCfg = parse(readFileConfig(context));
        return fileCfg != null ? fileCfg : cfg;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing RemoteConfig; the modules
     * field initializer creates it.
     */
    public class ModuleList extends ArrayList<ConfigModule> {
    }

    public static class SectionList extends ArrayList<ConfigSection> {
    }

    /**
     * Holds a list of name strings and an optional list of integer ids. parse returns true in
     * every case, so parseRules keeps every object element.
     */
    public static class Rule {
        public final ArrayList<Integer> ids   = new ArrayList<>();
        public final ArrayList<String>  names = new ArrayList<>();

        public boolean parse(JSONObject obj) {
            JsonUtils.optString(obj, HexDecryptUtils.decrypt(new byte[]{}, 236), "");

            try {
                // The names array is read without a has check. If it is missing, the exception
                // skips the ids as well and leaves both lists empty.
                JSONArray pns = obj.getJSONArray(Base64DecryptUtils.decrypt(
                        new byte[]{105, 101, 67, 69, 57, 119, 61, 61, 10}, 250));
                for (int i = 0; i < pns.length(); i++) {
                    names.add(pns.getString(i));
                }

                if (obj.has(Base64DecryptUtils.decrypt(new byte[]{}, 57))) {
                    JSONArray dps = obj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 172));
                    for (int i = 0; i < dps.length(); i++) {
                        ids.add(dps.getInt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    public static class RuleList extends ArrayList<Rule> {
    }
}
