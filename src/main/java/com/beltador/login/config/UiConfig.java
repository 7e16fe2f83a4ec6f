/*
 * Holds the login screen's appearance settings as a fastjson bean: a JSON document parsed against
 * TYPE fills the private fields through their setters, and the rest of the program reads them back
 * through the getters. A field tagged with @JSONField(deserializeUsing = ...) is not assigned by
 * fastjson's default handling; its raw JSON value goes to the named check class first, and
 * whatever that class returns is what gets stored. Untagged fields keep whatever the JSON holds.
 * The object has no logic of its own beyond storing and returning values.
 */
package com.beltador.login.config;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.compat.json.fastjson.adapter.ColorStringCheck;
import com.beltador.compat.json.fastjson.adapter.ImagePathCheck;
import com.beltador.compat.json.fastjson.adapter.NinePatchImagePathCheck;
import com.beltador.login.config.check.ProtocolListCheck;

import java.lang.reflect.Type;
import java.util.List;

public class UiConfig {
    /**
     * The full reflective Type for UiConfig, captured through an anonymous TypeReference subclass.
     * As a static constant it is built once when the class loads, and it can be passed to fastjson
     * parse calls wherever a Type rather than a Class is expected.
     */
    public static final Type TYPE = new TypeReference<UiConfig>(){}.getType();
    /**
     * Image path fields carry ImagePathCheck, so fastjson passes their raw JSON value to that
     * deserializer instead of assigning the string directly. The same annotation recurs on the
     * other image fields below.
     */
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String paperIcon;

    /**
     * Colour fields are read through ColorStringCheck rather than plain string assignment.
     * protocolCommonColor and protocolColor are separate JSON keys, and each is stored on its own.
     */
    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String protocolCommonColor;
    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String protocolColor;

    /**
     * extendText has no check class, unlike extendColor below, so the JSON string is stored
     * exactly as given.
     */
    private String extendText;
    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String extendColor;
    private String[] explanation1Text;//第一部分的文案
    /**
     * The colour arrays have no ColorStringCheck attached, because the annotation on the
     * single-string colour fields does not reach array fields. Their entries are stored without
     * passing through that class.
     */
    private String[] explanation1Color;
    private String[] explanation4Text;//第4部分的文案
    private String[] explanation4Color;

    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String recentTextColor;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String recentBackgroundIcon;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String phoneIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String emailIcon;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String twitterIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String facebookIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String appleIcon;


    /**
     * dialogBackground and loginTipBackground use NinePatchImagePathCheck instead of
     * ImagePathCheck. Swapping either one to the plain image check changes which deserializer
     * reads its value.
     */
    @JSONField(deserializeUsing = NinePatchImagePathCheck.class)
    private String dialogBackground;

    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String buttonColor;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String buttonBackground;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String unclickableButtonBackground;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String verifyCodeBackground;

    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String loginButtonColor;

    @JSONField(deserializeUsing = NinePatchImagePathCheck.class)
    private String loginTipBackground;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String customerServiceIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String accountDeleteIcon;
    /**
     * customerServiceUrl has no check class, so the raw string from the JSON is kept.
     */
    private String customerServiceUrl;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String refreshIcon;

    /**
     * accountOrder is parsed by fastjson's default int-array handling, and this class applies no
     * range or duplicate check. Any integers in the JSON are kept in their given order.
     */
    private int[] accountOrder;

    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String largeLogoIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String agreeIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String disagreeIcon;
    @JSONField(deserializeUsing = ColorStringCheck.class)
    private String splitColor;
    /**
     * protocols is a plain string array with no check attached. The checked list is protocolMap
     * further down, which has its own deserializer.
     */
    private String[] protocols;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String backIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String exitIcon;
    @JSONField(deserializeUsing = ImagePathCheck.class)
    private String guestIcon;

