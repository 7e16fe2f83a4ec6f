/*
 * Captcha initialisation result with public fields and no accessors, plus the inherited ret and
 * msg.
 */
package com.beltador.gamelib.model.bean.result;

public class CaptchaInitResult extends BaseResult {
    public boolean pass;
    public String gt;
    public String challenge;
    public int success;
    public Object data;
    public boolean new_captcha;
}
