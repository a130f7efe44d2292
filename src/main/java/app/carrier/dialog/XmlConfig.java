/*
 * Reads the fee table into a list of Items, and later calls look items up by pay id. parseXml must
 * run first: it fills items and rawXml, which getItemCount, getRawXml and findItemById then read.
 * Before it runs, items is empty and rawXml is null.
 */
package app.carrier.dialog;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The fee table of a pay channel: an XML file in assets, named by the channel's app key,
 * whose items give each pay id its price, name and description:
 * {@code <item id="1" price="600" name="..." desc="..."/>}.
 */
public class XmlConfig {

    /**
     * One item element: its id attribute, its price attribute held in level, and its name and
     * desc, neither of them ever null.
     */
    public static class Item {
        public int id;
        public int level;
        public String name = "";
        public String desc = "";

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    public String rawXml = null;
    public List<Item> items = new ArrayList<>();

    /**
     * Returns false on any failure. This includes a missing or non-numeric id or price, which
     * makes Integer.parseInt throw. Items added before the bad element stay in the list, and
     * rawXml keeps the whole text once it has been read.
     */
    public boolean parseXml(Context context, String assetName) {
        items.clear();
        try {
            InputStream in = context.getAssets().open(assetName);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            rawXml = buffer.toString("UTF-8");

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(rawXml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    Item item = new Item();
                    item.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    item.level = Integer.parseInt(parser.getAttributeValue(null, "price"));
                    String name = parser.getAttributeValue(null, "name");
                    String desc = parser.getAttributeValue(null, "desc");
                    item.name = name == null ? "" : name;
                    // A missing desc takes the name, so an item with id 1, price 600 and name Gold
                    // but no desc gives level 600, name Gold and desc Gold.
                    item.desc = desc == null ? item.name : desc;
                    items.add(item);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public String getRawXml() {
        return rawXml;
    }

    /**
     * Linear scan. With duplicate ids the first parsed item wins, and an unknown id gives null.
     */
    public Item findItemById(int id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
}
