package com.calvetro.fast.entity;

/**
 * 应用商店列表一行的显示数据，orderState 0未订购 1已订购
 */
public class AppStoreAdapterBean {

    private String id;
    private String appName;
    private int appDownloadNum;
    private String appDic;
    private double appPrice;
    private String iconUrl;
    private int orderState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppDownloadNum() {
        return appDownloadNum;
    }

    public void setAppDownloadNum(int appDownloadNum) {
        this.appDownloadNum = appDownloadNum;
    }

    public String getAppDic() {
        return appDic;
    }

    public void setAppDic(String appDic) {
        this.appDic = appDic;
    }

    public double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(double appPrice) {
        this.appPrice = appPrice;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
}
