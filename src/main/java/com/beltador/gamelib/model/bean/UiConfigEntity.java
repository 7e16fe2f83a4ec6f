/*
 * Collects UI customization values and checks each one as it is set, throwing
 * IllegalArgumentException and leaving the previous value in place when a check fails. All string
 * setters except the five color setters and setCustomerServiceUrl go through paramsIllegal. It
 * requires a non-empty path, other than the word null, to an existing file that Drawable can
 * decode. Color setters accept only strings that start with # and are 7 or 9 characters long, the
 * two background setters also require .9.png in the path, and setProtocolMap bounds the entry
 * count and the total name length. Getters return fields as stored.
 */
package com.beltador.gamelib.model.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class UiConfigEntity {
    /**
     * Set with no validation, so null, empty or repeated entries are stored as given.
     */
    private int[] accountOrder;
    private String[] protocols;
    private List<ProtocolInfo> protocolMap;
    private String dialogBackground;
    private String loginTipBackground;
    private String buttonBackground;
    private String buttonColor;
    private String unclickableButtonBackground;
    private String loginButtonColor;
    private String protocolColor;
    private String recentTextColor;
    private String splitColor;
    private String largeLogoIcon;
    private String guestIcon;
    private String emailIcon;
    private String phoneIcon;
    private String twitterIcon;
    private String facebookIcon;
    private String appleIcon;
    private String refreshIcon;
    private String agreeIcon;
    private String disagreeIcon;
    private String exitIcon;
    private String backIcon;
    private String paperIcon;
    private String accountDeleteIcon;
    private String customerServiceIcon;
    /**
     * The only single-string field whose setter skips paramsIllegal, so any text, including null,
     * is stored as given.
     */
    private String customerServiceUrl;
    private String recentBackgroundIcon;
    private String verifyCodeBackground;

    public String getAccountDeleteIcon() {
        return accountDeleteIcon;
    }

    /**
     * Getters return stored references directly, so callers can modify the arrays and the list
     * after validation has passed.
     */
    public int[] getAccountOrder() {
        return accountOrder;
    }

    public String getAgreeIcon() {
        return agreeIcon;
    }

    public String getAppleIcon() {
        return appleIcon;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getCustomerServiceIcon() {
        return customerServiceIcon;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getDialogBackground() {
        return dialogBackground;
    }

    public String getDisagreeIcon() {
        return disagreeIcon;
    }

    public String getEmailIcon() {
        return emailIcon;
    }

    public String getExitIcon() {
        return exitIcon;
    }

    public String getFacebookIcon() {
        return facebookIcon;
    }

    public String getGuestIcon() {
        return guestIcon;
    }

    public String getLargeLogoIcon() {
        return largeLogoIcon;
    }

    public String getLoginButtonColor() {
        return loginButtonColor;
    }

    public String getLoginTipBackground() {
        return loginTipBackground;
    }

    public String getPaperIcon() {
        return paperIcon;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }

    public String getProtocolColor() {
        return protocolColor;
    }

    public List<ProtocolInfo> getProtocolMap() {
        return protocolMap;
    }

    public String[] getProtocols() {
        return protocols;
    }

    public String getRecentBackgroundIcon() {
        return recentBackgroundIcon;
    }

    public String getRecentTextColor() {
        return recentTextColor;
    }

    public String getRefreshIcon() {
        return refreshIcon;
    }

    public String getSplitColor() {
        return splitColor;
    }

    public String getTwitterIcon() {
        return twitterIcon;
    }

    public String getUnclickableButtonBackground() {
        return unclickableButtonBackground;
    }

    public String getVerifyCodeBackground() {
        return verifyCodeBackground;
    }

    /**
     * Validation runs before assignment, so when paramsIllegal reports a problem the exception
     * leaves the old icon path in place; every icon and background setter repeats this pattern.
     */
    public void setAccountDeleteIcon(String accountDeleteIcon) {
        String errorMsg = paramsIllegal("accountDeleteIcon", accountDeleteIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.accountDeleteIcon = accountDeleteIcon;
    }

    public void setAccountOrder(int[] accountOrder) {
        this.accountOrder = accountOrder;
    }

    public void setAgreeIcon(String agreeIcon) {
        String errorMsg = paramsIllegal("agreeIcon", agreeIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.agreeIcon = agreeIcon;
    }

    public void setAppleIcon(String appleIcon) {
        String errorMsg = paramsIllegal("appleIcon", appleIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.appleIcon = appleIcon;
    }

    public void setBackIcon(String backIcon) {
        String errorMsg = paramsIllegal("backIcon", backIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.backIcon = backIcon;
    }

    public void setButtonBackground(String buttonBackground) {
        String errorMsg = paramsIllegal("buttonBackground", buttonBackground);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.buttonBackground = buttonBackground;
    }

    /**
     * Checks only the leading # and the length, not the digits: #FF0000 (7) and #80FF0000 (9)
     * pass, #FFF (4) and FF0000 fail, and #12345G also passes. A null argument throws
     * NullPointerException from startsWith instead.
     */
    public void setButtonColor(String buttonColor) {
        if (buttonColor.startsWith("#")) {
            if (buttonColor.length() == 7 || buttonColor.length() == 9) {
                this.buttonColor = buttonColor;
                return;
            }
        }
        // Reached when either condition fails; the message names the field but not the rejected
        // value.
        throw new IllegalArgumentException("buttonColor is illegal");
    }

    public void setCustomerServiceIcon(String customerServiceIcon) {
        String errorMsg = paramsIllegal("customerServiceIcon", customerServiceIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.customerServiceIcon = customerServiceIcon;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    /**
     * The .9.png test comes first, so a wrong file name is rejected with a fixed message before
     * any file is touched. It matches anywhere in the path, so a/b.9.png.bak also passes this
     * step, and null throws NullPointerException from contains.
     */
    public void setDialogBackground(String dialogBackground) {
        if (!dialogBackground.contains(".9.png")) {
            throw new IllegalArgumentException("dialogBackground is illegal");
        }
        String errorMsg = paramsIllegal("dialogBackground", dialogBackground);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.dialogBackground = dialogBackground;
    }

    public void setDisagreeIcon(String disagreeIcon) {
        String errorMsg = paramsIllegal("disagreeIcon", disagreeIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.disagreeIcon = disagreeIcon;
    }

    public void setEmailIcon(String emailIcon) {
        String errorMsg = paramsIllegal("emailIcon", emailIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.emailIcon = emailIcon;
    }

    public void setExitIcon(String exitIcon) {
        String errorMsg = paramsIllegal("exitIcon", exitIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.exitIcon = exitIcon;
    }

    public void setFacebookIcon(String facebookIcon) {
        String errorMsg = paramsIllegal("facebookIcon", facebookIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.facebookIcon = facebookIcon;
    }

    public void setGuestIcon(String guestIcon) {
        String errorMsg = paramsIllegal("guestIcon", guestIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.guestIcon = guestIcon;
    }

    public void setLargeLogoIcon(String largeLogoIcon) {
        String errorMsg = paramsIllegal("largeLogoIcon", largeLogoIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.largeLogoIcon = largeLogoIcon;
    }

    /**
     * Same prefix-and-length rule as setButtonColor.
     */
    public void setLoginButtonColor(String loginButtonColor) {
        if (loginButtonColor.startsWith("#")) {
            if (loginButtonColor.length() == 7 || loginButtonColor.length() == 9) {
                this.loginButtonColor = loginButtonColor;
                return;
            }
        }
        throw new IllegalArgumentException("loginButtonColor is illegal");
    }

    /**
     * Same order as setDialogBackground: the .9.png substring check first, then the file and
     * decode check.
     */
    public void setLoginTipBackground(String loginTipBackground) {
        if (!loginTipBackground.contains(".9.png")) {
            throw new IllegalArgumentException("loginTipBackground is illegal");
        }
        String errorMsg = paramsIllegal("loginTipBackground", loginTipBackground);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.loginTipBackground = loginTipBackground;
    }

    public void setPaperIcon(String paperIcon) {
        String errorMsg = paramsIllegal("paperIcon", paperIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.paperIcon = paperIcon;
    }

    public void setPhoneIcon(String phoneIcon) {
        String errorMsg = paramsIllegal("phoneIcon", phoneIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.phoneIcon = phoneIcon;
    }

    /**
     * Same prefix-and-length rule as setButtonColor; protocolColor is stored only on success.
     */
    public void setProtocolColor(String protocolColor) {
        if (protocolColor.startsWith("#")) {
            if (protocolColor.length() == 7 || protocolColor.length() == 9) {
                this.protocolColor = protocolColor;
                return;
            }
        }
        throw new IllegalArgumentException("protocolColor is illegal");
    }

    /**
     * Validates the whole list before storing it, so any failing rule leaves the previous list in
     * place.
     */
    public void setProtocolMap(List<ProtocolInfo> protocolMap) {
        // An empty list gets the same protocolMap is null message as a null one.
        if (protocolMap == null || protocolMap.size() == 0) {
            throw new IllegalArgumentException("protocolMap is null");
        }

        // Allows one to three entries; four or more are rejected before any entry is inspected.
        if (protocolMap.size() > 3) {
            throw new IllegalArgumentException("protocolMap's size is more than 3");
        }

        // Names are concatenated only so that the total length can be checked once after the loop.
        String keysLengthCount = "";
        for (ProtocolInfo value : protocolMap) {
            // A null entry in the list throws NullPointerException here rather than
            // IllegalArgumentException.
            if (TextUtils.isEmpty(value.getName())) {
                throw new IllegalArgumentException("protocol name is empty");
            }

            if (TextUtils.isEmpty(value.getUrl())) {
                throw new IllegalArgumentException("protocol url is empty");
            }

            // Only names count toward the limit; the length of a URL is not bounded.
            keysLengthCount += value.getName();
        }

        // The bound is on the combined length: names Terms (5) and Privacy Policy (14) total 19
        // and pass, while three 11-character names total 33 and fail.
        if (keysLengthCount.length() > 30) {
            throw new IllegalArgumentException("protocol name's is more than 30");
        }

        // Stores the caller's list itself, so entries added or edited afterwards are not
        // re-checked.
        this.protocolMap = protocolMap;
    }

    /**
     * Unlike protocolMap, this array is stored with no size or content check.
     */
    public void setProtocols(String[] protocols) {
        this.protocols = protocols;
    }

    public void setRecentBackgroundIcon(String recentBackgroundIcon) {
        String errorMsg = paramsIllegal("recentBackgroundIcon", recentBackgroundIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.recentBackgroundIcon = recentBackgroundIcon;
    }

    /**
     * Same prefix-and-length rule as setButtonColor.
     */
    public void setRecentTextColor(String recentTextColor) {
        if (recentTextColor.startsWith("#")) {
            if (recentTextColor.length() == 7 || recentTextColor.length() == 9) {
                this.recentTextColor = recentTextColor;
                return;
            }
        }
        throw new IllegalArgumentException("recentTextColor is illegal");
    }

    public void setRefreshIcon(String refreshIcon) {
        String errorMsg = paramsIllegal("refreshIcon", refreshIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.refreshIcon = refreshIcon;
    }

    /**
     * Same prefix-and-length rule as setButtonColor.
     */
    public void setSplitColor(String splitColor) {
        if (splitColor.startsWith("#")) {
            if (splitColor.length() == 7 || splitColor.length() == 9) {
                this.splitColor = splitColor;
                return;
            }
        }
        throw new IllegalArgumentException("splitColor is illegal");
    }

    public void setTwitterIcon(String twitterIcon) {
        String errorMsg = paramsIllegal("twitterIcon", twitterIcon);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.twitterIcon = twitterIcon;
    }

    public void setUnclickableButtonBackground(String unclickableButtonBackground) {
        String errorMsg = paramsIllegal("unclickableButtonBackground", unclickableButtonBackground);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.unclickableButtonBackground = unclickableButtonBackground;
    }

    public void setVerifyCodeBackground(String verifyCodeBackground) {
        String errorMsg = paramsIllegal("verifyCodeBackground", verifyCodeBackground);
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException(errorMsg);
        }
        this.verifyCodeBackground = verifyCodeBackground;
    }

    /**
     * Returns an empty string when src is usable and a readable message otherwise, and callers
     * treat any non-empty result as failure. For example, an existing decodable image gives an
     * empty string, the missing path x/logo.png gives x/logo.png can not find, and NULL gives the
     * parameter name followed by is illegal.
     */
    private String paramsIllegal(String paramsName, String src) {
        try {
            // The word null is rejected in any letter case, so NULL or Null fails just like an
            // empty value.
            if (TextUtils.isEmpty(src) || "null".equals(src.toLowerCase())) {
                return paramsName + " is illegal";
            } else {
                // The path is checked against the file system at set time, so the file must
                // already exist when the setter runs.
                File file = new File(src);
                if (file.exists()) {
                    // A decode attempt confirms that Drawable can read the file as an image. The
                    // decoded object is discarded, and a null result, as for a file that cannot be
                    // decoded, yields the restricted access message.
                    Drawable drawable = Drawable.createFromPath(src);
                    if (drawable == null) {
                        return src + " restricted access";
                    } else {
                        return "";
                    }
                } else {
                    return src + " can not find";
                }
            }
        } catch (Exception e) {
            return paramsName + " " + e.getMessage();
        }
    }

}
