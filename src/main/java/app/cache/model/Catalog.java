package app.cache.model;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Catalog {
    /**
     * level
     */
    public int level;
    /**
     * name
     */
    public String name;

    public List<CatalogItem> children;

    public JSONObject json;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // the index is not kept
    public void setIndex(int index) {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<CatalogItem> getChildren() {
        return children;
    }

    public void setChildren(List<CatalogItem> children) {
        this.children = children;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public static class CatalogItem {
        /**
         * cover url
         */
        public String coverUrl;
        /**
         * page number
         */
        public int pageNumber;
        /**
         * label
         */
        public String label;
        /**
         * cached
         */
        public int cached;
        /**
         * title
         */
        public String title;

        /**
         * type
         */
        public int type;

        /**
         * status
         */
        public int status;

        /**
         * url
         */
        public String url;

        /**
         * path
         */
        public String path;

        /**
         * desc
         */
        public String desc;

        /**
         * start page
         */
        public int startPage;

        /**
         * next map
         */
        public ConcurrentHashMap<String, CatalogItem> nextMap;

        /**
         * depth
         */
        public int depth;

        /**
         * parent map
         */
        public ConcurrentHashMap<String, CatalogItem> parentMap;

        /**
         * child map
         */
        public ConcurrentHashMap<String, CatalogItem> childMap;
        /**
         * page map
         */
        public ConcurrentHashMap<String, CatalogItem> pageMap;

        /**
         * end page
         */
        public int endPage;

        /**
         * order index
         */
        public int orderIndex;

        /**
         * progress
         */
        public int progress;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getCached() {
            return cached;
        }

        public void setCached(int cached) {
            this.cached = cached;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        // the subtitle is not kept
        public void setSubtitle(String subtitle) {
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStartPage() {
            return startPage;
        }

        public void setStartPage(int startPage) {
            this.startPage = startPage;
        }

        public int getOrderIndex() {
            return orderIndex;
        }

        public void setOrderIndex(int orderIndex) {
            this.orderIndex = orderIndex;
        }

        public ConcurrentHashMap<String, CatalogItem> getNextMap() {
            return nextMap;
        }

        public void setNextMap(ConcurrentHashMap<String, CatalogItem> nextMap) {
            this.nextMap = nextMap;
        }

        public void setRootList(CopyOnWriteArrayList<CatalogItem> rootList) {
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public ConcurrentHashMap<String, CatalogItem> getParentMap() {
            return parentMap;
        }

        public void setParentMap(ConcurrentHashMap<String, CatalogItem> parentMap) {
            this.parentMap = parentMap;
        }

        public ConcurrentHashMap<String, CatalogItem> getChildMap() {
            return childMap;
        }

        public void setChildMap(ConcurrentHashMap<String, CatalogItem> childMap) {
            this.childMap = childMap;
        }

        public void removeChild(String cid) {
            if (childMap != null) {
                childMap.remove(cid);
            }
        }

        public void addChild(String cid, CatalogItem ci) {
            childMap.put(cid, ci);
        }

        public ConcurrentHashMap<String, CatalogItem> getPageMap() {
            return pageMap;
        }

        public void setPageMap(ConcurrentHashMap<String, CatalogItem> pageMap) {
            this.pageMap = pageMap;
        }

        public void removePage(String pi) {
            if (pageMap != null) {
                pageMap.remove(pi);
            }
        }

        public void addPage(String pi, CatalogItem ci) {
            pageMap.put(pi, ci);
        }

        public int getEndPage() {
            return endPage;
        }

        public void setEndPage(int endPage) {
            this.endPage = endPage;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setKeywords(List<String> keywords) {
        }

        /**
         * sample rate in percent (the page number field)
         */
        public int getSampleRate() {
            return pageNumber;
        }

        /**
         * expected network level (the type field)
         */
        public int getNetworkLevel() {
            return type;
        }

        /**
         * expected count or threshold (the status field)
         */
        public int getIndex() {
            return status;
        }

        /**
         * target name that an event name must end in (the url field)
         */
        public String getTargetName() {
            return url;
        }

        /**
         * items whose path marks them required: every one must be done (see the parse)
         */
        public ConcurrentHashMap<String, CatalogItem> getExpectedChildMap() {
            return nextMap;
        }

        /**
         * the other items: one of them done is enough
         */
        public ConcurrentHashMap<String, CatalogItem> getExpectedPageMap() {
            return parentMap;
        }

        public void markDone(String key, CatalogItem item) {
            addChild(key, item);
        }

        public void markPending(String key, CatalogItem item) {
            addPage(key, item);
        }
    }
}
