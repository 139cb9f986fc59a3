/*
 * Holds a row's id, its Thai and English names and its season covers. It has setters as well as
 * getters, so a row can be built or changed in code.
 */
package norretix.otv.model;

import java.util.List;

/**
 * A named row of covers: a highlight, a recommended group, the history or the favourites.
 */
public class ItemContent {

    private String id;
    private String nameTh;
    private String nameEn;
    /**
     * Stays null until it is set; no empty list takes its place.
     */
    private List<ItemSubContent> contents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameTh() {
        return nameTh;
    }

    public void setNameTh(String nameTh) {
        this.nameTh = nameTh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public List<ItemSubContent> getContents() {
        return contents;
    }

    public void setContents(List<ItemSubContent> contents) {
        this.contents = contents;
    }
}
