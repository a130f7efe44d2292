package app.cache.callback;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;
import app.cache.model.Catalog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogManager {

    public CopyOnWriteArrayList<Catalog> items = new CopyOnWriteArrayList<Catalog>();

    public static CatalogManager instance;

    public boolean loaded = false;
    public boolean retried = false;

    public static CatalogManager getInstance() {
        if (instance == null) {
            instance = new CatalogManager();
        }
        return instance;
    }

    public void handleResponse(JSONArray jsonArray, int flag) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 174), flag + Base64DecryptUtils.decrypt(new byte[]{}, 31) + jsonArray);
        try {
            if (jsonArray.length() > 0) {
                if (retried) {
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 54), HexDecryptUtils.decrypt(new byte[]{}, 68));
                    return;
                }

                if (flag == 2) {
                    retried = true;
                }

                if (items != null && items.size() > 0) {
                    items.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jb = jsonArray.getJSONObject(i);

                    if (jb == null) {
                        continue;
                    }

                    Catalog catalog = new Catalog();

                    // index
                    int index = jb.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 159));
                    catalog.setIndex(index);

                    // level
                    int level = jb.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 81));
                    catalog.setLevel(level);

                    // name
                    String name = jb.getString(HexDecryptUtils.decrypt(new byte[]{}, 202));
                    catalog.setName(name);

                    // children
                    JSONArray ja = jb.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 116));
                    List<Catalog.CatalogItem> childList = parseItems(ja);
                    catalog.setChildren(childList);

                    // json
                    catalog.setJson(jb);

                    items.add(catalog);
                }
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 189), HexDecryptUtils.decrypt(new byte[]{}, 224));
                loaded = true;
            } else if (flag == 1) {
                notifyLoaded(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final List<Catalog.CatalogItem> parseItems(JSONArray array) {
        List<Catalog.CatalogItem> childList = null;
        try {
            if (array.length() > 0) {
                childList = new CopyOnWriteArrayList<Catalog.CatalogItem>();
                ConcurrentHashMap<String, Catalog.CatalogItem> nextMap = new ConcurrentHashMap<String, Catalog.CatalogItem>();
                ConcurrentHashMap<String, Catalog.CatalogItem> parentMap = new ConcurrentHashMap<String, Catalog.CatalogItem>();
                CopyOnWriteArrayList<Catalog.CatalogItem> rootList = new CopyOnWriteArrayList<Catalog.CatalogItem>();
                ConcurrentHashMap<String, Catalog.CatalogItem> childMap = new ConcurrentHashMap<String, Catalog.CatalogItem>();
                ConcurrentHashMap<String, Catalog.CatalogItem> pageMap = new ConcurrentHashMap<String, Catalog.CatalogItem>();


                for (int j = 0; j < array.length(); j++) {
                    JSONObject o = array.getJSONObject(j);
                    if (o == null) {
                        continue;
                    }

                    Catalog.CatalogItem item = new Catalog.CatalogItem();

                    // cover url
                    String coverUrl = o.optString(HexDecryptUtils.decrypt(new byte[]{}, 103));
                    item.setCoverUrl(coverUrl);

                    // page number
                    int pageNumber = o.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 121));
                    item.setPageNumber(pageNumber);

                    // depth
                    int depth = o.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 242));
                    item.setDepth(depth);

                    // type
                    int type = o.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 190));
                    item.setType(type);

                    // label
                    String label = o.optString(HexDecryptUtils.decrypt(new byte[]{}, 142));
                    item.setLabel(label);

                    // cached
                    int cached = o.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 161));
                    item.setCached(cached);

                    if (cached == 4) {
                        parseKeywords(item, o);
                    }
                    // title
                    String title = o.optString(Base64DecryptUtils.decrypt(new byte[]{}, 121));
                    item.setTitle(title);

                    // subtitle
                    String subtitle = o.optString(HexDecryptUtils.decrypt(new byte[]{}, 58));
                    item.setSubtitle(subtitle);

                    // status
                    int status = o.optInt(HexDecryptUtils.decrypt(new byte[]{}, 35));
                    item.setStatus(status);

                    // url
                    String url = o.optString(Base64DecryptUtils.decrypt(new byte[]{}, 163));
                    item.setUrl(url);

                    // path
                    String path = o.optString(HexDecryptUtils.decrypt(new byte[]{}, 159));
                    item.setPath(path);

                    // desc
                    String desc = o.optString(HexDecryptUtils.decrypt(new byte[]{}, 18));
                    item.setDesc(desc);

                    // start page
                    int startPage = o.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 34));
                    item.setStartPage(startPage);

                    // order index
                    int orderIndex = o.optInt(HexDecryptUtils.decrypt(new byte[]{}, 62));
                    item.setOrderIndex(orderIndex);

                    // progress
                    int progress = o.optInt(HexDecryptUtils.decrypt(new byte[]{}, 237));
                    item.setProgress(progress);

                    // end page
                    int endPage = o.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 52));
                    item.setEndPage(endPage);

                    if (cached == 1) {
                        rootList.add(item);
                        item.setRootList(rootList);
                    }

                    if (HexDecryptUtils.decrypt(new byte[]{}, 190).equals(path)) {
                        nextMap.put(title, item);
                        item.setNextMap(nextMap);
                    } else {
                        parentMap.put(title, item);
                        item.setParentMap(parentMap);
                    }

                    item.setChildMap(childMap);
                    item.setPageMap(pageMap);

                    childList.add(item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return childList;
    }

    public final void parseKeywords(Catalog.CatalogItem catalogItem, JSONObject o) {
        try {
            JSONArray ja = o.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{89, 65, 78, 51, 72, 110, 69, 102, 81, 68, 66, 82, 73, 48, 73, 118, 88, 65, 61, 61, 10}, 1));
            if (ja.length() > 0) {
                List<String> keywords = new CopyOnWriteArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jso = ja.getJSONObject(i);
                    Iterator<String> it = jso.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        keywords.add(key);
                    }
                }
                catalogItem.setKeywords(keywords);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void notifyLoaded(boolean loaded) {
        AdRequest.getInstance().onCatalogLoaded(loaded, null);
    }
}
