package com.sdk.view;

import java.util.List;

/**
 * Float menu config as the server sends it, parsed with Gson.
 */
public class FloatBean {

    private String isbind;
    private List<Info> list;

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public List<Info> getList() {
        return list;
    }

    /**
     * One menu entry; light "1" means it has something unread.
     */
    public static class Info {
        private String name;
        private String pic;
        private String url;
        private String light;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getLight() {
            return light;
        }

        public void setLight(String light) {
            this.light = light;
        }
    }
}
