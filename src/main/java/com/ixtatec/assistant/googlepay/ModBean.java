package com.ixtatec.assistant.googlepay;

/**
 * One entry of the idJson file OwnedIdsWriter writes for the game: a mod pack and whether it is
 * owned. Gson writes the field names as the keys.
 */
public class ModBean {
    private String commodityId;
    private String name;
    private String desc;
    private String price;
    private boolean isOwned;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIsOwned(boolean isOwned) {
        this.isOwned = isOwned;
    }
}
