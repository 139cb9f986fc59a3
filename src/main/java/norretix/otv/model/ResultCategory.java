/*
 * Holds a category's id and Thai and English names, the season covers listed directly under it in
 * items, and its recommended rows in recommend, each an ItemContent with its own covers.
 */
package norretix.otv.model;

import java.util.List;

/**
 * A category's own covers and its recommended groups.
 */
public class ResultCategory {

    private String id;
    private String nameTh;
    private String nameEn;
    private List<ItemSubContent> items;
    private List<ItemContent> recommend;

    public String getId() {
        return id;
    }

    public String getNameTh() {
        return nameTh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public List<ItemSubContent> getItems() {
        return items;
    }

    public List<ItemContent> getRecommend() {
        return recommend;
    }
}