    /**
     * This setter sits apart from getRefreshIcon but writes the same field. Like every setter
     * here, it stores the reference it receives.
     */
    public void setRefreshIcon(String refreshIcon) {
        this.refreshIcon = refreshIcon;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(String backIcon) {
        this.backIcon = backIcon;
    }

    public String getExitIcon() {
        return exitIcon;
    }

    public void setExitIcon(String exitIcon) {
        this.exitIcon = exitIcon;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }

    public void setPhoneIcon(String phoneIcon) {
        this.phoneIcon = phoneIcon;
    }

    public String getEmailIcon() {
        return emailIcon;
    }

    public void setEmailIcon(String emailIcon) {
        this.emailIcon = emailIcon;
    }

    public String getGuestIcon() {
        return guestIcon;
    }

    public void setGuestIcon(String guestIcon) {
        this.guestIcon = guestIcon;
    }

    public String getProtocolColor() {
        return protocolColor;
    }

    public void setProtocolColor(String protocolColor) {
        this.protocolColor = protocolColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }


    public String getDialogBackground() {
        return dialogBackground;
    }

    public void setDialogBackground(String dialogBackground) {
        this.dialogBackground = dialogBackground;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(String buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public String getLoginTipBackground() {
        return loginTipBackground;
    }

    public void setLoginTipBackground(String loginTipBackground) {
        this.loginTipBackground = loginTipBackground;
    }

    public String getAccountDeleteIcon() {
        return accountDeleteIcon;
    }

    public void setAccountDeleteIcon(String accountDeleteIcon) {
        this.accountDeleteIcon = accountDeleteIcon;
    }

    public String getAgreeIcon() {
        return agreeIcon;
    }

    public void setAgreeIcon(String agreeIcon) {
        this.agreeIcon = agreeIcon;
    }

    public String getDisagreeIcon() {
        return disagreeIcon;
    }

    public void setDisagreeIcon(String disagreeIcon) {
        this.disagreeIcon = disagreeIcon;
    }

    public String getUnclickableButtonBackground() {
        return unclickableButtonBackground;
    }

    public void setUnclickableButtonBackground(String unclickableButtonBackground) {
        this.unclickableButtonBackground = unclickableButtonBackground;
    }

    public String getVerifyCodeBackground() {
        return verifyCodeBackground;
    }

    public void setVerifyCodeBackground(String verifyCodeBackground) {
        this.verifyCodeBackground = verifyCodeBackground;
    }

    public String getLargeLogoIcon() {
        return largeLogoIcon;
    }

    public void setLargeLogoIcon(String largeLogoIcon) {
        this.largeLogoIcon = largeLogoIcon;
    }

    public String getCustomerServiceIcon() {
        return customerServiceIcon;
    }

    public void setCustomerServiceIcon(String customerServiceIcon) {
        this.customerServiceIcon = customerServiceIcon;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public String getRefreshIcon() {
        return refreshIcon;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this config. The
     * same holds for every array getter below.
     */
    public int[] getAccountOrder() {
        return accountOrder;
    }

    public void setAccountOrder(int[] accountOrder) {
        this.accountOrder = accountOrder;
    }

    public String[] getProtocols() {
        return protocols;
    }

    public void setProtocols(String[] protocols) {
        this.protocols = protocols;
    }

    public String getSplitColor() {
        return splitColor;
    }

    public void setSplitColor(String splitColor) {
        this.splitColor = splitColor;
    }

    public String getPaperIcon() {
        return paperIcon;
    }

    public void setPaperIcon(String paperIcon) {
        this.paperIcon = paperIcon;
    }

    public String getFacebookIcon() {
        return facebookIcon;
    }

    public void setFacebookIcon(String facebookIcon) {
        this.facebookIcon = facebookIcon;
    }

    public String getTwitterIcon() {
        return twitterIcon;
    }

    public void setTwitterIcon(String twitterIcon) {
        this.twitterIcon = twitterIcon;
    }

    public String getAppleIcon() {
        return appleIcon;
    }

    public void setAppleIcon(String appleIcon) {
        this.appleIcon = appleIcon;
    }

    public String getLoginButtonColor() {
        return loginButtonColor;
    }

    public void setLoginButtonColor(String loginButtonColor) {
        this.loginButtonColor = loginButtonColor;
    }

    public String getRecentTextColor() {
        return recentTextColor;
    }

    public void setRecentTextColor(String recentTextColor) {
        this.recentTextColor = recentTextColor;
    }

    public String getRecentBackgroundIcon() {
        return recentBackgroundIcon;
    }

    public void setRecentBackgroundIcon(String recentBackgroundIcon) {
        this.recentBackgroundIcon = recentBackgroundIcon;
    }

    /**
     * When the JSON carries protocolMap, its value is parsed by ProtocolListCheck. That class
     * throws JsonCheckException for an empty list, more than three entries, a null entry, an empty
     * name or url, or names whose combined length exceeds 30. The field is declared after the
     * accessors above, but fastjson binds it the same way as the others.
     */
    @JSONField(deserializeUsing = ProtocolListCheck.class)
    private List<ProtocolInfo> protocolMap;

    public List<ProtocolInfo> getProtocolMap() {
        return protocolMap;
    }

    /**
     * Assigning the list directly skips ProtocolListCheck, so a list set here is not held to its
     * limits.
     */
    public void setProtocolMap(List<ProtocolInfo> protocolMap) {
        this.protocolMap = protocolMap;
    }

    public String getProtocolCommonColor() {
        return protocolCommonColor;
    }

    public void setProtocolCommonColor(String protocolCommonColor) {
        this.protocolCommonColor = protocolCommonColor;
    }

    public String getExtendText() {
        return extendText;
    }

    public void setExtendText(String extendText) {
        this.extendText = extendText;
    }

    public String getExtendColor() {
        return extendColor;
    }

    public void setExtendColor(String extendColor) {
        this.extendColor = extendColor;
    }

    public String[] getExplanation1Text() {
        return explanation1Text;
    }

    public void setExplanation1Text(String[] explanation1Text) {
        this.explanation1Text = explanation1Text;
    }

    public String[] getExplanation1Color() {
        return explanation1Color;
    }

    public void setExplanation1Color(String[] explanation1Color) {
        this.explanation1Color = explanation1Color;
    }

    public String[] getExplanation4Text() {
        return explanation4Text;
    }

    public void setExplanation4Text(String[] explanation4Text) {
        this.explanation4Text = explanation4Text;
    }

    public String[] getExplanation4Color() {
        return explanation4Color;
    }

    public void setExplanation4Color(String[] explanation4Color) {
        this.explanation4Color = explanation4Color;
    }
}
