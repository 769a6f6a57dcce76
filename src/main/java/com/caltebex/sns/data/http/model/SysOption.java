/*
 * Holds server-provided system options, each read and written through its own getter and setter,
 * plus a nested BannerList type for banner entries. It has no logic. SnsAutoHelloService reads
 * autoHelloInterval from the instance kept in SnsApplication.sysOption.
 */
package com.caltebex.sns.data.http.model;

import java.util.List;

public class SysOption {
    /**
     * Boxed, so it stays null when never set; unboxing it straight to boolean would throw a
     * NullPointerException.
     */
    private Boolean startLogin;

    /**
     * This and the other int flags below default to 0 when the value is never set, so "absent" and
     * "0" cannot be told apart.
     */
    private int showAccountLogin;

    private int auditLogin;

    private int askPermission;

    private int autoCheckAgreement;

    private String  chargeUrl;

    private String  chargeRuleUrl ;

    private int jumpHeadImage;

    private String yzhUrl;

    private String gmUrl;

    private String bannerListUrl;

    /**
     * Read by SnsAutoHelloService as the number of seconds between greeting rounds; null or any
     * value of 0 or less makes it sleep 30 seconds instead. Boxed so that an absent value stays
     * null rather than 0.
     */
    private Integer autoHelloInterval;

    public void setAaa(String aaa) {
        this.aaa = aaa;
    }

    public String getAaa() {
        return aaa;
    }

    /**
     * The field is declared after its accessors; where it is declared inside the class makes no
     * difference to how it behaves.
     */
    private String aaa;
    public void setBannerList(List<BannerList> bannerList) {
        this.bannerList = bannerList;
    }
    public List<BannerList> getBannerList() {
        return bannerList;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing SysOption; building one
     * directly needs an outer instance.
     */
    public class BannerList {

        private String imgUrl;
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
        public String getImgUrl() {
            return imgUrl;
        }

        private String name;
        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        private String actionUrl;
        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }
        public String getActionUrl() {
            return actionUrl;
        }

        /**
         * Primitive, so an entry without an id reads as 0.
         */
        private int id;
        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        private String tag;
        public void setTag(String tag) {
            this.tag = tag;
        }
        public String getTag() {
            return tag;
        }

        /**
         * Primitive like id; an unset status reads as 0.
         */
        private int status;
        public void setStatus(int status) {
            this.status = status;
        }
        public int getStatus() {
            return status;
        }

        private String limitInfo;

        public String getLimitInfo() {
            return limitInfo;
        }

        public void setLimitInfo(String limitInfo) {
            this.limitInfo = limitInfo;
        }
        }

    /**
     * Null until setBannerList is called; getBannerList returns this reference itself, not a copy.
     */
    private List<BannerList> bannerList;

    private String zhuBoWeekInfoUrl;
    public void setZhuBoWeekInfoUrl(String zhuBoWeekInfoUrl) {
        this.zhuBoWeekInfoUrl = zhuBoWeekInfoUrl;
    }
    public String getZhuBoWeekInfoUrl() {
        return zhuBoWeekInfoUrl;
    }

    private String fuwuUrl;
    public void setFuwuUrl(String fuwuUrl) {
        this.fuwuUrl = fuwuUrl;
    }
    public String getFuwuUrl() {
        return fuwuUrl;
    }

    private String helpPageUrl;
    public void setHelpPageUrl(String helpPageUrl) {
        this.helpPageUrl = helpPageUrl;
    }
    public String getHelpPageUrl() {
        return helpPageUrl;
    }

    private String shareDetailUrl;
    public void setShareDetailUrl(String shareDetailUrl) {
        this.shareDetailUrl = shareDetailUrl;
    }
    public String getShareDetailUrl() {
        return shareDetailUrl;
    }

    private String yinsiUrl;
    public void setYinsiUrl(String yinsiUrl) {
        this.yinsiUrl = yinsiUrl;
    }
    public String getYinsiUrl() {
        return yinsiUrl;
    }

    private String forceDialogUrl;
    public void setForceDialogUrl(String forceDialogUrl) {
        this.forceDialogUrl = forceDialogUrl;
    }
    public String getForceDialogUrl() {
        return forceDialogUrl;
    }

    private String shareDescGirl;
    public void setShareDescGirl(String shareDescGirl) {
        this.shareDescGirl = shareDescGirl;
    }
    public String getShareDescGirl() {
        return shareDescGirl;
    }

    private String shareDescBoy;
    public void setShareDescBoy(String shareDescBoy) {
        this.shareDescBoy = shareDescBoy;
    }
    public String getShareDescBoy() {
        return shareDescBoy;
    }


    private String forceDialogDesc;
    public void setForceDialogDesc(String forceDialogDesc) {
        this.forceDialogDesc = forceDialogDesc;
    }
    public String getForceDialogDesc() {
        return forceDialogDesc;
    }

    private String chatTopTip;
    public void setChatTopTip(String chatTopTip) {
        this.chatTopTip = chatTopTip;
    }
    public String getChatTopTip() {
        return chatTopTip;
    }

    private String forceDialogTitle;
    public void setForceDialogTitle(String forceDialogTitle) {
        this.forceDialogTitle = forceDialogTitle;
    }
    public String getForceDialogTitle() {
        return forceDialogTitle;
    }

    public Boolean getStartLogin() {
        return startLogin;
    }

    public void setStartLogin(Boolean startLogin) {
        this.startLogin = startLogin;
    }

    public int getShowAccountLogin() {
        return showAccountLogin;
    }

    public void setShowAccountLogin(int showAccountLogin) {
        this.showAccountLogin = showAccountLogin;
    }

    public int getAuditLogin() {
        return auditLogin;
    }

    public void setAuditLogin(int auditLogin) {
        this.auditLogin = auditLogin;
    }

    public int getAskPermission() {
        return askPermission;
    }

    public void setAskPermission(int askPermission) {
        this.askPermission = askPermission;
    }

    public int getAutoCheckAgreement() {
        return autoCheckAgreement;
    }

    public void setAutoCheckAgreement(int autoCheckAgreement) {
        this.autoCheckAgreement = autoCheckAgreement;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public String getChargeRuleUrl() {
        return chargeRuleUrl;
    }

    public void setChargeRuleUrl(String chargeRuleUrl) {
        this.chargeRuleUrl = chargeRuleUrl;
    }

    public int getJumpHeadImage() {
        return jumpHeadImage;
    }

    public void setJumpHeadImage(int jumpHeadImage) {
        this.jumpHeadImage = jumpHeadImage;
    }

    public String getYzhUrl() {
        return yzhUrl;
    }

    public void setYzhUrl(String yzhUrl) {
        this.yzhUrl = yzhUrl;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public String getBannerListUrl() {
        return bannerListUrl;
    }

    public void setBannerListUrl(String bannerListUrl) {
        this.bannerListUrl = bannerListUrl;
    }

    public Integer getAutoHelloInterval() {
        return autoHelloInterval;
    }

    public void setAutoHelloInterval(Integer autoHelloInterval) {
        this.autoHelloInterval = autoHelloInterval;
    }
}
