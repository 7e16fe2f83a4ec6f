/*
 * Adapts the AbsUser plugin interface to GlobalSDK. The constructor records which user operations
 * are supported and initializes GlobalSDK. Each override then passes its call, and its tag where
 * it has one, unchanged to the matching static GlobalSDK method.
 */
package com.beltador.pcsdktp;

import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.model.bean.GameData;

public class GlobalUser extends AbsUser {
    public GlobalUser(){
        mSupportedMethods.add("login");
        mSupportedMethods.add("loginCustom");
        mSupportedMethods.add("logout");
        mSupportedMethods.add("bind");
        mSupportedMethods.add("unbind");
        mSupportedMethods.add("takeover");
        // GlobalSDK.init() runs once per instance, after the method names are registered, so any
        // forwarding call on the instance comes after it.
        GlobalSDK.init();
    }
    @Override
    public void login() {
        GlobalSDK.login();
    }

    @Override
    public void loginCustom(int tag) {
        // loginCustom has no method of its own in GlobalSDK and goes to the tagged overload of
        // login.
        GlobalSDK.login(tag);
    }

    @Override
    public void logout() {
        GlobalSDK.logout();
    }

    @Override
    public void bind(int tag) {
        GlobalSDK.bind(tag);
    }

    @Override
    public void unbind(int tag) {
        GlobalSDK.unbind(tag);
    }

    @Override
    public void takeover(int tag) {
        GlobalSDK.takeover(tag);
    }

    @Override
    public void submitExtraData(GameData data) {
        GlobalSDK.submitExtraData(data);
    }
}
